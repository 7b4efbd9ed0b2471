// Stand-in for the Flutter WebView plugin's client proxy: the client keeps the requests handed to it, in place of
// the Flutter side, and cancels certificate requests, having no certificate to give.
package io.flutter.plugins.webviewflutter

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientProxyApi {
    class WebViewClientImpl : WebViewClient() {
        val requests = ArrayList<WebResourceRequest?>()

        companion object {
            fun e(client: WebViewClientImpl?, view: WebView?, request: WebResourceRequest?) = client!!.requests.add(request)

            fun s(client: WebViewClientImpl?, view: WebView?, request: ClientCertRequest?) = request!!.cancel()
        }
    }
}
