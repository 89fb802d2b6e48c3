/*
 * Sealed base of the cache states, each of which carries a version number.
 */
package state

sealed class FlowState(@JvmField val version: Int)
