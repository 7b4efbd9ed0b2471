// Stand-in for the FlutterFire Firestore plugin's minified call bodies, over an in-memory store of "app/path" documents.
@file:Suppress("UNCHECKED_CAST")

package io.flutter.plugins.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.*

object FlutterFirebaseFirestorePlugin {
    val documents = HashMap<String, Any?>()
    val indexAutoCreation = HashMap<String, Boolean>()

    /** Deletes the collection's documents. */
    fun L(app: FirestorePigeonFirebaseApp?, collectionPath: String?, result: VoidResult?) {
        documents.keys.removeIf { it.substringBeforeLast('/') == "${app!!.appName}/$collectionPath" }
        result!!.success()
    }

    /** Answers the document's data. */
    fun R(request: DocumentReferenceRequest?, app: FirestorePigeonFirebaseApp?, result: Result<*>?) =
        (result as Result<Any?>).success(documents["${app!!.appName}/${request!!.path}"])

    fun z(app: FirestorePigeonFirebaseApp?, request: PersistenceCacheIndexManagerRequest?, result: VoidResult?) {
        when (request!!) {
            PersistenceCacheIndexManagerRequest.DELETE_ALL_INDEXES -> indexAutoCreation.remove(app!!.appName)
            else -> indexAutoCreation[app!!.appName] = request == PersistenceCacheIndexManagerRequest.ENABLE_INDEX_AUTO_CREATION
        }
        result!!.success()
    }

    /** Answers once every task has finished: success, or the first failure. */
    fun N(app: FirestorePigeonFirebaseApp?, futures: List<*>?, result: VoidResult?) {
        Tasks.whenAll(futures as List<Task<*>>).addOnCompleteListener({ it.run() }) {
            if (it.isSuccessful) result!!.success() else result!!.error(it.exception!!)
        }
    }
}
