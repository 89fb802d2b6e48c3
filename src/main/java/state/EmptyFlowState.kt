package state

// Nothing read yet; any state replaces it.
class EmptyFlowState : FlowState(0)
