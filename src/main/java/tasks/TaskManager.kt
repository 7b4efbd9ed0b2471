/*
 * Pairs a session's task store with its execution context.
 */
package tasks

import execution.ExecutionContext

class TaskManager(val store: TaskStore, val executionContext: ExecutionContext)
