/*
 * Drives three ContentWrapper roles and prints what each gives back. They are a content builder
 * made from a clip, a call handler answering "check" from the connectivity manager, and a state
 * cache fed two rising versions.
 */
package app.compat

import android.content.ClipData
import android.net.ConnectivityManager
import channel.MethodInvocation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reply.MethodResult
import state.ActiveFlowState

// The README's example: the caller's part of three roles, run under Robolectric.
@RunWith(RobolectricTestRunner::class)
class ContentExample {
    @Test
    fun run() {
        val builder = ContentWrapper(ClipData.newPlainText("note", "hello"), 1)
        builder.setFlags(1)
        println(builder.build().compat)

        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The handler wraps a second wrapper that holds the manager, built the same way as in the
        // tests.
        ContentWrapper(0, ContentWrapper(0, manager)).handleRequest(MethodInvocation("check"), object : MethodResult {
            override fun success(result: Any?) = println("transports: $result")
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = println("error: $errorCode")
            override fun notImplemented() = println("not implemented")
        })

        val cache = ContentWrapper(13)
        // Each version is newer than the one before, so each print shows the state just set.
        for (version in 1..2) {
            cache.setState(ActiveFlowState("value $version", version))
            val state = cache.getState() as ActiveFlowState
            println("state: ${state.value} (version ${state.version})")
        }
    }
}
