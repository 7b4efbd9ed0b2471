// Stand-in for Firestore's AsyncQueue: the bodies of its run-and-wait and call-on-executor helpers.
package com.google.firebase.firestore.util

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

/**
 * b stores any throwable in slot 0 and always releases; c completes tcs on the executor.
 */
class AsyncQueue {
    companion object {
        fun b(task: Runnable?, result: Array<Throwable?>?, semaphore: Semaphore?) {
            try {
                task!!.run()
            } catch (t: Throwable) {
                result!![0] = t
            } finally {
                semaphore!!.release()
            }
        }

        fun c(callable: Callable<Any?>?, executor: Executor?, tcs: TaskCompletionSource<Any?>?) = executor!!.execute {
            try {
                tcs!!.setResult(callable!!.call())
            } catch (e: Exception) {
                tcs!!.setException(e)
            }
        }
    }
}
