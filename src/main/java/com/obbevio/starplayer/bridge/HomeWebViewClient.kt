/*
 * Drives the home WebView's page lifecycle. onPageStarted shows and restarts the progress
 * indicator only when it is hidden. onPageFinished hides it, ends the swipe refresh, clears
 * history when flagged and calls the token connector once per client instance. Both
 * shouldOverrideUrlLoading overloads run the same checks in the same order: payment URLs are
 * consumed first, then the two bridge marker URLs trigger script injection or a message-queue
 * flush on the WVJBWebView, and any other URL goes to BridgeWebViewClient.
 */
package com.obbevio.starplayer.bridge

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obbevio.starplayer.common.PaymentSchemeLauncher
import com.obbevio.starplayer.util.jsbridge.BridgeWebViewClient
import com.obbevio.starplayer.util.jsbridge.WVJBWebView
import com.rey.material.widget.ProgressView

/**
 * WebViewClient for the home screen. Hides the loading indicator,
 * releases swipe-to-refresh, clears page history if asked, and connects
 * the app token after the first page load.
 */
class HomeWebViewClient(
        val webView: WVJBWebView,
        val mLoadingProgress: ProgressView,
        val mSwipeRefresh: SwipeRefreshLayout,
        val tokenConnector: TokenConnector
) : BridgeWebViewClient(webView) {
    /**
     * Set after the first finished page, so connectAppToken runs once for this client even when
     * later pages load or reload.
     */
    private var tokenConnected = false
    /**
     * When true, the next finished page clears the WebView history once and resets the flag.
     */
    private var clearHistoryPending = false

    override fun onPageFinished(view: WebView, url: String) {
        // Dismiss loading animation
        mLoadingProgress.stop()
        mLoadingProgress.visibility = View.GONE
        // Release SwipeRefreshLayout
        mSwipeRefresh.isRefreshing = false
        if (clearHistoryPending) {
            clearHistoryPending = false
            webView.clearHistory()
        }

        if (tokenConnected.not()) {
            tokenConnector.connectAppToken()
            tokenConnected = true
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The visibility check keeps a second page start, such as a redirect, from resetting an
        // animation that is already running.
        if (mLoadingProgress.visibility == View.GONE) {
            mLoadingProgress.visibility = View.VISIBLE
            mLoadingProgress.setProgress(0f)
            mLoadingProgress.start()
        }

    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // These checks run only when SDK_INT is at least LOLLIPOP; otherwise the request goes
        // straight to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val urlString = request?.url.toString()
            // Payment URLs are checked first, so a payment URL is consumed even if it also
            // contains a bridge marker.
            if (PaymentSchemeLauncher.isCompPaymentProcess(urlString, view?.context!!)) {
                return true
            }
            if (urlString.contains("__BRIDGE_LOADED__")) {
                // bridge marker URL
                webView.injectJavascriptFile()
                return true
            }
            if (urlString.contains("__WVJB_QUEUE_MESSAGE__")) {
                // bridge marker URL
                webView.flushMessageQueue()
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Runs the same checks in the same order as the request-based overload, but takes the URL
     * string directly.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (PaymentSchemeLauncher.isCompPaymentProcess(url, view.context)) {
            return true
        }
        if (url.contains("__BRIDGE_LOADED__")) {
            // bridge marker URL
            webView.injectJavascriptFile()
            return true
        }
        if (url.contains("__WVJB_QUEUE_MESSAGE__")) {
            // bridge marker URL
            webView.flushMessageQueue()
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
