/*
 * Keeps whichever success value or failure exception was last reported to it.
 */
package responses

class DatabaseResult {

    var value: Any? = null
    var exception: Exception? = null

    fun success(value: Any?) {
        this.value = value
    }

    fun failure(exception: Exception?) {
        this.exception = exception
    }
}
