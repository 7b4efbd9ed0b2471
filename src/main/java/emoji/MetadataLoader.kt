/*
 * Starts a font load whose outcome reaches the given callback.
 */
package emoji

import loading.Context

interface MetadataLoader {
    fun load(callback: Context)
}
