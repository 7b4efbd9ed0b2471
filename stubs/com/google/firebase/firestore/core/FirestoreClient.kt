// Stand-in for Firestore's FirestoreClient: an in-memory local store that takes writes, bundles and named queries.
package com.google.firebase.firestore.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.PipelineResultObserver
import com.google.firebase.firestore.bundle.BundleReader
import pipeline.PipelineResult

class FirestoreClient {
    @JvmField val documents = HashMap<String, Any?>()
    @JvmField val namedQueries = HashMap<String, Any?>()

    companion object {
        /** Applies a batch of writes (path to value pairs) and completes the task. */
        @JvmStatic
        fun d(client: FirestoreClient?, stream: List<*>?, result: TaskCompletionSource<Void>?) {
            stream!!.forEach { val (path, value) = it as Pair<*, *>; client!!.documents[path as String] = value }
            result!!.setResult(null)
        }

        /** Loads the bundle's documents and records the progress in the load task. */
        @JvmStatic
        fun h(client: FirestoreClient?, progress: BundleReader?, resultTask: LoadBundleTask?) {
            val loaded = progress!!.documents()
            client!!.documents.putAll(loaded)
            resultTask!!.documentsLoaded = loaded.size
            resultTask.finished = true
        }

        /** Hands the pipeline result to its observer. */
        @JvmStatic
        fun l(client: FirestoreClient?, result: PipelineResult?, observer: PipelineResultObserver?) {
            observer!!.onNext(result)
        }

        /** Completes the task with the named query kept under the tag (null when there is none). */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun m(client: FirestoreClient?, tag: String?, result: TaskCompletionSource<*>?) {
            (result as TaskCompletionSource<Any?>).setResult(client!!.namedQueries[tag])
        }
    }
}
