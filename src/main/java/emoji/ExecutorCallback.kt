/*
 * Forwards a font load outcome to the wrapped callback. The executor is then shut down whether the
 * callback returns or throws, so it ends after one answer.
 */
package emoji

import loading.Context
import java.util.concurrent.ThreadPoolExecutor

class ExecutorCallback(private val context: Context, private val executor: ThreadPoolExecutor) : Context {

    override fun onLoaded(font: ByteArray) {
        try {
            context.onLoaded(font)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailure(throwable: Throwable) {
        try {
            context.onFailure(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
