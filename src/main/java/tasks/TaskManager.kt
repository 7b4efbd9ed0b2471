package tasks

import execution.ExecutionContext

/** Joins a session's task store and its execution context. */
class TaskManager(@JvmField val store: TaskStore, @JvmField val executionContext: ExecutionContext)
