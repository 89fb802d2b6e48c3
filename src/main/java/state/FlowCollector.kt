package state

import flow.ValueFlow

// A store that the caller hands in.
interface FlowCollector {
    /**
     * Returns what the store returns; the test's store gives transform's result.
     */
    suspend fun collect(transform: suspend (Any?) -> Any?): Any?

    fun getData(): ValueFlow
}
