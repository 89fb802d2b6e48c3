/*
 * Emits the EditText's current text once, as a String, and then returns.
 */
package input

import android.widget.EditText
import flow.FlowSink
import flow.ValueFlow

class InputBridge(@JvmField val input: EditText, kind: Int) : ValueFlow {
    override suspend fun collectSuspending(flowCollector: FlowSink) {
        flowCollector.emit(this.input.text.toString())
    }
}
