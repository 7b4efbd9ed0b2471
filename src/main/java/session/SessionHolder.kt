package session

import tasks.TaskManager

/** Holds the session's task manager. */
class SessionHolder(@JvmField val taskManager: TaskManager)
