/*
 * Bundles many unrelated roles into one class: the integer kind records which role an instance
 * plays, and delegate holds that role's backing object. Each constructor fixes kind and builds the
 * matching delegate. Each method casts delegate to the type its role expects, so calling a method
 * that belongs to another kind throws ClassCastException. The roles cover content-info wrapping
 * and building, flow collection, a compare-and-set state cell, network transport reporting, swipe
 * dismissal, emoji metadata loading and method-call replies.
 */
package app.compat

import viewcompat.ReflectionFields
import viewcompat.ContentInfoApi
import viewcompat.ContentInfoBuilderApi
import viewcompat.ContentInfoHolder
import accessibility.NodeInfo
import accessibility.ProviderApi26
import accessibility.ProviderLegacy
import accessibility.ServiceCallback
import state.ErrorFlowState
import state.EmptyFlowState
import state.ActiveFlowState
import state.FlowCollector
import state.FlowState
import state.DefaultFlowState
import state.ProxyCollector
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import channel.CallHandler
import channel.MethodInvocation
import com.google.android.material.behavior.SwipeDismissBehavior
import common.InputContentHolder
import emoji.LoadTask
import emoji.MetadataLoader
import emoji.NamedThreadFactory
import flow.FlowSink
import flow.StateFlowCell
import flow.ValueFlow
import flowinternal.CheckedCollector
import flowinternal.NullMarker
import handler.MainThreadCallback
import input.InputBridge
import inputcontent.PlatformInputContent
import loading.LoaderCallback
import reply.MethodResult
import results.OperationCallback
import tasks.TaskListener
import text.TextViewHelper
import ui.ListenerRegistry
import java.lang.reflect.Field
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext

