/*
 * Carries the application context that emoji font loading starts from.
 */
package startup

class EmojiInitializer(val appContext: android.content.Context)
