package tasks

import io.flutter.plugin.common.MethodChannel

/** Posts the error answer of a pinning check: kind 6 no host, 7 timeout, 8 other I/O. */
class ErrorResult(private val kind: Int, private val result: MethodChannel.Result, private val e: Exception) : Runnable {

    override fun run() {
        // Kinds outside 6 to 8 post nothing; the exception message becomes the error message.
        when (kind) {
            6 -> result.error("NO_HOST", e.message, null)
            7 -> result.error("TIMEOUT", e.message, null)
            8 -> result.error("IO_ERROR", e.message, null)
        }
    }
}
