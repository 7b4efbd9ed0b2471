package events

/** An event as the transport handles it: its backend's name and its payload. */
class EventInternal(val backendName: String, @JvmField val payload: String)
