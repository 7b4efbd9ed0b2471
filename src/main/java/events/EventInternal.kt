package events

class EventInternal(val backendName: String, @JvmField val payload: String)
