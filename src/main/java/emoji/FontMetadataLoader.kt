/*
 * Reads the emoji font bytes from the provider's content URI on the assigned executor. The bytes,
 * or any error, go to the callback.
 */
package emoji

import android.net.Uri
import loading.Context
import java.util.concurrent.Executor

class FontMetadataLoader(private val context: android.content.Context, private val authority: String) : MetadataLoader {

    val lock = Any()
    var executor: Executor? = null

    override fun load(callback: Context) {
        // executor must be set before load; if it is null, this throws before anything is queued.
        val executor = synchronized(lock) { executor!! }
        executor.execute {
            try {
                val uri = Uri.parse("content://$authority/emojicompat-emoji-font")
                // A null stream throws inside the try, so it reaches onFailure like any read
                // error.
                val font = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                callback.onLoaded(font)
            } catch (e: Throwable) {
                callback.onFailure(e)
            }
        }
    }
}
