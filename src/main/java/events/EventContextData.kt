package events

/** The context values of an event. */
class EventContextData(@JvmField val values: Map<String, String>)
