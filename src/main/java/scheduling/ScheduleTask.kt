package scheduling

import events.EventContextData
import events.EventInternal
import transport.TransportRuntime

/** Scheduling work for an event; kind 1 persists the event with its context in the transport's store. */
class ScheduleTask(
    private val transport: TransportRuntime,
    private val event: EventInternal,
    private val data: EventContextData,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            // persist takes no lock itself; running this through EventStore.runGuarded keeps the
            // write under the store's lock.
            1 -> transport.guard.persist(event, data)
        }
    }
}
