package emoji

import loading.Context
import java.util.concurrent.ThreadPoolExecutor

/** Passes each answer of a load on to the context, then shuts the load's executor down. */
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
