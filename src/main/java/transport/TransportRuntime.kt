/*
 * Maps backend names to decorators over one event store; LOGGER is one logger shared by all
 * instances.
 */
package transport

import decoration.EventDecorator
import store.EventStore
import java.util.logging.Logger

class TransportRuntime(val backendRegistry: Map<String, EventDecorator>, val guard: EventStore) {

    companion object {
        val LOGGER: Logger = Logger.getLogger(TransportRuntime::class.java.name)
    }
}
