package com.obbevio.starplayer.util.jsbridge

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of a WVJBWebView: a page that starts loading has no bridge yet, a finished page
 * gets it injected, and the bridge's marker URLs (__BRIDGE_LOADED__, __WVJB_QUEUE_MESSAGE__) are
 * handled instead of loaded.
 */
open class BridgeWebViewClient(private val webView: WVJBWebView) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webView.onNewPage()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        webView.injectJavascriptFile()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.contains("__BRIDGE_LOADED__")) {
            webView.injectJavascriptFile()
            return true
        }
        if (url.contains("__WVJB_QUEUE_MESSAGE__")) {
            webView.flushMessageQueue()
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
