/*
 * Passes every emitted value straight on to sink, unchanged.
 */
package state

import flow.FlowSink

class ProxyCollector(@JvmField val sink: FlowSink, kind: Int) : FlowSink {
    override suspend fun emit(value: Any?) {
        this.sink.emit(value)
    }
}
