package loading

/** The callback of a font metadata load. */
interface Context {
    fun onLoaded(font: ByteArray)

    fun onFailure(throwable: Throwable)
}
