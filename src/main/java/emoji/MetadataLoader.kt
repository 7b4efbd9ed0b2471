package emoji

import loading.Context

/** Loads the emoji font metadata and answers the callback. */
interface MetadataLoader {
    fun load(callback: Context)
}
