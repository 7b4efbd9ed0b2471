/*
 * Receives a cached image's bytes, or null when none was found.
 */
package callbacks

fun interface ImageCallback {
    fun onResult(bytes: ByteArray?)
}
