/*
 * Told of a failure, given as an object plus a stack-trace string.
 */
package results

interface OperationCallback {
    fun reportError(exception: Any?, stackTrace: String?)
}
