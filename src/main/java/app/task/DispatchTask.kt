/*
 * Runs one small deferred job, chosen by an integer kind that is fixed when the instance is built,
 * and reads that job's inputs from three untyped slots. A caller packs the objects a job needs
 * into target, value and extra in the order that job's branch casts them, then hands the instance
 * to an executor, handler or thread, and run unpacks them and acts. Most branches pass the slots
 * straight to a static helper. The others do their work inline: a view margin, audio teardown,
 * event scheduling, a pinning check, SQLite reads and writes, emoji font loading and a checkout
 * dialog. Only the four-argument event constructor sets the callback, and only kind 3 reads it.
 */
package app.task

import execution.ExecutionContext

import items.ItemList
import items.ItemUtil
import items.ResultSource

import session.SessionHolder
import session.SessionImpl

import tasks.ErrorResult
import tasks.EventContext
import tasks.TaskStore

import events.EventContextData
import events.EventInternal

import transport.TransportRuntime
import scheduling.ScheduleTask

import runnables.PostRunnable
import listeners.ProxyListener
import audio.AudioOutput

import pinning.ErrorNotifier
import pinning.SslPinningHandler
import results.ResultPost

import model.ListItem

import client.ClientSession
import client.ClientState
import client.ContextOwner
import client.StreamWriter

import storage.DatabaseHelperHolder
import analytics.ExceptionRecord
import logging.AnalyticsLogger
import util.StringUtil

import responses.DatabaseResult

import startup.EmojiInitializer
import loading.Context
import emoji.ExecutorCallback
import emoji.FontMetadataLoader

import images.ImageCache
import callbacks.ImageCallback

import payment.PaymentOptions
import pipeline.PipelineResult

import android.app.Dialog
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.media.AudioTrack
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.E0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.n_2

import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.PipelineResultObserver
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.AsyncEventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.util.AsyncQueue

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.database.FirebaseDatabasePlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.firestore.streamhandler.QuerySnapshotsStreamHandler
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Logger

/**
 * Every field is set once in a constructor and never changes, so one instance runs the same job
 * with the same inputs each time run is called.
 */
class DispatchTask : Runnable {

    /**
     * Picks the branch in run. The event constructor always gives 3, while the other constructor
     * takes any value from its caller, and any value other than 0 to 27 falls through to the
     * checkout branch.
     */
    @JvmField val kind: Int
    /**
     * Each branch casts target, value and extra to the types it expects, so slots packed for a
     * different kind throw at the cast. A non-null cast of a null slot also throws.
     */
    @JvmField val target: Any?
    @JvmField val value: Any?
    @JvmField val extra: Any?
    @JvmField val callback: EventContext?

    constructor(transport: TransportRuntime?, event: EventInternal?, context: EventContext?, data: EventContextData?) {
        // The context goes into callback rather than one of the three slots, so the transport,
        // event and data keep the slot order that branch 3 casts them in.
        this.kind = 3
        this.target = transport
        this.value = event
        this.extra = data
        this.callback = context
    }

    /**
     * Callback is always null here, so a kind of 3 built through this constructor still schedules
     * the event, but every onSchedule call in that branch is skipped.
     */
    constructor(target: Any?, value: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.value = value
        this.extra = extra
        this.callback = null
    }

