package startup

/** Starts the emoji font metadata load for the app. */
class EmojiInitializer(@JvmField val appContext: android.content.Context)
