/*
 * Told once an audio track's release has finished.
 */
package listeners

fun interface ProxyListener {
    fun onReleased()
}
