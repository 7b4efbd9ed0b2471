package app.task

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.robolectric.RuntimeEnvironment
import client.StreamWriter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream

@RunWith(RobolectricTestRunner::class)
class LayoutAndStreamTest {

    @Test
    fun kind0GivesTheParentABottomMarginOfTheRetryViewsHeight() {
        val context = RuntimeEnvironment.getApplication()
        val container = FrameLayout(context)
        val parent = CoordinatorLayout(context)
        container.addView(parent, ViewGroup.MarginLayoutParams(100, 100))
        val retry = TextView(context)
        retry.text = "Retry\nRetry"

        DispatchTask(parent, retry, container, 0).run()

        val margin = (parent.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        assertTrue(margin > 0)
        assertEquals(retry.measuredHeight, margin)
        assertTrue(container.isLayoutRequested)
    }

    @Test
    fun kind15WritesTheBytesAndIgnoresAFailingStream() {
        val out = ByteArrayOutputStream()
        DispatchTask(StreamWriter(out), byteArrayOf(1, 2, 3), null, 15).run()
        assertArrayEquals(byteArrayOf(1, 2, 3), out.toByteArray())

        val failing = object : OutputStream() {
            override fun write(b: Int) = throw IOException("closed")
        }
        DispatchTask(StreamWriter(failing), byteArrayOf(1), null, 15).run()
    }
}
