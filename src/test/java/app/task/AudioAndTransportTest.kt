package app.task

import android.media.*
import android.os.*
import audio.AudioOutput
import decoration.EventDecorator
import events.EventContextData
import events.EventInternal
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import store.EventStore
import tasks.EventContext
import transport.TransportRuntime
import java.util.concurrent.*
import java.util.logging.LogRecord

@RunWith(RobolectricTestRunner::class)
class AudioAndTransportTest {

    @Test
    fun kind2ReleasesTheTrackOffThreadAndTellsTheListenerOnce() {
        val track = AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM)
        var told = 0
        val executor: ExecutorService
        synchronized(AudioOutput.releaseLock) {
            AudioOutput.release(track, Handler(Looper.getMainLooper())) { told++ }
            executor = AudioOutput.releaseExecutor!!
        }
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, told)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertEquals(0, AudioOutput.pendingReleaseCount)
        assertNull(AudioOutput.releaseExecutor)
    }

    @Test
    fun kind3PersistsDecoratedEventsOfRegisteredBackendsOnly() {
        val store = EventStore()
        val transport = TransportRuntime(mapOf("cct" to EventDecorator(mapOf("backend" to "cct"))), store)
        val warnings = ArrayList<String>()
        TransportRuntime.LOGGER.addHandler(object : java.util.logging.Handler() {
            override fun publish(record: LogRecord) { warnings.add(record.message) }
            override fun flush() {}
            override fun close() {}
        })
        val data = EventContextData(mapOf("k" to "v"))
        DispatchTask(transport, EventInternal("cct", "ping"), EventContext(), data).run()
        DispatchTask(transport, EventInternal("gone", "ping"), EventContext(), data).run()

        assertEquals(1, store.persisted.size)
        assertEquals("ping", store.persisted[0].first.payload)
        assertEquals(mapOf("k" to "v", "backend" to "cct"), store.persisted[0].second.values)
        assertEquals(listOf("Transport backend 'gone' is not registered"), warnings)
    }
}
