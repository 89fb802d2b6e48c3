// Stand-in for Material Components' SwipeDismissBehavior, which the registries here do not serve:
// only what ContentWrapper.animateDismiss calls.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    // 0 start to end, 1 end to start, 2 either way.
    var swipeDirection: Int = 2

    open fun canSwipeDismissView(view: View): Boolean = true
}