    /**
     * The unchecked-cast warning is suppressed because branches cast the untyped slots to generic
     * types such as Map<String, String> and TaskCompletionSource<Any?>, which cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 gives the coordinator layout a bottom margin equal to the retry view's
                // natural height.
                val parentLayout = target as CoordinatorLayout
                val retryView = value as View
                val currentContainer = extra as FrameLayout
                val lp = parentLayout.layoutParams as ViewGroup.MarginLayoutParams
                // UNSPECIFIED specs with size 0 let the view report its unconstrained size, so
                // measuredHeight is valid even before it has been laid out; a view that measures
                // 120 px sets bottomMargin to 120.
                retryView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                lp.bottomMargin = retryView.measuredHeight
                // The layout params are changed in place rather than set again, so nothing
                // relayouts on its own, and this request makes the new margin take effect.
                currentContainer.requestLayout()
            }
            1 -> {
                // Kind 1 stores a snapshot of the result list in the task store, then makes sure a
                // current entry exists and pushes the session state into it.
                val fragmentContainer = target as SessionHolder
                val uiList = value as ResultSource
                val model = extra as ListItem?
                val taskManager = fragmentContainer.taskManager
                val listItems: ItemList = uiList.items()
                val tm = taskManager.store
                val scm: ExecutionContext = taskManager.executionContext
                // The store keeps a copy, so later changes to the source list do not reach
                // tm.items.
                tm.items = ItemUtil.copyOf(listItems)
                // First and selected change only for a non-empty list; for an empty one they keep
                // their earlier values while items becomes empty.
                if (!listItems.isEmpty()) {
                    tm.first = listItems[0]
                    tm.selected = model!!
                }

                // Current is resolved only once, on the first run where it is still null, and
                // later runs keep it as it was.
                if (tm.current == null) {
                    tm.current = TaskStore.resolve(scm, tm.items as ItemUtil?, tm.first, tm.settings)
                }

                // The execution context must be a SessionImpl here, or this cast throws after the
                // store has already been changed.
                tm.update((scm as SessionImpl).state())
            }
            2 -> {
                // Kind 2 tears down an audio track off the caller's thread and then reports back
                // on the handler's thread.
                val audioTrack = target as AudioTrack
                val handler = value as Handler
                val callback = extra as ProxyListener
                try {
                    // Flush runs before release because the track can no longer be used once it is
                    // released.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The finally block runs even when flush or release throws, so the listener is
                    // still told and the pending count still goes down. Posting is skipped once
                    // the handler's looper thread has died.
                    if (handler.looper.thread.isAlive) {
                        handler.post(PostRunnable(callback, 11))
                    }
                    // The count and the shared executor are changed together under one lock, so
                    // two releases that finish at once cannot both see the count reach zero. With
                    // two pending, the first drops it to 1 and the second to 0, then shuts the
                    // executor down and clears it so later work can create a new one.
                    synchronized(AudioOutput.releaseLock) {
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            AudioOutput.releaseExecutor!!.shutdown()
                            AudioOutput.releaseExecutor = null
                        }
                    }
                }
            }
            3 -> {
                // Kind 3 finds the backend named by the event, decorates the context for it and
                // schedules the event through the guard.
                val transport = target as TransportRuntime
                val event = value as EventInternal
                val transportName = event.backendName
                val context = extra as EventContextData
                val logger: Logger = TransportRuntime.LOGGER

                try {
                    // A name that has no registered factory is not treated as an exception: it is
                    // logged, and the callback gets an IllegalArgumentException.
                    val factory = transport.backendRegistry.get(transportName)
                    if (factory == null) {
                        val message = "Transport backend '$transportName' is not registered"
                        logger.warning(message)
                        // The exception is handed to the callback, not thrown.
                        callback?.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The decorated context, not the raw one, is what goes into the scheduled
                        // task.
                        val scheduledCtx = factory.decorate(context)
                        transport.guard.runGuarded(
                            ScheduleTask(transport, event, scheduledCtx, 1)
                        )
                        // This success call is inside the try, so an exception from runGuarded or
                        // from this call falls to the catch below, and the callback is then called
                        // a second time with that exception.
                        callback?.onSchedule(null)
                    }
                } catch (e: Exception) {
                    // Any failure while looking up or scheduling is logged and handed to the
                    // callback, not thrown.
                    logger.warning("Error scheduling event ${e.message}")
                    callback?.onSchedule(e)
                }
            }
            4 -> {
                // Kind 4 runs a certificate pinning check with values from the method-call map,
                // then posts the answer to the main handler.
                val handler = target as SslPinningHandler
                val call = value as MethodCall
                val result = extra as MethodChannel.Result
                val mainHandler = handler.mainHandler

                // The five arguments are read and cast before the try, so a missing or wrongly
                // typed key throws from run itself.
                val args = call.arguments as HashMap<String, Any>
                val url = args["url"] as String
                val fps = args["fingerprints"] as List<String>
                val headers = args["headers"] as Map<String, String>
                val timeout = args["timeout"] as Int
                val pinningMode = args["type"] as String

                // When mainHandler is null, no branch posts anything, and result is never
                // completed.
                try {
                    val isTrusted =
                        SslPinningHandler.checkPinning(url, fps, headers, timeout, pinningMode)
                    if (isTrusted) {
                        if (mainHandler != null) {
                            mainHandler.post(ResultPost(result, 4))
                        }
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(ResultPost(result, 5))
                        }
                    }
                } catch (e: UnknownHostException) {
                    if (mainHandler != null) {
                        mainHandler.post(ErrorResult(6, result, e))
                    }
                } catch (e: SocketTimeoutException) {
                    if (mainHandler != null) {
                        mainHandler.post(ErrorResult(7, result, e))
                    }
                } catch (e: IOException) {
                    if (mainHandler != null) {
                        mainHandler.post(ErrorResult(8, result, e))
                    }
                } catch (e: Exception) {
                    if (mainHandler != null) {
                        mainHandler.post(ErrorNotifier(result, e, 1))
                    }
                }
            }
            5 -> {
                // Kind 5 ends the held view transition on the container before the follow-up call
                // on the fragment.
                val container = target as ViewGroup
                val view = value as View?
                val fragment = extra as e_2
                container.endViewTransition(view)
                fragment.c.a.c(fragment)
            }
            6 -> {
                val lastIn = target as E0_2
                val firstOut = value as E0_2
                val seq = extra as n_2

                val inFragment = lastIn.c
                val outFragment = firstOut.c
                val isBack = seq.o

                // The flag read from the sequence decides whether the outgoing or the incoming
                // fragment's enter-transition callback is read.
                if (isBack) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }
            7 -> {
                // This branch and those for kinds 8 to 13 and 17 to 25 only cast the three slots
                // and forward them to the named static helper. The nullable casts let a null slot
                // reach the helper unchanged.
                val subscriber = target as AsyncEventListener<Any?>?
                val error = extra as FirebaseFirestoreException?
                AsyncEventListener.a(subscriber, value, error)
            }
            8 -> {
                val client = target as FirestoreClient?
                val stream = value as List<*>?
                val result = extra as TaskCompletionSource<Void>?
                FirestoreClient.d(client, stream, result)
            }
            9 -> {
                val client = target as FirestoreClient?
                val progress = value as BundleReader?
                val resultTask = extra as LoadBundleTask?
                FirestoreClient.h(client, progress, resultTask)
            }
            10 -> {
                val client = target as FirestoreClient?
                val result = value as PipelineResult?
                val observer = extra as PipelineResultObserver?
                FirestoreClient.l(client, result, observer)
            }
            11 -> {
                val client = target as FirestoreClient?
                val tag = value as String?
                val result = extra as TaskCompletionSource<*>?
                FirestoreClient.m(client, tag, result)
            }
            12 -> {
                val task = target as Runnable?
                val result = value as Array<Throwable?>?
                val semaphore = extra as Semaphore?
                AsyncQueue.b(task, result, semaphore)
            }
            13 -> {
                val callable = target as Callable<Any?>?
                val executor = value as Executor?
                val tcs = extra as TaskCompletionSource<Any?>?
                AsyncQueue.c(callable, executor, tcs)
            }
            14 -> {
                // Kind 14 sets the session's country code, registers the client's state handler if
                // it has one, and then refreshes the connection.
                val owner = target as ContextOwner
                val countryCode = value as String?
                val client = extra as ClientState
                val session = owner.context.session as ClientSession
                val connection = session.connection
                session.countryCode = countryCode
                val stateHandler = client.handler()
                // Only a non-null handler is stored under the client's id and marks the connection
                // dirty; without one, the refresh still runs.
                if (stateHandler != null) {
                    val registry = connection.registry
                    val id = client.id()
                    registry.handlers.byId.put(id, stateHandler)
                    connection.dirty = true
                }
                // Refresh runs on both paths, after the country code and any handler are already
                // in place.
                connection.refresh()
            }
            15 -> {
                val writer = target as StreamWriter
                val bytes = value as ByteArray?

                try {
                    // Bytes go straight to the writer's output stream, and nothing here flushes
                    // it.
                    writer.output.write(bytes)
                } catch (_: Exception) {
                    // Write errors are ignored
                }
            }
            16 -> {
                // Kind 16 stores one exception record as a row in USER_EXCEPTION.
                val databaseHelper = target as DatabaseHelperHolder
                val exceptionRecord = value as ExceptionRecord
                val callback = extra as Runnable?

                if (!StringUtil.isEmpty(exceptionRecord.id)) {
                    try {
                        val db = databaseHelper.helper.writableDatabase
                        val contentValues = ContentValues().apply {
                            put("_id", exceptionRecord.id)
                            put("exception_level", exceptionRecord.level)
                            put("exception_culprit", exceptionRecord.culprit)
                            put("timestamp", exceptionRecord.timestamp)
                            put("exception_values", exceptionRecord.values)
                        }

                        // SQLiteDatabase.insert returns -1 on a failed insert instead of throwing,
                        // so the callback below also runs in that case.
                        db.insert("USER_EXCEPTION", null, contentValues)

                        callback?.run()

                    } catch (ex: Exception) {
                        // Only an exception from opening the database or inserting ends up here,
                        // and the callback is then skipped.
                        AnalyticsLogger.getInstance().log(
                            "CFAnalyticsDatabase",
                            "Handled Gracefully, message:: ${ex.message}"
                        )
                    }
                }
            }
            17 -> {
                val context = target as FirebaseApp?
                val result = value as TaskCompletionSource<Map<String?, Any?>>?
                val plugin = extra as FlutterFirebaseCorePlugin?
                FlutterFirebaseCorePlugin.f(context, result, plugin)
            }
            18 -> {
                // The task and result are passed to the helper in the opposite order from the
                // slots: plugin, result, task.
                val plugin = target as kotlin.jvm.internal.s_2?
                val task = value as Task<*>?
                val result = extra as DatabaseResult?
                FirebaseDatabasePlugin.l(plugin, result, task)
            }
            19 ->
            {
                val api: GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp? = target as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?
                val collectionPath: String? = value as String?
                val result: GeneratedAndroidFirebaseFirestore.VoidResult? = extra as GeneratedAndroidFirebaseFirestore.VoidResult?
                FlutterFirebaseFirestorePlugin.L(api, collectionPath, result)
            }
            20 -> {
                val request: GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest? = target as GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest?
                val api: GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp? = value as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?
                val result: GeneratedAndroidFirebaseFirestore.Result<*>? = extra as GeneratedAndroidFirebaseFirestore.Result<*>?
                FlutterFirebaseFirestorePlugin.R(request, api, result)
            }
            21 ->
            {
                val api: GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp? = target as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?
                val request: GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest? = value as GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest?
                val result: GeneratedAndroidFirebaseFirestore.VoidResult? = extra as GeneratedAndroidFirebaseFirestore.VoidResult?
                FlutterFirebaseFirestorePlugin.z(api, request, result)
            }
            22 -> {
                val api: GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp? = target as GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp?
                val futures: List<*>? = value as List<*>?
                val result: GeneratedAndroidFirebaseFirestore.VoidResult? = extra as GeneratedAndroidFirebaseFirestore.VoidResult?
                FlutterFirebaseFirestorePlugin.N(api, futures, result)
            }
            23 -> {
                // The error comes from value and the arguments from extra, the same order the
                // helper takes them in.
                val sink: EventChannel.EventSink? = target as EventChannel.EventSink?
                val error: FirebaseFirestoreException? = value as FirebaseFirestoreException?
                val arguments: Map<String, Any?>? = extra as Map<String, Any?>?
                QuerySnapshotsStreamHandler.b(sink, error, arguments)
            }
            24 -> {
                val client: WebViewClientProxyApi.WebViewClientImpl? = target as WebViewClientProxyApi.WebViewClientImpl?
                val view: WebView? = value as WebView?
                val request: WebResourceRequest? = extra as WebResourceRequest?
                WebViewClientProxyApi.WebViewClientImpl.e(client, view, request)
            }
            25 -> {
                val client: WebViewClientProxyApi.WebViewClientImpl? = target as WebViewClientProxyApi.WebViewClientImpl?
                val view: WebView? = value as WebView?
                val request: ClientCertRequest? = extra as ClientCertRequest?
                WebViewClientProxyApi.WebViewClientImpl.s(client, view, request)
            }
            26 -> {
                // Kind 26 sets up emoji font loading with the given executor, and reports any
                // failure to the loading context.
                val initializer: EmojiInitializer = target as EmojiInitializer
                val context: Context = value as Context
                val executor: ThreadPoolExecutor = extra as ThreadPoolExecutor
                try {
                    val fontConfig = StringUtil.createFontConfig(initializer.appContext)
                    if (fontConfig == null) {
                        // A missing font provider is thrown here so it reaches the catch below,
                        // which reports it and shuts the executor down, the same as a real
                        // failure.
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = fontConfig.loader as FontMetadataLoader
                    // The executor is set under the loader's lock before load starts, so the
                    // loader sees it when loading begins.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    fontConfig.loader.load(ExecutorCallback(context, executor))
                } catch (e: Throwable) {
                    // Any Throwable, errors included, is reported once through onFailure. The
                    // executor is then shut down, since no load will run on it.
                    context.onFailure(e)
                    executor.shutdown()
                }
            }
            27 -> {
                // Kind 27 looks up an image blob by its url, records the access time when one is
                // found, and always hands the result to the listener.
                val cache: ImageCache = target as ImageCache
                val address: String? = value as String?
                val selectionArgs = arrayOf(address)
                val listener: ImageCallback = extra as ImageCallback

                val db: SQLiteDatabase = cache.helper.writableDatabase
                var imageBytes: ByteArray? = null

                val cursor: Cursor = db.query(
                    "IMAGES",
                    null,
                    "url = ?",
                    selectionArgs,
                    null,
                    null,
                    null
                )

                try {
                    // When several rows match the url, each one overwrites imageBytes, so the last
                    // row's blob wins.
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if there is no
                        // image column. The catch logs it and the lookup goes on with whatever was
                        // read before, which is null if no row was read.
                        val index = cursor.getColumnIndexOrThrow("image")
                        imageBytes = cursor.getBlob(index)
                    }
                } catch (ex: IllegalArgumentException) {
                    AnalyticsLogger.getInstance().log(
                        "CFAnalyticsDatabase",
                        "Handled Gracefully, message: ${ex.message}"
                    )
                } finally {
                    cursor.close()
                }

                if (imageBytes != null) {
                    // The time is stored in whole seconds, so 5,250 ms becomes 5.
                    val timestamp = System.currentTimeMillis() / 1000
                    val whereArgs = arrayOf(address)
                    val values = ContentValues().apply {
                        put("accessed_timestamp", timestamp)
                    }
                    db.update("IMAGES", values, "url = ?", whereArgs)
                    db.close()
                }

                db.close()

                // The listener is called on every path that gets this far, with null when no blob
                // was found.
                listener.onResult(imageBytes)
            }
            else -> {
                // All other kinds rebuild the payment options dialog on the activity.
                val activity: CashfreeNativeCheckoutActivity = target as CashfreeNativeCheckoutActivity
                val paymentOptions: PaymentOptions = value as PaymentOptions
                val model: OrderDetails = extra as OrderDetails
                // When there are no payment options, nothing changes and the existing dialog stays
                // as it is.
                if (paymentOptions.options.size > 0) {
                    val dialog: Dialog? = activity.C
                    // A dialog that is still showing is dismissed before the field is replaced, so
                    // two dialogs are not left on screen.
                    if (dialog != null && dialog.isShowing) {
                        activity.C.dismiss()
                    }
                    // The new dialog is stored even when it is not shown below, so the next run
                    // finds and replaces it.
                    activity.C = CheckoutDialog(activity, paymentOptions, model, activity.y, activity)
                    // show is skipped on a finishing or destroyed activity, because showing a
                    // dialog on a window that is going away fails.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.C.show()
                    }
                }
            }
        }
    }
}
