package store

import events.EventContextData
import events.EventInternal

/** Keeps persisted events; work on it runs under its lock. */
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
