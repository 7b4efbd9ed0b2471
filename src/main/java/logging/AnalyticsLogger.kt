/*
 * A single shared instance, reached through getInstance, logs every message at warning level.
 */
package logging

import android.util.Log

class AnalyticsLogger private constructor() {

    fun log(tag: String, message: String) {
        Log.w(tag, message)
    }

    companion object {
        private val instance = AnalyticsLogger()

        fun getInstance(): AnalyticsLogger = instance
    }
}
