package transport

import decoration.EventDecorator
import store.EventStore
import java.util.logging.Logger

/** Schedules events through the backend registered under each event's backend name. */
class TransportRuntime(@JvmField val backendRegistry: Map<String, EventDecorator>, @JvmField val guard: EventStore) {

    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger(TransportRuntime::class.java.name)
    }
}
