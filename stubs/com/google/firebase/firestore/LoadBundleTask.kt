// Stand-in for Firestore's LoadBundleTask: the progress of a bundle load.
package com.google.firebase.firestore

class LoadBundleTask {
    @JvmField var documentsLoaded = 0
    @JvmField var finished = false
}
