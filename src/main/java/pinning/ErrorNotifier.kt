package pinning

import io.flutter.plugin.common.MethodChannel

/** Posts the error answer of a failed pinning check; kind 1 covers any failure without its own answer. */
class ErrorNotifier(private val result: MethodChannel.Result, private val e: Exception, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Any other kind posts nothing, so this runnable leaves result unanswered.
            1 -> result.error("CONNECTION_FAILED", e.message, null)
        }
    }
}
