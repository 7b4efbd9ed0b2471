package logging

import android.util.Log

/** Writes the analytics messages to the Android log. */
class AnalyticsLogger private constructor() {

    fun log(tag: String, message: String) {
        Log.w(tag, message)
    }

    companion object {
        private val instance = AnalyticsLogger()

        @JvmStatic
        fun getInstance(): AnalyticsLogger = instance
    }
}
