/*
 * Keeps persisted events with their context, in order. runGuarded runs work under the store's own
 * lock, so persist calls made inside it are serialized.
 */
package store

import events.EventContextData
import events.EventInternal

class EventStore {

    private val lock = Any()
    val persisted = ArrayList<Pair<EventInternal, EventContextData>>()

    fun runGuarded(runnable: Runnable) {
        synchronized(lock) {
            runnable.run()
        }
    }

    fun persist(event: EventInternal, data: EventContextData) {
        persisted.add(event to data)
    }
}
