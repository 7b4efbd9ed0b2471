package client

/** A client's id and its state handler, which takes the country code (null when it has none). */
class ClientState(private val id: String, private val handler: ((String?) -> Unit)?) {

    fun id(): String = id

    /**
     * With a null handler nothing is registered for this id.
     */
    fun handler(): ((String?) -> Unit)? = handler
}
