package session

import execution.ExecutionContext

/** A session as the task store sees it; state() is its current state. */
class SessionImpl(var current: String) : ExecutionContext {

    fun state(): String = current
}
