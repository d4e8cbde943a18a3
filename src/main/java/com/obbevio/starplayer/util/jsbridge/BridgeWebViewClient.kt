/*
 * Subclasses must keep the super call here, because onNewPage() makes WVJBWebView hold
 * callHandler() messages until injectJavascriptFile() runs for the new page.
 */
package com.obbevio.starplayer.util.jsbridge

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of a WVJBWebView: a page that starts loading has no bridge yet.
 */
open class BridgeWebViewClient(private val webView: WVJBWebView) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webView.onNewPage()
    }
}
