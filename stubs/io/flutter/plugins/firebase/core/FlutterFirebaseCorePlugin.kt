// Stand-in for the FlutterFire core plugin: the body that answers a FirebaseApp's name and options.
package io.flutter.plugins.firebase.core

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class FlutterFirebaseCorePlugin {
    companion object {
        fun f(app: FirebaseApp?, result: TaskCompletionSource<Map<String?, Any?>>?, plugin: FlutterFirebaseCorePlugin?) {
            val options = app!!.options
            result!!.setResult(mapOf("name" to app.name, "options" to mapOf("apiKey" to options.apiKey, "appId" to options.applicationId)))
        }
    }
}
