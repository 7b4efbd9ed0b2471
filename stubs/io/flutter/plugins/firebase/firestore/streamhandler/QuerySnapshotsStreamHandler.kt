// Stand-in for the FlutterFire Firestore plugin's query snapshots stream handler: the body that reports an error.
package io.flutter.plugins.firebase.firestore.streamhandler

import com.google.firebase.firestore.FirebaseFirestoreException
import io.flutter.plugin.common.EventChannel

class QuerySnapshotsStreamHandler {
    companion object {
        /** Sends the error to the sink, with the arguments as its details. */
        @JvmStatic
        fun b(sink: EventChannel.EventSink?, error: FirebaseFirestoreException?, arguments: Map<String, Any?>?) {
            sink!!.error("firebase_firestore", error!!.message, arguments)
        }
    }
}
