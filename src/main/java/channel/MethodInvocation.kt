/*
 * Carries only the name of the method a CallHandler is asked to run.
 */
package channel

class MethodInvocation(@JvmField val method: String)
