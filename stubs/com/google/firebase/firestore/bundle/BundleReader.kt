// Stand-in for Firestore's BundleReader: reads a bundle's documents, one "path=value" line each.
package com.google.firebase.firestore.bundle

class BundleReader(private val bundle: String) {

    /**
     * Reads plain lines and skips those without '=', unlike Firestore, which reads length-prefixed
     * JSON bundles.
     */
    fun documents(): Map<String, String> =
        bundle.lines().filter { it.contains('=') }.associate { it.substringBefore('=') to it.substringAfter('=') }
}
