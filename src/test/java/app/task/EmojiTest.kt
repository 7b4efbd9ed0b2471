package app.task

import android.content.*
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.EmojiInitializer
import java.io.File
import java.util.concurrent.*

/** The device's font provider, a host component, stands in as this test's provider of a few bytes. */
class FontProvider : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val font = File.createTempFile("emoji", ".ttf").apply { writeBytes(byteArrayOf(7, 8, 9)); deleteOnExit() }
        return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)
    }
}

@RunWith(RobolectricTestRunner::class)
class EmojiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
    private val answers = ArrayList<Any>()
    private val callback = object : loading.Context {
        override fun onLoaded(font: ByteArray) { answers.add(font) }
        override fun onFailure(throwable: Throwable) { answers.add(throwable.message!!) }
    }

    @Test
    fun kind26ReportsAMissingFontProvider() {
        DispatchTask(EmojiInitializer(app), callback, executor, 26).run()
        assertEquals(listOf("EmojiCompat font provider not available on this device."), answers)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun kind26LoadsTheProvidersFontOnTheExecutor() {
        Robolectric.setupContentProvider(FontProvider::class.java, "emoji.fonts")
        val info = ProviderInfo().apply { authority = "emoji.fonts"; packageName = app.packageName; name = FontProvider::class.java.name }
        shadowOf(app.packageManager).addOrUpdateProvider(info)
        shadowOf(app.packageManager).addIntentFilterForProvider(ComponentName(app.packageName, info.name), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))

        DispatchTask(EmojiInitializer(app), callback, executor, 26).run()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        assertArrayEquals(byteArrayOf(7, 8, 9), answers.single() as ByteArray)
    }
}
