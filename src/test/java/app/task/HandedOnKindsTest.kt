/*
 * Drives the DispatchTask kinds that work on dialogs, view transitions, WebView clients, Firestore
 * clients and FlutterFire plugin calls. It asserts on what each kind leaves in the objects passed
 * in. Every test builds the slots a kind needs, calls run() directly, and reads results back from
 * answer lists, completion sources or plugin state. The executor given to kind 13 runs work
 * inline, so completions are visible as soon as run() returns.
 */
package app.task

import android.view.*
import android.webkit.*
import android.widget.*
import androidx.fragment.app.*
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.gms.tasks.TaskCompletionSource as Source
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.*
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.*
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin as Plugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.*
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import payment.PaymentOptions
import pipeline.PipelineResult
import responses.DatabaseResult

/** Kinds that show views or hand their slots to Firebase, Flutter and WebView code. */
@RunWith(RobolectricTestRunner::class)
class HandedOnKindsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun checkoutDialogShowsTheOrderAndAPaymentRowPerOption() {
        // setup() takes the activity through create, start and resume, so a dialog can be shown
        // over it.
        val activity = Robolectric.buildActivity(CashfreeNativeCheckoutActivity::class.java).setup().get()
        val order = OrderDetails("o1", "10.00", "INR")
        // Kind 28 slots: the activity, the payment options and the order. The test expects a
        // dialog that is showing and owned by the activity.
        DispatchTask(activity, PaymentOptions(listOf("UPI", "Card")), order, 28).run()
        val first = activity.C
        // android.R.id.content holds the view passed to setContentView, so child 0 is the layout
        // holding the rows.
        val rows = first.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // The order line comes first, then one row per option.
        assertEquals(listOf("Order o1: 10.00 INR", "UPI", "Card"), List(rows.childCount) { (rows.getChildAt(it) as TextView).text.toString() })
        assertTrue(first.isShowing && first.ownerActivity === activity)
        // While the activity lives, kind 29 keeps the dialog already showing, even with no
        // options.
        DispatchTask(activity, PaymentOptions(listOf()), order, 29).run()
        assertSame(first, activity.C)
        // finish() marks the activity as finishing before the next kind 29.
        activity.finish()
        DispatchTask(activity, PaymentOptions(listOf("Wallet")), order, 29).run()
        // Afterwards, first is dismissed, and the value read from the activity again is neither
        // first nor showing.
        assertFalse(first.isShowing || activity.C === first || activity.C.isShowing)
    }

    @Test
    fun fragmentKindsEndTheTransitionThenCompleteAndPickTheCallback() {
        val controller = e_2.Controller()
        val effect = e_2(e_2.Operation(controller))
        val seen = ArrayList<Any>()
        // endViewTransition records how many operations the controller had completed at the moment
        // it was called.
        val container = object : FrameLayout(app) {
            override fun endViewTransition(view: View?) = super.endViewTransition(view).also { seen.add(controller.completed.size) }
        }
        // Kind 5 slots: the container, the view whose transition ends, and the effect.
        DispatchTask(container, View(app), effect, 5).run()
        // Each fragment records its name when its enter transition callback is read.
        fun fragment(name: String) = E0_2(object : Fragment(null) {
            override fun getEnterTransitionCallback() = super.getEnterTransitionCallback().also { seen.add(name) }
        })
        // The first kind-6 call reads the callback of "out"; the second reads that of "in".
        DispatchTask(fragment("in"), fragment("out"), n_2(true), 6).run()
        DispatchTask(fragment("in"), fragment("out"), n_2(false), 6).run()
        // The 0 shows that the view transition ended before the effect was marked completed.
        assertEquals(listOf(0, "out", "in"), seen)
        // The effect is completed exactly once.
        assertEquals(listOf(effect), controller.completed)
    }

    @Test
    fun webViewKindsHandTheRequestOnAndCancelCertificateRequests() {
        val client = WebViewClientImpl()
        // A dynamic proxy implements WebResourceRequest with every method returning null; the test
        // only compares identity.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        // Kind 24 slots: the client, a WebView and the request, which must reach client.requests
        // unchanged.
        DispatchTask(client, WebView(app), request, 24).run()
        assertSame(request, client.requests.single())
        var cancelled = false
        // Kind 25 expects a client certificate request to be cancelled rather than answered.
        DispatchTask(client, WebView(app), object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = ""
            override fun getPort() = 0
            override fun proceed(key: java.security.PrivateKey?, chain: Array<java.security.cert.X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() { cancelled = true }
        }, 25).run()
        assertTrue(cancelled)
    }

    private val answers = ArrayList<Any?>()
    /**
     * Runs each task on the calling thread, so kind 13 completes before run() returns.
     */
    private val direct = Executor { it.run() }

    @Test
    fun firestoreClientKindsAnswerFromTheirInput() {
        // Kind 7 hands a null value and a "denied" exception to the listener, which records the
        // message.
        DispatchTask(AsyncEventListener<Any?> { value, error -> answers.add(value ?: error!!.message) }, null, FirebaseFirestoreException("denied"), 7).run()
        val client = FirestoreClient()
        val written = Source<Void>()
        val load = LoadBundleTask()
        // Kind 8 writes c/1 and completes written successfully.
        DispatchTask(client, listOf("c/1" to 1), written, 8).run()
        // The bundle text holds two documents, c/2 and c/3, so documentsLoaded is 2.
        DispatchTask(client, BundleReader("c/2=two\nc/3=three"), load, 9).run()
        val pipeline = PipelineResult(listOf())
        // Kind 10 passes the pipeline result itself to the observer.
        DispatchTask(client, pipeline, PipelineResultObserver { answers.add(it) }, 10).run()
        client.namedQueries["latest"] = "query"
        val named = Source<Any?>()
        // Kind 11 looks up the named query "latest" and completes named with it.
        DispatchTask(client, "latest", named, 11).run()
        val called = Source<Any?>()
        // Kind 13 runs the callable through direct and completes called with 42.
        DispatchTask(Callable { 42 }, direct, called, 13).run()
        // Expected order: listener message, pipeline, written success, loaded count, named query,
        // callable result.
        assertEquals(listOf("denied", pipeline, true, 2, "query", 42), answers + listOf(written.task.isSuccessful, load.documentsLoaded, named.task.result, called.task.result))
        // The client ends up holding all three documents, each with the value written or read from
        // the bundle.
        assertEquals(mapOf("c/1" to 1, "c/2" to "two", "c/3" to "three"), client.documents)
    }

    @Test
    fun asyncQueueKindsKeepWhatTheWorkThrew() {
        val semaphore = Semaphore(0)
        val thrown = arrayOfNulls<Throwable>(1)
        // Kind 12 puts the thrown exception in thrown[0], and the semaphore still gains one permit
        // although the runnable failed.
        DispatchTask(Runnable { throw IllegalStateException("boom") }, thrown, semaphore, 12).run()
        val called = Source<Any?>()
        // Kind 13 turns the callable's IOException into the source's failure.
        DispatchTask(Callable { throw IOException("io") }, direct, called, 13).run()
        assertEquals(listOf("boom", 1, "io"), listOf(thrown[0]!!.message, semaphore.availablePermits(), called.task.exception!!.message))
    }

    @Test
    fun flutterFireKindsAnswerFromTheirInput() {
        // The app named "demo" carries API key "key", which kind 17 reports back.
        val options = FirebaseOptions.Builder().setApiKey("key").setApplicationId("1:2:android:3").build()
        val constants = Source<Map<String?, Any?>>()
        // Kind 17 completes constants with the app's name and its options as a map.
        DispatchTask(FirebaseApp.initializeApp(app, options, "demo"), constants, null, 17).run()
        val database = DatabaseResult()
        // Kind 18 copies the finished task's result into the DatabaseResult.
        DispatchTask(null, Tasks.forResult("value"), database, 18).run()
        assertEquals(listOf("demo", "key", "value"), listOf(constants.task.result["name"], (constants.task.result["options"] as Map<*, *>)["apiKey"], database.value))

        // From here on, app names the Pigeon app "demo", shadowing the test's application.
        val app = FirestorePigeonFirebaseApp("demo")
        val void = object : VoidResult {
            override fun success() { answers.add("ok") }
            override fun error(error: Throwable) { answers.add(error.message) }
        }
        // Plugin documents are keyed by app name, then path.
        Plugin.documents.putAll(mapOf("demo/c/1" to 1, "demo/d/2" to 2))
        // Kind 19 with "c" removes demo/c/1 and reports success.
        DispatchTask(app, "c", void, 19).run()
        // Kind 20 answers the value stored at demo/d/2, which is 2.
        DispatchTask(DocumentReferenceRequest("d/2"), app, Result<Any?> { answers.add(it) }, 20).run()
        // Kind 21 records the index request for app demo and reports success.
        DispatchTask(app, PersistenceCacheIndexManagerRequest.DISABLE_INDEX_AUTO_CREATION, void, 21).run()
        // One failing task makes kind 22 report that task's error, "late", instead of success.
        DispatchTask(app, listOf(Tasks.forResult(1), Tasks.forException<Int>(IOException("late"))), void, 22).run()
        // Kind 23 sends the exception to the sink as code firebase_firestore, with its message and
        // the map as details.
        DispatchTask(EventChannel.EventSink { code, message, details -> answers.add("$code $message $details") }, FirebaseFirestoreException("gone"), mapOf("q" to 1), 23).run()
        assertEquals(listOf("ok", 2, "ok", "late", "firebase_firestore gone {q=1}", PersistenceCacheIndexManagerRequest.DISABLE_INDEX_AUTO_CREATION), answers + Plugin.indexRequests["demo"])
        // Only the document that kind 19 removed is gone.
        assertEquals(setOf("demo/d/2"), Plugin.documents.keys)
    }
}
