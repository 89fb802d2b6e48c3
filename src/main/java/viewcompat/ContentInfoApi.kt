/*
 * Read side of built content: its clip, source, flags and the platform ContentInfo.
 */
package viewcompat

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoApi {
    fun getClip(): ClipData

    fun getSource(): Int

    fun getFlags(): Int

    fun unwrap(): ContentInfo
}
