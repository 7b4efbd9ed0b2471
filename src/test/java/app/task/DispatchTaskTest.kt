/*
 * Runs DispatchTask kinds against real Android pieces under Robolectric and checks what each
 * leaves behind: layout margins, written bytes, store fields, handler calls, database rows and
 * loaded fonts. Each test builds the objects a kind expects in its slots, then calls run() on the
 * test thread. Where work leaves that thread, the test waits on an executor or idles the main
 * looper before asserting. The shared helper writes to analytics.db, and rows() reads any query
 * back as strings. JUnit makes a new instance per test, so the session, executor and font list
 * start fresh each time.
 */
package app.task

import analytics.ExceptionRecord
import android.content.*
import android.content.pm.ProviderInfo
import android.net.Uri
import android.media.*
import android.os.*
import android.view.ViewGroup.MarginLayoutParams
import android.widget.*
import androidx.coordinatorlayout.widget.CoordinatorLayout
import audio.AudioOutput
import callbacks.ImageCallback
import client.*
import database.DatabaseHelper
import decoration.EventDecorator
import events.*
import execution.SettingsHolder
import images.ImageCache
import items.*
import model.ListItem
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.*
import startup.EmojiInitializer
import storage.DatabaseHelperHolder
import store.EventStore
import tasks.*
import transport.TransportRuntime
import java.io.*
import java.util.concurrent.*
import java.util.logging.LogRecord
import java.util.logging.StreamHandler

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val a = ListItem("a")
    private val b = ListItem("b")
    /**
     * Session state "open" is what kind 1 records into the store. One test changes it to show the
     * value is read at each call.
     */
    private val session = SessionImpl("open")
    private val helper = DatabaseHelper(app)

    private fun list(vararg items: ListItem) = ItemList().apply { addAll(items) }

    /**
     * A holder whose settings name lastOpened as the last opened id, which decides the store's
     * current entry.
     */
    private fun holder(lastOpened: String) = SessionHolder(TaskManager(TaskStore(SettingsHolder(lastOpened)), session))

    /**
     * Reads every row of a query as strings, advancing the cursor once per row. getString turns an
     * INTEGER such as 42 into "42".
     */
    private fun rows(sql: String) = helper.readableDatabase.rawQuery(sql, null).use { c ->
        List(c.count) { c.moveToNext(); List(c.columnCount) { c.getString(it) } }
    }

    @Test
    fun kind0GivesTheParentABottomMarginOfTheRetryViewsHeight() {
        val container = FrameLayout(app)
        val parent = CoordinatorLayout(app)
        // MarginLayoutParams let the test read bottomMargin back from the parent's layout params.
        container.addView(parent, MarginLayoutParams(100, 100))
        val retry = TextView(app).apply { text = "Retry\nRetry" }
        DispatchTask(parent, retry, container, 0).run()
        assertEquals(retry.measuredHeight, (parent.layoutParams as MarginLayoutParams).bottomMargin)
        // Without this check, an unmeasured retry view (height 0) and an untouched margin (0)
        // would also pass.
        assertTrue(retry.measuredHeight > 0)
    }

    @Test
    fun kind15WritesTheBytesAndIgnoresAFailingStream() {
        val out = ByteArrayOutputStream()
        // A working stream receives exactly the two bytes; the third slot is left null.
        DispatchTask(StreamWriter(out), byteArrayOf(1, 2), null, 15).run()
        assertArrayEquals(byteArrayOf(1, 2), out.toByteArray())
        // The test passes only if run() returns despite the IOException thrown on write.
        DispatchTask(StreamWriter(object : OutputStream() { override fun write(b: Int) = throw IOException() }), byteArrayOf(1), null, 15).run()
    }

    @Test
    fun kind1CopiesTheItemsAndResolvesTheCurrentEntryOnce() {
        val source = list(a, b)
        val holder = holder("b")
        // Kind 1 slots: the session holder, the item source, and the entry to select.
        DispatchTask(holder, ResultSource(source), b, 1).run()
        // Clearing the source afterwards shows that the store kept its own copy of the items.
        source.clear()
        val store = holder.taskManager.store
        // Trace: items [a, b]; first a, the head of the list; selected b, the third slot; current
        // b, from the settings name "b"; state "open", from the session.
        assertEquals(listOf(a, b, a, b, b, "open"), store.items!! + listOf(store.first, store.selected, store.current, store.state))
        session.current = "closed"
        // With session state "closed", this call gives first b and selected a. The empty call
        // after it, with a null entry, leaves both as they were.
        DispatchTask(holder, ResultSource(list(b, a)), a, 1).run()
        DispatchTask(holder, ResultSource(list()), null, 1).run()
        // current stays b, while state reflects the session at the later calls.
        assertEquals(listOf(b, a, b, "closed"), listOf(store.first, store.selected, store.current, store.state))
    }

    /**
     * The settings name "z", which neither item has, so TaskStore.resolve falls back to first, a.
     */
    @Test
    fun kind1FallsBackToTheFirstEntryWhenTheSettingsNameNoneHeld() =
        assertSame(a, holder("z").also { DispatchTask(it, ResultSource(list(a, b)), b, 1).run() }.taskManager.store.current)

    @Test
    fun kind14HandsTheCountryCodeToRegisteredHandlers() {
        val session = ClientSession()
        // The ClientSession reached through owner is the one whose registry and dirty flag the
        // test inspects.
        val owner = ContextOwner(ContextOwner.Context(session))
        val seen = ArrayList<String?>()
        // Kind 14 slots: owner, a country code, and a client state. Across both calls, c1's
        // handler hears "DE" and then "FR".
        DispatchTask(owner, "DE", ClientState("c1") { seen.add(it) }, 14).run()
        // After the first call, the connection is not left dirty.
        assertFalse(session.connection.dirty)
        session.connection.dirty = true
        // With dirty set, c2's null handler is not registered, yet c1 still receives the new code.
        DispatchTask(owner, "FR", ClientState("c2", null), 14).run()
        assertEquals(setOf("c1"), session.connection.registry.handlers.byId.keys)
        assertEquals(listOf("DE", "FR"), seen)
    }

    @Test
    fun kind2ReleasesTheTrackOffThreadAndTellsTheListenerOnce() {
        // A real streaming track, so release can move it to STATE_UNINITIALIZED.
        val track = AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 1024, AudioTrack.MODE_STREAM)
        var told = 0
        // The synchronized block is reentrant, so release can take releaseLock again inside it.
        // Reading releaseExecutor in the same block captures the executor this call used, before
        // the final check expects the field to be null.
        val executor = synchronized(AudioOutput.releaseLock) {
            AudioOutput.release(track, Handler(Looper.getMainLooper())) { told++ }
            AudioOutput.releaseExecutor!!
        }
        // awaitTermination returns true only after the executor has been shut down and its task
        // has finished; 5 s bounds the wait.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        // Runs whatever was posted to the main-looper handler before told is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Expected end state: listener told once, track uninitialized, no pending releases,
        // executor field cleared.
        assertEquals(listOf(1, AudioTrack.STATE_UNINITIALIZED, 0, null), listOf(told, track.state, AudioOutput.pendingReleaseCount, AudioOutput.releaseExecutor))
    }

    @Test
    fun kind3PersistsDecoratedEventsOfRegisteredBackendsOnly() {
        val store = EventStore()
        // Only backend "cct" is registered; its decorator adds backend=cct to the context.
        val transport = TransportRuntime(mapOf("cct" to EventDecorator(mapOf("backend" to "cct"))), store)
        val warnings = ArrayList<String>()
        // A handler on the shared logger collects each warning message.
        TransportRuntime.LOGGER.addHandler(object : StreamHandler() {
            override fun publish(record: LogRecord) { warnings.add(record.message) }
        })
        val data = EventContextData(mapOf("k" to "v"))
        val told = ArrayList<String?>()
        val callback = EventContext { told.add(it?.message) }
        // This constructor takes the transport, the event, the callback and the data, with no kind
        // number.
        DispatchTask(transport, EventInternal("cct", "ping"), callback, data).run()
        // A backend name with no entry in backendRegistry.
        DispatchTask(transport, EventInternal("gone", "ping"), callback, data).run()
        assertEquals("ping", store.persisted.single().first.payload)
        // Merged context: {k=v} plus the decorator's {backend=cct}, with the decorator winning on
        // clashes.
        assertEquals(mapOf("k" to "v", "backend" to "cct"), store.persisted[0].second.values)
        assertEquals(listOf("Transport backend 'gone' is not registered"), warnings)
        // The callback hears null for the stored event and the warning text for the refused one.
        assertEquals(listOf(null, warnings[0]), told)
    }

    @Test
    fun kind16StoresARecordWithAnIdThenRunsTheCallback() {
        var called = 0
        // Kind 16 slots: the helper holder, the record, and a callback run after storing.
        DispatchTask(DatabaseHelperHolder(helper), ExceptionRecord("e1", "fatal", "Main.kt", 42L, "{}"), Runnable { called++ }, 16).run()
        // A record with an empty id. The test expects it to be neither stored nor followed by the
        // callback.
        DispatchTask(DatabaseHelperHolder(helper), ExceptionRecord("", "fatal", "Main.kt", 43L, "{}"), Runnable { called++ }, 16).run()
        // Columns come back in table order: id, level, culprit, timestamp, values.
        assertEquals(listOf(listOf("e1", "fatal", "Main.kt", "42", "{}")), rows("SELECT * FROM USER_EXCEPTION"))
        assertEquals(1, called)
    }

    @Test
    fun kind27AnswersTheLastCachedImageAndTouchesItsRows() {
        // Two rows share url "a", and every row starts with accessed_timestamp 0.
        for ((url, image) in listOf("a" to 1, "a" to 2, "b" to 3)) {
            helper.writableDatabase.insert("IMAGES", null, ContentValues().apply {
                put("url", url); put("image", byteArrayOf(image.toByte())); put("accessed_timestamp", 0L)
            })
        }
        val answers = ArrayList<List<Byte>?>()
        // A lookup of "a" expects the later row's bytes, [2].
        DispatchTask(ImageCache(helper), "a", ImageCallback { answers.add(it?.toList()) }, 27).run()
        // There is no row for "c", so the callback gets null.
        DispatchTask(ImageCache(helper), "c", ImageCallback { answers.add(it?.toList()) }, 27).run()
        assertEquals(listOf(listOf<Byte>(2), null), answers)
        // Timestamps are in seconds: milliseconds divided by 1000.
        val now = System.currentTimeMillis() / 1000
        // Both "a" rows must carry a time from the last five seconds, while "b" keeps 0.
        assertEquals(listOf(true, true, false), rows("SELECT accessed_timestamp FROM IMAGES").map { it[0].toLong() in now - 5..now })
    }

    /**
     * A one-thread executor that kind 26 receives. The tests expect it to be shut down once the
     * font outcome is delivered.
     */
    private val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
    private val fonts = ArrayList<Any>()
    /**
     * Records the loaded bytes as a list, or the failure message, in arrival order.
     */
    private val fontCallback = object : loading.Context {
        override fun onLoaded(font: ByteArray) { fonts.add(font.toList()) }
        override fun onFailure(throwable: Throwable) { fonts.add(throwable.message!!) }
    }

    @Test
    fun kind26ReportsAMissingFontProvider() {
        // No provider answers the emoji font action in this test.
        DispatchTask(EmojiInitializer(app), fontCallback, executor, 26).run()
        assertEquals(listOf("EmojiCompat font provider not available on this device."), fonts)
        // The executor is shut down even on this failure path.
        assertTrue(executor.isShutdown)
    }

    /** The device's font provider is a host component: the test registers one that serves a few bytes. */
    @Test
    fun kind26LoadsTheProvidersFontOnTheExecutor() {
        val provider = ProviderInfo().apply { authority = "emoji.fonts"; packageName = app.packageName; name = "Fonts" }
        shadowOf(app.packageManager).addOrUpdateProvider(provider)
        // The intent filter makes the provider answer StringUtil's LOAD_EMOJI_FONT query.
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app.packageName, "Fonts"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        // That URI serves the bytes 7 and 8.
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://emoji.fonts/emojicompat-emoji-font"), byteArrayOf(7, 8).inputStream())
        DispatchTask(EmojiInitializer(app), fontCallback, executor, 26).run()
        // The load runs on the executor, so the test waits for it to terminate before reading
        // fonts.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf(listOf<Byte>(7, 8)), fonts)
    }
}
