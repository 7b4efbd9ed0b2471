// Stand-in for Firestore's LoadBundleTask: the progress of a bundle load.
package com.google.firebase.firestore

/**
 * Holds the count itself, unlike Firestore's LoadBundleTask, a Task whose progress snapshots carry
 * it.
 */
class LoadBundleTask {
    var documentsLoaded = -1
}
