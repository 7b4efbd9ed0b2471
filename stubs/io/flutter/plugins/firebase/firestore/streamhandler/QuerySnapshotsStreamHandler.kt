// Stand-in for the FlutterFire query snapshots stream handler: the body that reports an error to the sink.
package io.flutter.plugins.firebase.firestore.streamhandler

import com.google.firebase.firestore.FirebaseFirestoreException
import io.flutter.plugin.common.EventChannel

class QuerySnapshotsStreamHandler {
    companion object {
        fun b(sink: EventChannel.EventSink?, error: FirebaseFirestoreException?, arguments: Map<String, Any?>?) =
            sink!!.error("firebase_firestore", error!!.message, arguments)
    }
}
