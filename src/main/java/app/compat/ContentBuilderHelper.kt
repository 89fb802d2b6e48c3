/*
 * Wraps ContentInfo.Builder calls in plain functions: create makes a builder from a clip and a
 * source, and each setter changes the given builder in place and returns nothing.
 */
package app.compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

// Builds and fills the platform ContentInfo.Builder that a kind-3 ContentWrapper holds.
object ContentBuilderHelper {
    fun create(clip: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip, source)

    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        // A null Bundle is passed straight on, with no checks added here.
        builder.setExtras(extras)
    }

    fun setLinkUri(builder: ContentInfo.Builder, linkUri: Uri?) {
        builder.setLinkUri(linkUri)
    }
}
