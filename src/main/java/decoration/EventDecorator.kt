/*
 * Adds its own entries to an event's context; its own values win when keys clash.
 */
package decoration

import events.EventContextData

class EventDecorator(private val own: Map<String, String>) {

    fun decorate(data: EventContextData): EventContextData = EventContextData(data.values + own)
}
