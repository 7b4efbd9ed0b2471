/*
 * Offers a null-safe emptiness test. It also builds a font config from the first provider that
 * answers the emoji font action, or returns null when none does.
 */
package util

import android.content.Intent
import emoji.FontConfig
import emoji.FontMetadataLoader

object StringUtil {

    private const val LOAD_EMOJI_FONT = "androidx.content.action.LOAD_EMOJI_FONT"

    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    fun createFontConfig(context: android.content.Context): FontConfig? {
        // Providers without providerInfo are skipped.
        val provider = context.packageManager.queryIntentContentProviders(Intent(LOAD_EMOJI_FONT), 0)
            .firstNotNullOfOrNull { it.providerInfo } ?: return null
        return FontConfig(FontMetadataLoader(context, provider.authority))
    }
}
