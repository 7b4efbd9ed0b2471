// Stand-in for Firestore's FirestoreClient: an in-memory store that takes writes, bundles and named queries.
@file:Suppress("UNCHECKED_CAST")

package com.google.firebase.firestore.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.PipelineResultObserver
import com.google.firebase.firestore.bundle.BundleReader
import pipeline.PipelineResult

/**
 * Keeps documents and named queries in two in-memory maps only, unlike Firestore's client, which
 * works through a local store and the backend.
 */
class FirestoreClient {
    val documents = HashMap<String, Any?>()
    val namedQueries = HashMap<String, Any?>()

    companion object {
        /** Applies the writes, (path, value) pairs, and completes the task. */
        fun d(client: FirestoreClient?, stream: List<*>?, result: TaskCompletionSource<Void>?) {
            client!!.documents.putAll(stream as List<Pair<String, Any?>>)
            result!!.setResult(null)
        }

        fun h(client: FirestoreClient?, progress: BundleReader?, resultTask: LoadBundleTask?) {
            val loaded = progress!!.documents()
            client!!.documents.putAll(loaded)
            resultTask!!.documentsLoaded = loaded.size
        }

        fun l(client: FirestoreClient?, result: PipelineResult?, observer: PipelineResultObserver?) = observer!!.onNext(result)

        fun m(client: FirestoreClient?, tag: String?, result: TaskCompletionSource<*>?) =
            (result as TaskCompletionSource<Any?>).setResult(client!!.namedQueries[tag])
    }
}
