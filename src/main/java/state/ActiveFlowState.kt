/*
 * A FlowState that carries a value along with its version number.
 */
package state

class ActiveFlowState(@JvmField val value: Any?, version: Int) : FlowState(version)
