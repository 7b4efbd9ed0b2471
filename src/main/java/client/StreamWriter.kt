/*
 * Holds the output stream that kind-15 tasks write their bytes to.
 */
package client

import java.io.OutputStream

class StreamWriter(val output: OutputStream)
