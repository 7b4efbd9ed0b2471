package client

/** Owns a client's context, whose session is the client's session. */
class ContextOwner(@JvmField val context: Context) {

    class Context(@JvmField val session: Any)
}
