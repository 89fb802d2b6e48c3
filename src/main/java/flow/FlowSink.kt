/*
 * Receives values one at a time; emit may suspend its caller.
 */
package flow

interface FlowSink {
    suspend fun emit(value: Any?)
}
