/*
 * Robolectric tests for the roles ContentWrapper takes, depending on what it is built with:
 * content building, network-transport calls, result reporting, swipe dismissal, emoji-font lookup,
 * flows and a versioned state cache. Private helpers record callback calls, fake network
 * capabilities, lay out a dismissable view and wait for the loader's callback. Each test then
 * compares the wrapper's visible output with exact values.
 */
package app.compat

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeProvider
import android.widget.EditText
import channel.MethodInvocation
import com.google.android.material.behavior.SwipeDismissBehavior
import flow.FlowSink
import flow.ValueFlow
import kotlinx.coroutines.runBlocking
import loading.LoaderCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import reply.MethodResult
import state.ActiveFlowState
import state.DefaultFlowState
import state.EmptyFlowState
import state.ErrorFlowState
import state.FlowCollector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ContentWrapperTest {
    /**
     * dismiss changes this context's applicationInfo flags when it is asked for RTL.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    // Records what a MethodResult is told, as one string a call.
    private class Recorder : MethodResult {
        // One entry per callback, in call order, so a test can compare the whole sequence at once.
        val calls = ArrayList<String>()
        override fun success(result: Any?) { calls.add("success $result") }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { calls.add("error $errorCode $errorMessage $errorDetails") }
        override fun notImplemented() { calls.add("notImplemented") }
    }

    /**
     * Keeps every emitted value in order, so a test can compare them as one list.
     */
    private class Sink : FlowSink {
        val values = ArrayList<Any?>()
        override suspend fun emit(value: Any?) { values.add(value) }
    }

    /**
     * Adds the given transports and, unless internet is false, the internet capability; with no
     * transports at all it gives internet only.
     */
    private fun capabilities(vararg transports: Int, internet: Boolean = true): NetworkCapabilities {
        val caps = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(caps).addTransportType(it) }
        if (internet) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        return caps
    }

    @Test
    fun contentInfoIsBuiltFromItsParts() {
        val clip = ClipData.newPlainText("label", "text")
        val link = Uri.parse("https://example.com/a")
        val builder = ContentWrapper(clip, 2)
        builder.setFlags(1)
        builder.setExtras(Bundle())
        builder.setLinkUri(link)
        // compat is the ContentInfoApi inside the ContentInfoHolder that build returns.
        val info = builder.build().compat
        assertSame(clip, info.getClip())
        assertEquals(2, info.getSource())
        assertEquals(1, info.getFlags())
        // The link can only be read through the unwrapped platform ContentInfo, because
        // ContentInfoApi has no getter for it.
        assertEquals(link, info.unwrap().linkUri)
        // Only the prefix is checked; the rest of the text may vary.
        assertTrue(info.toString().startsWith("ContentInfoCompat{"))
    }

    @Test
    fun checkAnswersTheActiveNetworksTransports() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // The active network gets Wi-Fi and VPN plus internet, so check should list both names in
        // that order.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_VPN))
        val handler = ContentWrapper(1, ContentWrapper(1, manager))
        val result = Recorder()
        handler.handleRequest(MethodInvocation("check"), result)
        // A method name other than check, here listen, must answer notImplemented rather than an
        // error.
        handler.handleRequest(MethodInvocation("listen"), result)
        assertEquals(listOf("success [wifi, vpn]", "notImplemented"), result.calls)
    }

    @Test
    fun transportTypesRules() {
        // Null capabilities give the single entry none.
        assertEquals(listOf("none"), ContentWrapper.getTransportTypes(null))
        // Without the internet capability the transport is ignored, so Wi-Fi alone still yields
        // none.
        assertEquals(listOf("none"), ContentWrapper.getTransportTypes(capabilities(NetworkCapabilities.TRANSPORT_WIFI, internet = false)))
        // Internet with no transport at all yields other.
        assertEquals(listOf("other"), ContentWrapper.getTransportTypes(capabilities()))
        // Wi-Fi Aware is reported under the name wifi.
        assertEquals(listOf("wifi"), ContentWrapper.getTransportTypes(capabilities(NetworkCapabilities.TRANSPORT_WIFI_AWARE)))
    }

    @Test
    fun resultsReachTheCaller() {
        val result = Recorder()
        val failure = IllegalStateException("locked")
        ContentWrapper(1, result).publish(7)
        ContentWrapper(1, result).reportError(failure, "trace")
        // publish becomes success. reportError becomes error, with code sqlite_error, the stack
        // trace as the message and the exception as the details.
        assertEquals(listOf("success 7", "error sqlite_error trace $failure"), result.calls)
    }

    /**
     * Lays out a view at left 0 and sets the behavior's direction and whether it may dismiss.
     * Returns the wrapper's answer together with the view, so a test can read where the view ended
     * up.
     */
    private fun dismiss(direction: Int, rtl: Boolean = false, dismissable: Boolean = true): Pair<Boolean, View> {
        val view = View(context)
        if (rtl) {
            // Views resolve right to left only in an application that declares RTL support.
            context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_SUPPORTS_RTL
            view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        // The 300-pixel width is the distance the tests expect the view to move.
        view.layout(0, 0, 300, 10)
        val behavior = object : SwipeDismissBehavior<View>() {
            override fun canSwipeDismissView(view: View) = dismissable
        }
        behavior.swipeDirection = direction
        return ContentWrapper(1, behavior).animateDismiss(view) to view
    }

    @Test
    fun swipeDismissMovesTheViewOut() {
        val (dismissed, view) = dismiss(1)
        assertTrue(dismissed)
        // Direction 1 in left-to-right layout moves the view one width left, 0 - 300 = -300, and
        // fades it to alpha 0.
        assertEquals(-300, view.left)
        assertEquals(0f, view.alpha)
    }

    @Test
    fun swipeDismissDirectionRules() {
        // Direction 0 under RTL also means leftwards, so left is again -300.
        assertEquals(-300, dismiss(0, rtl = true).second.left)
        // Direction 2 in left-to-right layout moves the view 300 to the right.
        assertEquals(300, dismiss(2).second.left)
        // When canSwipeDismissView refuses, the call returns false and the view keeps left 0 and
        // alpha 1.
        val (dismissed, view) = dismiss(1, dismissable = false)
        assertFalse(dismissed)
        assertEquals(0, view.left)
        assertEquals(1f, view.alpha)
    }

    /**
     * Calls initialize and waits for one callback. Returns the result or the failure, paired with
     * the name of the thread that delivered it.
     */
    private fun loadEmoji(): Pair<Any, String> {
        val latch = CountDownLatch(1)
        var outcome: Pair<Any, String>? = null
        ContentWrapper(context).initialize(object : LoaderCallback {
            override fun onLoaded(metadata: ProviderInfo) { outcome = metadata to Thread.currentThread().name; latch.countDown() }
            override fun onFailed(throwable: Throwable) { outcome = throwable to Thread.currentThread().name; latch.countDown() }
        })
        // Waits at most ten seconds, so a missing callback fails the test instead of hanging it.
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return outcome!!
    }

    @Test
    fun emojiLoadingFindsTheFontProvider() {
        val (failure, thread) = loadEmoji()
        // The callback runs on the loader's named thread, not on the test thread.
        assertEquals("EmojiCompatInitializer", thread)
        // With no provider registered yet, the lookup fails with LoadTask's message.
        assertEquals("EmojiCompat font provider not available on this device.", (failure as RuntimeException).message)
        val provider = ProviderInfo().apply { authority = "fonts"; packageName = "fonts.app" }
        // Registering a ResolveInfo for the font intent lets the second load find this provider.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
        assertEquals("fonts", (loadEmoji().first as ProviderInfo).authority)
    }

    @Test
    fun safeFlowHandsOnEmissionsOnlyDuringCollection() = runBlocking<Unit> {
        val sink = Sink()
        var kept: FlowSink? = null
        // The block is given a collector; keeping it lets the test emit after collection has
        // finished.
        ContentWrapper { collector ->
            kept = collector as FlowSink
            collector.emit(1)
            collector.emit(2)
        }.collectSuspending(sink)
        assertEquals(listOf<Any?>(1, 2), sink.values)
        // A late emit through the kept collector must throw IllegalStateException, so no value
        // gets in after collection ends.
        assertTrue(runCatching { kept!!.emit(3) }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun textFlowEmitsTheEditTextsText() = runBlocking<Unit> {
        val input = EditText(context)
        input.setText("hello")
        val sink = Sink()
        // The text is emitted once, as a plain String.
        ContentWrapper(input).collectSuspending(sink)
        assertEquals(listOf<Any?>("hello"), sink.values)
    }

    @Test
    fun storeRunsTheTransform() = runBlocking<Unit> {
        val data = object : ValueFlow {
            override suspend fun collectSuspending(flowCollector: FlowSink) {}
        }
        val store = object : FlowCollector {
            // The transform is given 20, so the wrapper's collect must return 20 + 1 = 21.
            override suspend fun collect(transform: suspend (Any?) -> Any?): Any? = transform(20)
            override fun getData(): ValueFlow = data
        }
        val wrapper = ContentWrapper(1, store)
        assertEquals(21, wrapper.collect { (it as Int) + 1 })
        // getData must return the store's own ValueFlow object.
        assertSame(data, wrapper.getData())
    }

    @Test
    fun stateCacheKeepsTheNewestState() {
        val cache = ContentWrapper(13)
        // A fresh cache starts at the shared DefaultFlowState instance.
        assertSame(DefaultFlowState.INSTANCE, cache.getState())
        val second = ActiveFlowState("b", 2)
        cache.setState(second)
        // Version 1 arrives after version 2 and is dropped, so version 2 stays.
        cache.setState(ActiveFlowState("a", 1))
        assertSame(second, cache.getState())
        val third = ActiveFlowState("c", 3)
        // Version 3 is newer, so it replaces version 2.
        cache.setState(third)
        assertSame(third, cache.getState())
        val error = ErrorFlowState(RuntimeException())
        cache.setState(error)
        // After an ErrorFlowState, whose version is Int.MAX_VALUE, even version 4 is refused.
        cache.setState(ActiveFlowState("d", 4))
        assertSame(error, cache.getState())
        val empty = ContentWrapper(13)
        // EmptyFlowState has version 0, so the version-2 state set next replaces it.
        empty.setState(EmptyFlowState())
        empty.setState(second)
        assertSame(second, empty.getState())
    }

    @Test
    fun snapshotCopiesTheList() {
        val wrapper = ContentWrapper(27)
        assertTrue(wrapper.snapshotList().isEmpty())
        @Suppress("UNCHECKED_CAST")
        val backing = wrapper.delegate as ArrayList<Any?>
        backing.add("x")
        val snapshot = wrapper.snapshotList()
        assertEquals(backing, snapshot)
        // Equal contents but a different object: the snapshot is a copy of the list.
        assertNotSame(backing, snapshot)
    }

    @Test
    fun accessibilityProviderAnswersThroughTheWrapper() {
        // The delegate is the AccessibilityNodeProvider that this wrapper answers through.
        val provider = ContentWrapper(0).delegate as AccessibilityNodeProvider
        // With no nodes behind it, the provider returns null nodes and refuses the action.
        assertNull(provider.createAccessibilityNodeInfo(1))
        assertNull(provider.findFocus(1))
        assertFalse(provider.performAction(1, 16, null))
    }
}
