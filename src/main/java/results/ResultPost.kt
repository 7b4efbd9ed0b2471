package results

import io.flutter.plugin.common.MethodChannel

/** Posts a pinning check's answer: kind 4 the connection is secure, kind 5 it is not. */
class ResultPost(private val result: MethodChannel.Result, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            4 -> result.success("CONNECTION_SECURE")
            // Kind 5 puts its reason in the details slot; any other kind posts nothing.
            5 -> result.error("CONNECTION_NOT_SECURE", "Connection is not secure", "Fingerprint doesn't match")
        }
    }
}
