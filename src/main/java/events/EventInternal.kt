/*
 * An event: the backend name it is routed by, and its payload.
 */
package events

class EventInternal(val backendName: String, val payload: String)
