package decoration

import events.EventContextData

/** A backend's decorator: adds the backend's own values to an event's context. */
class EventDecorator(private val own: Map<String, String>) {

    fun decorate(data: EventContextData): EventContextData = EventContextData(data.values + own)
}
