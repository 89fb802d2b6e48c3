package state

// The one state of a cache that has not been initialised.
class DefaultFlowState private constructor() : FlowState(0) {
    companion object {
        /**
         * Compared by identity; a new cache must hold this exact instance.
         */
        @JvmField
        val INSTANCE = DefaultFlowState()
    }
}
