// Stand-in for the Flutter WebView plugin's WebViewClient proxy: its client keeps the requests it is handed,
// in place of the Flutter side.
package io.flutter.plugins.webviewflutter

import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewClientProxyApi {

    class WebViewClientImpl : WebViewClient() {
        @JvmField val requests = ArrayList<WebResourceRequest?>()

        companion object {
            /** Hands the request to the client. */
            @JvmStatic
            fun e(client: WebViewClientImpl?, view: WebView?, request: WebResourceRequest?) {
                client!!.requests.add(request)
            }

            /** Cancels the client-certificate request: there is no certificate to give. */
            @JvmStatic
            fun s(client: WebViewClientImpl?, view: WebView?, request: ClientCertRequest?) {
                request!!.cancel()
            }
        }
    }
}
