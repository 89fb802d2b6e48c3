package handler

import android.os.Handler
import android.os.Message

class MainThreadCallback(@JvmField val owner: Any?) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean = false
}
