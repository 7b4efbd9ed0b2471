package tasks

import execution.ExecutionContext

class TaskManager(val store: TaskStore, @JvmField val executionContext: ExecutionContext)
