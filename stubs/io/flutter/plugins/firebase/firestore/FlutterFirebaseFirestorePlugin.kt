// Stand-in for the FlutterFire Firestore plugin: its minified call bodies, over an in-memory store per app.
@file:Suppress("UNCHECKED_CAST")

package io.flutter.plugins.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.PersistenceCacheIndexManagerRequest
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.VoidResult

object FlutterFirebaseFirestorePlugin {
    /** App name to its documents, by path. */
    @JvmField val documents = HashMap<String, HashMap<String, Map<String, Any?>>>()
    /** App name to whether its cache indexes are made automatically. */
    @JvmField val indexAutoCreation = HashMap<String, Boolean>()

    private fun store(app: FirestorePigeonFirebaseApp?) = documents.getOrPut(app!!.appName) { HashMap() }

    /** Deletes the documents of the collection. */
    @JvmStatic
    fun L(app: FirestorePigeonFirebaseApp?, collectionPath: String?, result: VoidResult?) {
        store(app).keys.removeIf { it.substringBeforeLast('/') == collectionPath }
        result!!.success()
    }

    /** Answers the document's data (null when there is no document). */
    @JvmStatic
    fun R(request: GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest?, app: FirestorePigeonFirebaseApp?, result: GeneratedAndroidFirebaseFirestore.Result<*>?) {
        (result as GeneratedAndroidFirebaseFirestore.Result<Any?>).success(store(app)[request!!.path])
    }

    /** Applies the cache index request to the app. */
    @JvmStatic
    fun z(app: FirestorePigeonFirebaseApp?, request: PersistenceCacheIndexManagerRequest?, result: VoidResult?) {
        when (request!!) {
            PersistenceCacheIndexManagerRequest.ENABLE_INDEX_AUTO_CREATION -> indexAutoCreation[app!!.appName] = true
            PersistenceCacheIndexManagerRequest.DISABLE_INDEX_AUTO_CREATION -> indexAutoCreation[app!!.appName] = false
            PersistenceCacheIndexManagerRequest.DELETE_ALL_INDEXES -> indexAutoCreation.remove(app!!.appName)
        }
        result!!.success()
    }

    /** Answers once every task has finished: success, or the first failure's exception. */
    @JvmStatic
    fun N(app: FirestorePigeonFirebaseApp?, futures: List<*>?, result: VoidResult?) {
        Tasks.whenAll(futures as List<Task<*>>).addOnCompleteListener({ it.run() }) { done ->
            if (done.isSuccessful) result!!.success() else result!!.error(done.exception!!)
        }
    }
}
