/*
 * The outcome of a font load: the loaded bytes, or the error that stopped it.
 */
package loading

interface Context {
    fun onLoaded(font: ByteArray)

    fun onFailure(throwable: Throwable)
}
