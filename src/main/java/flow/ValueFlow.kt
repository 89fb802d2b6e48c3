/*
 * Pushes its values into the given FlowSink, and may suspend while doing so.
 */
package flow

interface ValueFlow {
    suspend fun collectSuspending(flowCollector: FlowSink)
}
