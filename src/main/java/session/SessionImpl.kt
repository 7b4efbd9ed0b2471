/*
 * A session whose current string the task store records as its state.
 */
package session

import execution.ExecutionContext

class SessionImpl(var current: String) : ExecutionContext {

    fun state(): String = current
}
