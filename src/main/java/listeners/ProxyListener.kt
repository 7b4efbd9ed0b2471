package listeners

/** Told when an audio track has been released. */
fun interface ProxyListener {
    fun onReleased()
}
