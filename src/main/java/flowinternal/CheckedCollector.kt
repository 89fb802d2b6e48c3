package flowinternal

import flow.FlowSink
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

// Hands values on only from the coroutine context it was made for, and only until release().
class CheckedCollector(@JvmField val collector: FlowSink, @JvmField val context: CoroutineContext) : FlowSink {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!this.released) { "Emission after the collection ended" }
        // Compares whole contexts, so a different job or dispatcher fails too.
        check(coroutineContext == this.context) { "Emission from another coroutine than the collecting one" }
        this.collector.emit(value)
    }

    /**
     * After this every emit throws IllegalStateException, even from the right coroutine.
     */
    fun release() {
        this.released = true
    }
}
