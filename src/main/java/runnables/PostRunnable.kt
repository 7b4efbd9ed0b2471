package runnables

import listeners.ProxyListener

/** A callback posted to a handler; kind 11 tells a ProxyListener that its track is released. */
class PostRunnable(private val callback: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // For kind 11 callback must be a ProxyListener, or the cast throws.
            11 -> (callback as ProxyListener).onReleased()
        }
    }
}
