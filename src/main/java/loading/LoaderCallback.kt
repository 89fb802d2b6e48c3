package loading

import android.content.pm.ProviderInfo

// Implemented by the caller, which is told where the emoji font comes from, or why it can't be had.
interface LoaderCallback {
    fun onLoaded(metadata: ProviderInfo)

    /**
     * Also called when onLoaded throws, since LoadTask catches both.
     */
    fun onFailed(throwable: Throwable)
}
