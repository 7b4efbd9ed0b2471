package app.task

import analytics.ExceptionRecord
import android.content.*
import database.DatabaseHelper
import images.ImageCache
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.DatabaseHelperHolder

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val helper = DatabaseHelper(RuntimeEnvironment.getApplication())

    private fun query(sql: String, vararg args: String) = helper.readableDatabase.rawQuery(sql, args).use { c ->
        List(c.count) { c.moveToNext(); List(c.columnCount) { i -> c.getString(i) } }
    }

    @Test
    fun kind16StoresARecordWithAnIdThenRunsTheCallback() {
        var called = 0
        DispatchTask(DatabaseHelperHolder(helper), ExceptionRecord("e1", "fatal", "Main.kt", 42L, "{}"), Runnable { called++ }, 16).run()
        DispatchTask(DatabaseHelperHolder(helper), ExceptionRecord("", "fatal", "Main.kt", 43L, "{}"), Runnable { called++ }, 16).run()
        assertEquals(listOf(listOf("e1", "fatal", "Main.kt", "42", "{}")), query("SELECT * FROM USER_EXCEPTION"))
        assertEquals(1, called)
    }

    @Test
    fun kind27AnswersTheLastCachedImageAndTouchesItsRows() {
        for ((url, image) in listOf("a" to byteArrayOf(1), "a" to byteArrayOf(2), "b" to byteArrayOf(3))) {
            helper.writableDatabase.insert("IMAGES", null, ContentValues().apply {
                put("url", url); put("image", image); put("accessed_timestamp", 0L)
            })
        }
        val answers = ArrayList<ByteArray?>()
        DispatchTask(ImageCache(helper), "a", callbacks.ImageCallback { answers.add(it) }, 27).run()
        DispatchTask(ImageCache(helper), "c", callbacks.ImageCallback { answers.add(it) }, 27).run()
        assertArrayEquals(byteArrayOf(2), answers[0])
        assertNull(answers[1])
        val now = System.currentTimeMillis() / 1000
        val stamps = query("SELECT url, accessed_timestamp FROM IMAGES")
        assertTrue(stamps.filter { it[0] == "a" }.all { it[1].toLong() in now - 5..now })
        assertEquals("0", stamps.single { it[0] == "b" }[1])
    }
}
