/*
 * Each release queues a kind-2 DispatchTask carrying the track, handler and listener. The tasks
 * run on a single-thread executor that is created lazily, under releaseLock, on the first call.
 */
package audio

import android.media.AudioTrack
import android.os.Handler
import app.task.DispatchTask
import listeners.ProxyListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Releases audio tracks on a shared executor, off the caller's thread. */
object AudioOutput {

    val releaseLock = Any()
    /**
     * Counts queued releases. It is raised under releaseLock before each task is queued.
     */
    var pendingReleaseCount = 0
    var releaseExecutor: ExecutorService? = null

    fun release(track: AudioTrack, handler: Handler, listener: ProxyListener) {
        synchronized(releaseLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor()
            }
            pendingReleaseCount++
            releaseExecutor!!.execute(DispatchTask(track, handler, listener, 2))
        }
    }
}
