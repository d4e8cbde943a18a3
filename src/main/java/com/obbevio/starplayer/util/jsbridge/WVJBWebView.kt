/*
 * Three tables connect the two sides: handlers by name for page calls, responseCallbacks by
 * native_cb id for the page's answers to app calls, and startupMessages, which is non-null while
 * the current page still lacks the bridge. Page messages arrive on the JavaScript thread and are
 * dispatched on the main looper, and outgoing script always goes through evaluateJavascript on the
 * main thread. For file choosing to work, the host must call setActivity and forward its activity
 * results to onActivityResult. Queued calls reach a page only after injectJavascriptFile runs for
 * that page.
 */
package com.obbevio.starplayer.util.jsbridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.rey.material.widget.ProgressView
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * WebView with a JSON message bridge to its page.
 *
 * injectJavascriptFile() defines window.WebViewJavascriptBridge in the page (registerHandler(name, fn),
 * callHandler(name, data, cb)) and then runs the functions the page left in window.WVJBCallbacks.
 * The page sends {handlerName, data, callbackId} or {responseId, responseData} as JSON text to
 * postMessage() of the "WVJBInterface" object; the app answers through executeJavascript() with
 * WebViewJavascriptBridge._handleMessageFromNative(message). Messages from callHandler() wait in a
 * queue until the bridge is injected in the current page.
 */
class WVJBWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * In dispatch, request always gets a non-null BridgeResponseCallback, and that callback's
     * sendCallBack leads back to this handler's sendCallBack.
     */
    interface BridgeHandler {
        /** A page call; data is the message's data (JSON text becomes a JSONObject). */
        fun request(data: Any?, callback: BridgeResponseCallback?)

        fun sendCallBack(data: JSONObject?)
    }

    interface BridgeResponseCallback {
        /** Answers the call; data is sent to the page as JSON where it parses, else as text. */
        fun callback(data: String)

        /** Hands data back to the app side: the called BridgeHandler's sendCallBack. */
        fun sendCallBack(data: JSONObject)
    }

    /**
     * dispatch runs on this handler, and executeJavascript calls made from other threads are
     * posted here.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registering the same name a second time replaces the earlier handler.
     */
    private val handlers = HashMap<String, BridgeHandler>()
    /**
     * An entry is removed when the page answers, so a call the page never answers keeps its entry.
     */
    private val responseCallbacks = HashMap<String, BridgeResponseCallback>()
    /**
     * Null means the current page has the bridge, and a list means messages wait. It starts as a
     * list, so calls made before the first injection are queued.
     */
    private var startupMessages: MutableList<JSONObject>? = ArrayList()
    /**
     * This counter grows with each callHandler that has a callback, giving ids native_cb_1,
     * native_cb_2 and so on, which stay apart from the page's own cb_N ids.
     */
    private var uniqueId = 0
    private var activity: AppCompatActivity? = null
    private var loadingProgress: ProgressView? = null
    /**
     * This is the chooser callback waiting for onActivityResult; only one is kept at a time.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    init {
        settings.javaScriptEnabled = true
        // The name must match WVJBInterface in BRIDGE_JS, and only @JavascriptInterface methods,
        // here postMessage, can be called from the page.
        addJavascriptInterface(this, "WVJBInterface")
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100 and is scaled to a fraction, so 45 becomes 0.45f.
                loadingProgress?.setProgress(newProgress / 100f)
            }

            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                // With no activity the request is declined and the callback is left untouched.
                val host = activity ?: return false
                // A chooser that is still unanswered gets null, which means cancelled, before the
                // new callback replaces it.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = callback
                try {
                    host.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE)
                } catch (e: ActivityNotFoundException) {
                    // The callback is dropped so that onActivityResult cannot answer a request
                    // that was declined by returning false.
                    filePathCallback = null
                    return false
                }
                return true
            }
        }
    }

    fun setActivity(activity: AppCompatActivity?) {
        this.activity = activity
    }

    fun setLoadingProgress(progress: ProgressView?) {
        loadingProgress = progress
    }

    /** Delivers the file chooser's result (request code 101) to the page. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) return
        filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        // The callback is cleared after one answer, so a later result with the same code has
        // nothing to deliver to. parseResult gives null for a cancelled chooser.
        filePathCallback = null
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler) {
        handlers[handlerName] = handler
    }

    fun unRegisterHandler(handlerName: String) {
        handlers.remove(handlerName)
    }

    /** Calls the page's handler handlerName; callback gets the page's answer as text. */
    fun callHandler(handlerName: String, data: String?, callback: BridgeResponseCallback?) {
        // parse turns JSON text into a value, so "{\"a\":1}" goes out as an object and "12" as a
        // number. Null data leaves the key out, because putting null removes it.
        val message = JSONObject().put("handlerName", handlerName).put("data", parse(data))
        if (callback != null) {
            // The pre-increment makes the first id native_cb_1.
            val callbackId = "native_cb_" + (++uniqueId)
            responseCallbacks[callbackId] = callback
            message.put("callbackId", callbackId)
        }
        // The local copy allows a smart cast on the mutable property.
        val queue = startupMessages
        if (queue != null) queue.add(message) else send(message)
    }

    /** Runs script in the page, on the main thread. */
    fun executeJavascript(script: String) {
        // WebView calls belong on the main thread, so from any other thread the script is posted
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null)
        } else {
            mainHandler.post { evaluateJavascript(script, null) }
        }
    }

    /** Defines the page's bridge, then sends the messages queued for it. */
    fun injectJavascriptFile() {
        // The bridge script must run first, because queued messages call _handleMessageFromNative,
        // which exists only after it. Called on the main thread, both run in this order.
        executeJavascript(BRIDGE_JS)
        flushMessageQueue()
    }

    /** Sends the messages callHandler() queued before the bridge was injected. */
    fun flushMessageQueue() {
        val queue = startupMessages ?: return
        // The queue is set to null before sending, so later calls go straight to send, and a
        // second flush stops at the null check.
        startupMessages = null
        queue.forEach { send(it) }
    }

    /** A new page has no bridge yet: queue callHandler() messages until it is injected again. */
    internal fun onNewPage() {
        // A queue that still holds unsent messages is kept, so those messages go to the new page's
        // bridge.
        if (startupMessages == null) startupMessages = ArrayList()
    }

    /** Entry of the page's messages (JavaScript thread); each is handled on the main looper. */
    @JavascriptInterface
    fun postMessage(json: String) {
        val message = try {
            JSONObject(json)
        } catch (e: JSONException) {
            // Malformed text is logged and dropped, and the page gets no answer.
            Log.w(TAG, "bad bridge message: $json")
            return
        }
        // The message is parsed on the JavaScript thread and handled on the main looper, where the
        // handlers and callbacks tables are read.
        mainHandler.post { dispatch(message) }
    }

    private fun dispatch(message: JSONObject) {
        // optString gives "" when the key is absent, so only a message with a non-empty responseId
        // counts as an answer.
        val responseId = message.optString("responseId")
        if (responseId.isNotEmpty()) {
            // The entry is removed on use, so each answer runs its callback once and an unknown id
            // is ignored. An object answer arrives as its JSON text, and a missing one as "".
            responseCallbacks.remove(responseId)?.callback(message.opt("responseData")?.toString() ?: "")
            return
        }
        val handlerName = message.optString("handlerName")
        val handler = handlers[handlerName]
        if (handler == null) {
            Log.w(TAG, "no handler for $handlerName")
            return
        }
        // This is empty when the page passed no callback, in which case callback() sends nothing.
        val callbackId = message.optString("callbackId")
        handler.request(parse(message.opt("data")), object : BridgeResponseCallback {
            override fun callback(data: String) {
                if (callbackId.isNotEmpty()) {
                    send(JSONObject().put("responseId", callbackId).put("responseData", parse(data)))
                }
            }

            // This stays on the app side: it forwards to the handler that got the request, and
            // nothing goes to the page.
            override fun sendCallBack(data: JSONObject) {
                handler.sendCallBack(data)
            }
        })
    }

    private fun send(message: JSONObject) {
        // The text of a JSONObject is a valid JavaScript object literal, so the message is passed
        // in as an object.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromNative($message);")
    }

    /** JSON text becomes its value (object, array, number...); other text stays as it is. */
    private fun parse(value: Any?): Any? {
        // opt reports a JSON null as JSONObject.NULL, and this turns it into Kotlin null.
        if (value == JSONObject.NULL) return null
        if (value !is String) return value
        return try {
            JSONTokener(value).nextValue()
        } catch (e: JSONException) {
            value
        }
    }

    companion object {
        private const val TAG = "WVJBWebView"
        const val FILE_CHOOSER_REQUEST_CODE = 101

        /**
         * The early return lets a second injection into the same page keep its handlers and
         * callbacks. Functions waiting in window.WVJBCallbacks are each called once with the
         * bridge, and then the array is deleted.
         */
        private const val BRIDGE_JS = """(function() {
    if (window.WebViewJavascriptBridge) return;
    var handlers = {}, callbacks = {}, uniqueId = 0;
    function send(message) { WVJBInterface.postMessage(JSON.stringify(message)); }
    window.WebViewJavascriptBridge = {
        registerHandler: function(name, fn) { handlers[name] = fn; },
        callHandler: function(name, data, cb) {
            if (typeof data == 'function') { cb = data; data = null; }
            var message = { handlerName: name, data: data };
            if (cb) { message.callbackId = 'cb_' + (++uniqueId); callbacks[message.callbackId] = cb; }
            send(message);
        },
        _handleMessageFromNative: function(message) {
            if (message.responseId) {
                var cb = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (cb) cb(message.responseData);
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) handler(message.data, function(responseData) {
                if (message.callbackId) send({ responseId: message.callbackId, responseData: responseData });
            });
        }
    };
    var queued = window.WVJBCallbacks || [];
    delete window.WVJBCallbacks;
    for (var i = 0; i < queued.length; i++) queued[i](window.WebViewJavascriptBridge);
})();"""
    }
}
