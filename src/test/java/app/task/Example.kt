/*
 * Posts a stream write, an exception-record store and an image lookup to the main-looper handler.
 * Idling the looper runs them in posting order before the stream is printed.
 */
package app.task

import analytics.ExceptionRecord
import android.os.*
import callbacks.ImageCallback
import client.StreamWriter
import database.DatabaseHelper
import images.ImageCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import storage.DatabaseHelperHolder
import java.io.ByteArrayOutputStream

/** A caller of the library: posts three kinds to the main looper and prints what came back. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun main() {
        val handler = Handler(Looper.getMainLooper())
        val helper = DatabaseHelper(RuntimeEnvironment.getApplication())
        val stream = ByteArrayOutputStream()
        handler.post(DispatchTask(StreamWriter(stream), "hello".toByteArray(), null, 15))
        // Stored under id "e1", so the callback runs and prints.
        val record = ExceptionRecord("e1", "error", "Main.kt", 1700000000L, "{}")
        handler.post(DispatchTask(DatabaseHelperHolder(helper), record, Runnable { println("exception record e1 stored") }, 16))
        // With no "logo.png" row cached, the callback prints null.
        handler.post(DispatchTask(ImageCache(helper), "logo.png", ImageCallback { println("cached image: $it") }, 27))
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        println("stream got: $stream")
    }
}
