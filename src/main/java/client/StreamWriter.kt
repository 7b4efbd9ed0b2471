package client

import java.io.OutputStream

/** Writes to a client's stream. */
class StreamWriter(@JvmField val output: OutputStream)
