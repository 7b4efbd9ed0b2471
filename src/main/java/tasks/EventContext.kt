package tasks

/** The context handed to DispatchTask's event constructor. */
class EventContext
