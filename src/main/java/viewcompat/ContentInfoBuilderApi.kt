/*
 * Collects flags, extras and a link Uri; build then returns a ContentInfoHolder.
 */
package viewcompat

import android.net.Uri
import android.os.Bundle

interface ContentInfoBuilderApi {
    fun setFlags(flags: Int)

    fun setExtras(extras: Bundle?)

    fun setLinkUri(linkUri: Uri?)

    fun build(): ContentInfoHolder
}
