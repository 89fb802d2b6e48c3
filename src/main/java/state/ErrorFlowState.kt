package state

// Terminal: no later state replaces it.
class ErrorFlowState(@JvmField val error: Throwable) : FlowState(Int.MAX_VALUE)
