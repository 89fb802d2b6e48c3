/*
 * Takes one MethodInvocation and answers it through the given MethodResult.
 */
package channel

import reply.MethodResult

interface CallHandler {
    fun handleRequest(request: MethodInvocation, callback: MethodResult)
}
