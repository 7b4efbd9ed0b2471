package callbacks

/** Gets a cached image's bytes, or null when none is cached. */
fun interface ImageCallback {
    fun onResult(bytes: ByteArray?)
}
