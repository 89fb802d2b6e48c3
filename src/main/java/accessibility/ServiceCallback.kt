/*
 * One callback that is given a child View and answers with a Boolean.
 */
package accessibility

import android.view.View

interface ServiceCallback {
    fun animateDismiss(child: View): Boolean
}
