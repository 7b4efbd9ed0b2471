// Stand-in for the FlutterFire Firestore plugin's generated messages: the requests and results its calls take.
package io.flutter.plugins.firebase.firestore

class GeneratedAndroidFirebaseFirestore {

    class FirestorePigeonFirebaseApp(val appName: String)

    class DocumentReferenceRequest(val path: String)

    enum class PersistenceCacheIndexManagerRequest { ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES }

    interface VoidResult {
        fun success()

        fun error(error: Throwable)
    }

    fun interface Result<T> {
        fun success(result: T)
    }
}
