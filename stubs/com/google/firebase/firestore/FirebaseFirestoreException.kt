// Stand-in for Firestore's FirebaseFirestoreException (no registry serves the Firestore SDK's code used here).
package com.google.firebase.firestore

/**
 * Carries only a message, unlike Firestore's exception, which also carries an error code.
 */
class FirebaseFirestoreException(message: String) : Exception(message)
