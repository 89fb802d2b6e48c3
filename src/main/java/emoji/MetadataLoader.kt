/*
 * Starts loading, with a LoaderCallback that receives the outcome.
 */
package emoji

import loading.LoaderCallback

interface MetadataLoader {
    fun initialize(callback: LoaderCallback)
}
