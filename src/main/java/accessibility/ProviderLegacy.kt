/*
 * Adapts a ContentWrapper to the platform AccessibilityNodeProvider. Each override passes its
 * arguments on unchanged and unwraps the NodeInfo answer into its platform node.
 */
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.compat.ContentWrapper

// The platform provider; each call is answered by the ContentWrapper that made it.
open class ProviderLegacy(@JvmField val compat: ContentWrapper) : AccessibilityNodeProvider() {
    /**
     * A null NodeInfo from the wrapper comes back as null, through the safe call.
     */
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? = this.compat.createAccessibilityNodeInfo(virtualViewId)?.info

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = this.compat.findFocus(focus)?.info

    /**
     * The Boolean from the wrapper is returned as it is.
     */
    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean = this.compat.performAction(virtualViewId, action, arguments)
}
