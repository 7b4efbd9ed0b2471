package app.task

import android.os.*
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pinning.SslPinningHandler
import java.io.File
import java.net.InetSocketAddress
import java.security.*
import javax.net.ssl.*

@RunWith(RobolectricTestRunner::class)
class SslPinningTest {
    private val server: HttpsServer
    private val fingerprint: String

    init {
        val file = File.createTempFile("pin", ".p12").apply { delete(); deleteOnExit() }
        ProcessBuilder("keytool", "-genkeypair", "-keystore", file.path, "-storetype", "PKCS12", "-storepass", "secret",
            "-alias", "s", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1").inheritIO().start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
        fingerprint = MessageDigest.getInstance("SHA-256").digest(keys.getCertificate("s").encoded).joinToString(":") { "%02X".format(it) }
        val context = SSLContext.getInstance("TLS")
        context.init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, "secret".toCharArray()) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(context)
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun check(url: String, fingerprint: String): String {
        val answers = ArrayList<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add("$result") }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
        }
        val args = hashMapOf<String, Any>("url" to url, "fingerprints" to listOf(fingerprint),
            "headers" to mapOf("Accept" to "*/*"), "timeout" to 5, "type" to "SHA256")
        DispatchTask(SslPinningHandler(Handler(Looper.getMainLooper())), MethodCall("check", args), result, 4).run()
        shadowOf(Looper.getMainLooper()).idle()
        return answers.single()
    }

    @Test
    fun kind4AnswersWhetherTheServerCertificateMatches() {
        val url = "https://127.0.0.1:${server.address.port}/"
        assertEquals("CONNECTION_SECURE", check(url, fingerprint.lowercase()))
        assertEquals("CONNECTION_NOT_SECURE", check(url, "00:11"))
        assertEquals("NO_HOST", check("https://pinning.invalid/", fingerprint))
    }
}
