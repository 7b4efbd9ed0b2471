package execution

/** What a session is to the task store. */
interface ExecutionContext
