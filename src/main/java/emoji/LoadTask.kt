/*
 * Runnable that looks up the content providers answering the emoji-font intent. It reports the
 * first one's ProviderInfo, or the failure, to the callback, and then shuts down its executor.
 */
package emoji

import android.content.Context
import android.content.Intent
import app.compat.ContentWrapper
import loading.LoaderCallback
import java.util.concurrent.ThreadPoolExecutor

// Finds the content provider that serves the emoji font through the loader's application context.
class LoadTask(
    @JvmField val loader: ContentWrapper,
    @JvmField val callback: LoaderCallback,
    @JvmField val executor: ThreadPoolExecutor,
    kind: Int,
) : Runnable {
    override fun run() {
        try {
            // delegate must be a Context; if it is not, the cast throws and onFailed reports it.
            val providers = (this.loader.delegate as Context).packageManager
                .queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            // An empty list, or a first entry without providerInfo, ends in the RuntimeException.
            val provider = providers.firstOrNull()?.providerInfo
                ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
            this.callback.onLoaded(provider)
        } catch (t: Throwable) {
            this.callback.onFailed(t)
        } finally {
            // Runs on success and on failure, so the pool ends after this one task.
            this.executor.shutdown()
        }
    }
}
