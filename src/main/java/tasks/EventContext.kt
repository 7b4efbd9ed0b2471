package tasks

/** Told once an event is scheduled: null on success, else why it was not. */
fun interface EventContext {
    /**
     * For an unregistered backend the message equals the logged warning.
     */
    fun onSchedule(error: Exception?)
}
