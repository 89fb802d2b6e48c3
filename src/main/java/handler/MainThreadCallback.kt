/*
 * A Handler callback that handles no message, so the Handler's own handleMessage still runs.
 */
package handler

import android.os.Handler
import android.os.Message

class MainThreadCallback(owner: Any?) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean = false
}
