// Stand-in for the FlutterFire database plugin: the body that answers a task's outcome.
package io.flutter.plugins.firebase.database

import com.google.android.gms.tasks.Task
import kotlin.jvm.internal.s_2
import responses.DatabaseResult

class FirebaseDatabasePlugin {
    companion object {
        fun l(plugin: s_2?, result: DatabaseResult?, task: Task<*>?) =
            if (task!!.isSuccessful) result!!.success(task.result) else result!!.failure(task.exception)
    }
}
