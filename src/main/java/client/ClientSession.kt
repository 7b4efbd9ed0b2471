package client

/** A client's session: its country code and its connection. */
class ClientSession {

    @JvmField var countryCode: String? = null
    @JvmField val connection = Connection()

    /** Hands each registered state handler the session's country code when it is dirty. */
    inner class Connection {
        @JvmField val registry = Registry()
        @JvmField var dirty = false

        fun refresh() {
            if (dirty) {
                registry.handlers.byId.values.forEach { it(countryCode) }
                dirty = false
            }
        }
    }

    class Registry {
        @JvmField val handlers = Handlers()
    }

    class Handlers {
        /** Client id to the client's state handler. */
        @JvmField val byId = HashMap<String, (String?) -> Unit>()
    }
}
