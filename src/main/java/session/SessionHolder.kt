/*
 * Gives kind-1 tasks the task manager whose store they fill.
 */
package session

import tasks.TaskManager

class SessionHolder(val taskManager: TaskManager)
