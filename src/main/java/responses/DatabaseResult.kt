package responses

/** What the database plugin answers a task's outcome to: its value, or its exception. */
class DatabaseResult {

    @JvmField var value: Any? = null
    @JvmField var exception: Exception? = null

    fun success(value: Any?) {
        this.value = value
    }

    fun failure(exception: Exception?) {
        this.exception = exception
    }
}
