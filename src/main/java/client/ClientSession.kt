package client

class ClientSession {

    var countryCode: String? = null
    val connection = Connection()

    /** Hands each registered state handler the session's country code when it is dirty. */
    inner class Connection {
        val registry = Registry()
        var dirty = false

        fun refresh() {
            if (dirty) {
                // Every handler gets the same code; if one throws, dirty is not cleared and stays
                // set.
                registry.handlers.byId.values.forEach { it(countryCode) }
                dirty = false
            }
        }
    }

    class Registry {
        val handlers = Handlers()
    }

    class Handlers {
        val byId = HashMap<String, (String?) -> Unit>()
    }
}
