package reply

// Implemented by the caller, which receives the answer to a call.
interface MethodResult {
    fun success(result: Any?)

    /**
     * reportError sends the trace as errorMessage and the exception as errorDetails.
     */
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun notImplemented()
}
