/*
 * Holds a content Uri with its description and an optional link Uri.
 */
package common

import android.content.ClipDescription
import android.net.Uri

class InputContentHolder(@JvmField val uri: Uri, @JvmField val description: ClipDescription, @JvmField val linkUri: Uri?, kind: Int)
