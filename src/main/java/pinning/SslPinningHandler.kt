package pinning

import android.os.Handler
import java.net.URL
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection

/** Answers SSL pinning checks; the answers are posted through mainHandler. */
class SslPinningHandler(val mainHandler: Handler?) {

    companion object {
        /** Whether the https server's certificate, digested with type (SHA1 or SHA256), has one of the fingerprints. */
        fun checkPinning(url: String, fingerprints: List<String>, headers: Map<String, String>, timeout: Int, type: String): Boolean {
            val connection = URL(url).openConnection() as HttpsURLConnection
            // timeout is in seconds: 5 gives 5000 ms, for both connect and read.
            connection.connectTimeout = timeout * 1000
            connection.readTimeout = timeout * 1000
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            try {
                connection.connect()
                // Only the first certificate of the chain, the server's own, is digested.
                val certificate = connection.serverCertificates[0]
                // SHA256, sha-256 and 256 all become SHA-256; SHA1 becomes SHA-1.
                val algorithm = "SHA-" + type.uppercase().removePrefix("SHA").removePrefix("-")
                val digest = MessageDigest.getInstance(algorithm).digest(certificate.encoded)
                val fingerprint = digest.joinToString("") { "%02x".format(it) }
                // Fingerprints are compared as lowercase hex with separators dropped, so AB:CD
                // matches abcd.
                return fingerprints.any { it.replace(Regex("[^0-9A-Fa-f]"), "").lowercase() == fingerprint }
            } finally {
                // Runs even when connect throws.
                connection.disconnect()
            }
        }
    }
}