// kind selects which of the merged roles this instance plays; delegate holds that role's backing object.
class ContentWrapper(@JvmField val kind: Int, @JvmField var delegate: Any?) :
    ServiceCallback, OperationCallback, ContentInfoBuilderApi, ContentInfoApi, ValueFlow, FlowCollector, MetadataLoader, TaskListener, CallHandler {

    /**
     * Records only kind and leaves delegate null until something assigns it.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Kind 15 holds its flag in an AtomicBoolean, so reads and writes from other threads see the
     * current value.
     */
    constructor(flag: Boolean) : this(15, null) {
        this.delegate = AtomicBoolean(flag)
    }

    /**
     * Kind 13 seeds its StateFlowCell with DefaultFlowState.INSTANCE, which setState accepts as
     * replaceable. Kind 27 holds the list that snapshotList copies. Any kind without its own
     * branch gets an accessibility provider chosen by SDK level: ProviderApi26 on API 26 and
     * later, ProviderLegacy below that.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            18 -> {
                this.delegate = Any()
                Handler(Looper.getMainLooper(), MainThreadCallback(this))
            }
            11 -> this.delegate = AtomicInteger(0)
            13 -> this.delegate = StateFlowCell(DefaultFlowState.INSTANCE)
            27 -> {
                this.delegate = ArrayList<Any?>()
                HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> {
                this.delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ProviderApi26(this) else ProviderLegacy(this)
            }
        }
    }

    /**
     * Kind 4 wraps a finished platform ContentInfo, which getSource, getFlags, getClip, unwrap and
     * toString read.
     */
    constructor(info: ContentInfo) : this(4, null) {
        this.delegate = info
    }

    constructor(listener: ListenerRegistry) : this(5, null) {
        this.delegate = CopyOnWriteArrayList<Any?>()
        HashMap<Any?, Any?>()
    }

    /**
     * Kind 7 uses the platform-backed content from API 25 (N_MR1) onward and InputContentHolder on
     * older devices, passing the same uri, description and link.
     */
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri?) : this(7, null) {
        this.delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) PlatformInputContent(uri, description, linkUri) else InputContentHolder(uri, description, linkUri, 1)
    }

    /**
     * Kind 10 stores a suspend block, which collectSuspending later runs against a checked
     * collector.
     */
    constructor(flowInstance: suspend (Any?) -> Unit) : this(10, null) {
        this.delegate = flowInstance
    }

    /**
     * Stores the application context rather than the passed one, so this instance does not keep an
     * activity alive.
     */
    constructor(context: Context) : this(19, null) {
        this.delegate = context.applicationContext
    }

    constructor(view: TextView) : this(21, null) {
        this.delegate = TextViewHelper(view)
    }

    constructor(input: EditText) : this(20, null) {
        this.delegate = InputBridge(input, 9)
    }

    /**
     * Kind 3 holds a builder from ContentBuilderHelper, which setFlags, setExtras, setLinkUri and
     * build all cast to ContentInfo.Builder.
     */
    constructor(clip: ClipData, mode: Int) : this(3, null) {
        this.delegate = ContentBuilderHelper.create(clip, mode)
    }

    /**
     * The provider callbacks create no virtual node, find no focus and handle no action.
     */
    fun createAccessibilityNodeInfo(virtualViewId: Int): NodeInfo? = null

    override fun getSource(): Int = (this.delegate as ContentInfo).source

    override fun getFlags(): Int = (this.delegate as ContentInfo).flags

    override fun setFlags(flags: Int) {
        ContentBuilderHelper.setFlags(this.delegate as ContentInfo.Builder, flags)
    }

    /**
     * Only kind 4 prints its wrapped ContentInfo; other kinds use the default Object text.
     */
    override fun toString(): String = if (this.kind != 4) super.toString() else "ContentInfoCompat{${this.delegate as ContentInfo}}"

    override fun unwrap(): ContentInfo = this.delegate as ContentInfo

    /**
     * Replies with the error code "sqlite_error", passing the stack trace as the message and the
     * exception as the details.
     */
    override fun reportError(exception: Any?, stackTrace: String?) {
        (this.delegate as MethodResult).error("sqlite_error", stackTrace, exception)
    }

    fun findFocus(focus: Int): NodeInfo? = null

    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean = false

    /**
     * Here delegate is another ContentWrapper whose own delegate is a ConnectivityManager. A
     * "check" call reads the capabilities of the active network and returns their transport names.
     * Any other method name is answered as not implemented.
     */
    override fun handleRequest(request: MethodInvocation, callback: MethodResult) {
        if ("check" == request.method) {
            callback.success(getTransportTypes(((this.delegate as ContentWrapper).delegate as ConnectivityManager).getNetworkCapabilities(((this.delegate as ContentWrapper).delegate as ConnectivityManager).activeNetwork)))
        } else {
            callback.notImplemented()
        }
    }

    override fun build(): ContentInfoHolder {
        // Builds the platform ContentInfo and wraps it in a new kind-4 ContentWrapper, so the
        // result answers the read-side methods.
        return ContentInfoHolder(ContentWrapper((this.delegate as ContentInfo.Builder).build()))
    }

    override fun setExtras(extras: Bundle?) {
        ContentBuilderHelper.setExtras(this.delegate as ContentInfo.Builder, extras)
    }

    override fun publish(value: Any?) {
        (this.delegate as MethodResult).success(value)
    }

    fun snapshotList(): MutableList<Any?> {
        // An empty list returns the shared immutable empty list without taking the lock. Otherwise
        // the list is copied while its monitor is held, so the caller's copy is unaffected by
        // later changes.
        return if ((this.delegate as ArrayList<*>).isEmpty()) {
            Collections.EMPTY_LIST
        } else {
            synchronized(this.delegate as ArrayList<*>) {
                ArrayList<Any?>(this.delegate as ArrayList<*>)
            }
        }
    }

    override fun setLinkUri(linkUri: Uri?) {
        ContentBuilderHelper.setLinkUri(this.delegate as ContentInfo.Builder, linkUri)
    }

    override fun getClip(): ClipData = (this.delegate as ContentInfo).clip

    /**
     * Returns false, and leaves the view untouched, when the behavior does not allow this child to
     * be swipe-dismissed.
     */
    override fun animateDismiss(child: View): Boolean {
        val swipeDismissBehavior = this.delegate as SwipeDismissBehavior<*>
        if (!swipeDismissBehavior.canSwipeDismissView(child)) {
            return false
        }
        val rtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val dismissDirection = swipeDismissBehavior.swipeDirection
        // The view moves one full width left for direction 0 in RTL or direction 1 in LTR, otherwise
        // right, so width 300, LTR, direction 1 gives -300.
        val leftOfParent = if (dismissDirection == 0 && rtl || dismissDirection == 1 && !rtl) -child.width else child.width
        val reflectionField: Field? = ReflectionFields.cachedField
        // Shifts the view and hides it at once, without animation, then reports that the dismissal
        // was handled.
        child.offsetLeftAndRight(leftOfParent)
        child.alpha = 0.0f
        return true
    }

    /**
     * The pool has zero core threads, at most one worker and a 15-second keep-alive with core
     * timeout allowed, so its single loader thread ends after 15 idle seconds. LoadTask receives
     * the executor along with this loader and the callback.
     */
    override fun initialize(callback: LoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        val threadPoolExecutor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory)
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        threadPoolExecutor.execute(LoadTask(this, callback, threadPoolExecutor, 0))
    }

    override suspend fun collect(transform: suspend (Any?) -> Any?): Any? {
        return (this.delegate as FlowCollector).collect(transform)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collectSuspending(flowCollector: FlowSink) {
        // Kinds other than 10 pass the sink, wrapped in a ProxyCollector, to an InputBridge
        // delegate. Kind 10 runs its stored block with a CheckedCollector bound to the current
        // coroutine context.
        if (this.kind != 10) {
            (this.delegate as InputBridge).collectSuspending(ProxyCollector(flowCollector, 0))
        } else {
            val checkedCollector = CheckedCollector(flowCollector, coroutineContext)
            try {
                (this.delegate as suspend (Any?) -> Unit).invoke(checkedCollector)
            } finally {
                // Runs in finally, so the collector is released even when the block throws or is
                // cancelled.
                checkedCollector.release()
            }
        }
    }

    override fun getData(): ValueFlow {
        return (this.delegate as FlowCollector).getData()
    }

    fun getState(): FlowState? {
        val stateFlow = this.delegate as StateFlowCell
        val value = StateFlowCell.stateUpdater.get(stateFlow)
        return if (value === NullMarker.VALUE) null else value as FlowState?
    }

    // Retries the compare-and-set until the stored state is replaced without interference.
    fun setState(newState: FlowState) {
        val stateFlow = this.delegate as StateFlowCell
        // An empty or default state takes any new state. An active state is replaced only by a
        // higher version: with the previous state at version 3, a new state at version 5 wins,
        // while one at version 3 leaves the previous state in place. An error state is never
        // replaced, and any other value throws.
        while (true) {
            var stateValue = StateFlowCell.stateUpdater.get(stateFlow)
            // The cell stores NullMarker.VALUE in place of null, so it is mapped back to null here
            // and in getState.
            val previousState = if (stateValue === NullMarker.VALUE) null else stateValue as FlowState?
            val newStateValue = when (previousState) {
                is EmptyFlowState, DefaultFlowState.INSTANCE -> newState
                is ActiveFlowState -> if (newState.version > previousState.version) newState else previousState
                is ErrorFlowState -> previousState
                else -> throw NoWhenBranchMatchedException()
            }
            // The expected value is the raw value read on this pass, with null mapped to the
            // marker. If another thread has written since then, compareAndSet fails and the loop
            // reads again and re-applies the rules.
            val oldRepr = if (stateValue == null) NullMarker.VALUE else stateValue
            if (newStateValue != null) {
                stateValue = newStateValue
            } else stateValue = NullMarker.VALUE
            if (stateFlow.compareAndSet(oldRepr, stateValue)) {
                return
            }
        }
    }

    companion object {
        @JvmField
        var sInstance: ContentWrapper? = null

        @JvmStatic
        fun getTransportTypes(capabilities: NetworkCapabilities?): ArrayList<String> {
            val list = ArrayList<String>()
            // Null capabilities, or no internet capability, yield ["none"].
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                    list.add("wifi")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    list.add("ethernet")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    list.add("vpn")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    list.add("mobile")
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                    list.add("bluetooth")
                }
                // A network that has internet but none of the listed transports is reported as
                // ["other"].
                if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    list.add("other")
                }
                if (list.isEmpty()) {
                    list.add("none")
                }
                return list
            }
            list.add("none")
            return list
        }
    }

}
