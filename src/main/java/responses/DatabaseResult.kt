package responses

/** What the database plugin answers a task's outcome to: its value, or its exception. */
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
