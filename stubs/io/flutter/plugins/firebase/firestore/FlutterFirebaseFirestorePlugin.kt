// Stand-in for the FlutterFire Firestore plugin's minified call bodies, over an in-memory store of "app/path" documents.
@file:Suppress("UNCHECKED_CAST")

package io.flutter.plugins.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.*

object FlutterFirebaseFirestorePlugin {
    val documents = HashMap<String, Any?>()
    /** App name to the last cache index request applied to it. */
    val indexRequests = HashMap<String, PersistenceCacheIndexManagerRequest?>()

    /** Deletes the collection's documents. */
    fun L(app: FirestorePigeonFirebaseApp?, collectionPath: String?, result: VoidResult?) {
        documents.keys.removeIf { it.substringBeforeLast('/') == "${app!!.appName}/$collectionPath" }
        result!!.success()
    }

    /** Answers the document's data. */
    fun R(request: DocumentReferenceRequest?, app: FirestorePigeonFirebaseApp?, result: Result<*>?) =
        (result as Result<Any?>).success(documents["${app!!.appName}/${request!!.path}"])

    fun z(app: FirestorePigeonFirebaseApp?, request: PersistenceCacheIndexManagerRequest?, result: VoidResult?) {
        indexRequests[app!!.appName] = request
        result!!.success()
    }

    /** Answers once every task has finished: success, or the first failure. */
    fun N(app: FirestorePigeonFirebaseApp?, futures: List<*>?, result: VoidResult?) {
        val tasks = futures as List<Task<*>>
        Tasks.whenAll(tasks).addOnCompleteListener({ it.run() }) {
            val failure = tasks.firstNotNullOfOrNull { it.exception }
            if (failure == null) result!!.success() else result!!.error(failure)
        }
    }
}
