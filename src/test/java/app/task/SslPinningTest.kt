/*
 * Runs kind 4 three times against a local HTTPS server that presents the keystore's certificate.
 * The runs use the certificate's own SHA-256 fingerprint, a fingerprint that cannot match, and a
 * host that cannot resolve. check() posts through a main-looper handler and idles it, so each
 * answer is collected before the call returns.
 */
package app.task

import android.os.*
import com.sun.net.httpserver.*
import io.flutter.plugin.common.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pinning.SslPinningHandler
import java.net.InetSocketAddress
import java.security.*
import javax.net.ssl.*

/** Pins against an HTTPS server on 127.0.0.1 with the self-signed certificate of src/test/resources/pinning.p12. */
@RunWith(RobolectricTestRunner::class)
class SslPinningTest {
    private val password = "secret".toCharArray()
    private val keys = KeyStore.getInstance("PKCS12").apply { load(java.io.File("src/test/resources/pinning.p12").inputStream(), password) }
    // The same keystore supplies the server's key and the client's trusted certificates, so the
    // self-signed certificate passes TLS.
    private val tls = SSLContext.getInstance("TLS").apply {
        init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
    }

    private fun check(url: String, fingerprint: String): String {
        val answers = ArrayList<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add("$result") }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
        }
        // In checkPinning, type "SHA256" becomes "SHA-256" (uppercase, strip "SHA" and "-", prefix
        // "SHA-"), and timeout 5 becomes 5000 ms for both connect and read.
        val args = hashMapOf("url" to url, "fingerprints" to listOf(fingerprint), "headers" to mapOf("Accept" to "*/*"), "timeout" to 5, "type" to "SHA256")
        DispatchTask(SslPinningHandler(Handler(Looper.getMainLooper())), MethodCall("check", args), result, 4).run()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if a check posts no answer or more than one.
        return answers.single()
    }

    @Test
    fun kind4AnswersWhetherTheServerCertificateMatches() {
        // Sets the default for all new HttpsURLConnections, including the one checkPinning opens.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        // Port 0 takes any free port, which is read back from server.address.
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        // Answers 204, where -1 means no response body follows.
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        val url = "https://127.0.0.1:${server.address.port}/"
        // Produces colon-separated uppercase hex; checkPinning strips the colons and lowercases
        // the text before comparing.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(keys.getCertificate(keys.aliases().nextElement()).encoded).joinToString(":") { "%02X".format(it) }
        try {
            assertEquals("CONNECTION_SECURE", check(url, fingerprint))
            // Stripped to "0011", four hex digits can never equal the 64-digit hex of a SHA-256
            // digest.
            assertEquals("CONNECTION_NOT_SECURE", check(url, "00:11"))
            // The reserved .invalid name never resolves, so the host lookup fails.
            assertEquals("NO_HOST", check("https://pinning.invalid/", fingerprint))
        } finally {
            server.stop(0)
        }
    }
}
