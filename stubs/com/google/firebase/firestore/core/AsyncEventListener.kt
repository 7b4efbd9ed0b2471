// Stand-in for Firestore's AsyncEventListener: hands each event, a value or an error, to its listener.
package com.google.firebase.firestore.core

import com.google.firebase.firestore.FirebaseFirestoreException

class AsyncEventListener<T>(private val listener: (T?, FirebaseFirestoreException?) -> Unit) {
    companion object {
        /**
         * There is no mute check here, unlike Firestore's listener, which drops events once muted.
         */
        fun a(subscriber: AsyncEventListener<Any?>?, value: Any?, error: FirebaseFirestoreException?) = subscriber!!.listener(value, error)
    }
}
