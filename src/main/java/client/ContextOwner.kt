/*
 * Wraps a Context whose session is untyped, so any session object fits.
 */
package client

class ContextOwner(val context: Context) {

    class Context(val session: Any)
}
