/*
 * Turns a popup-to-expand broadcast back into a full player launch. Constructing the wrapper
 * registers expandReceiver with the in-process LocalBroadcastManager. On each POPUP_TO_EXPAND
 * broadcast, the receiver reads the intent stored through AppApplication.setIntentReturnFromPopup,
 * pulls the playlist and content extras from it, and starts StarPlayerViewActivity from the
 * current activity. If no return intent was stored, the broadcast is ignored.
 */
package com.obbevio.starplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import com.obbevio.starplayer.common.AppHelper
import com.obbevio.starplayer.view.player.StarPlayerViewActivity
import kr.co.tellalio.starplayer.util.AppPreferences
import kr.co.tellalio.starplayer.util.I
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences
import player.core.lib.shared.base.PopupActions

class PopupContext(context: Context) : ContextWrapper(context) {
    companion object {
        private var instance: PopupContext? = null
        private val lock = Any()

        /**
         * Created lazily under the lock on first call, wrapping AppApplication.instance, so it
         * must not run before the application's onCreate has set that field.
         */
        fun getInstance(): PopupContext? {
            synchronized(lock) {
                if (instance == null) {
                    instance = PopupContext(AppApplication.instance)
                }
            }
            return instance
        }
    }
    private val expandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(TextUtils.equals(intent.action, PopupActions.POPUP_TO_EXPAND) ) {
                val intentReturnFromPopup = AppApplication.instance.getIntentReturnFromPopup()
                intentReturnFromPopup?.run {
                    // The stored intent itself gains NEW_TASK, and the play-continue preference is
                    // set to true before the player intent is built.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    StarPlayerPreferences.setPrefPlayContinue(context, true)

                    // The broadcast's current_position wins over the stored content_position: for
                    // example, 42000 in the broadcast is used as is, and without it the stored
                    // value applies. Each extras!! throws if the stored intent carries no extras.
                    val position = intent.getIntExtra("current_position", extras!!.getInt("content_position"))
                    val playlist = extras!!.getParcelableArrayList<Intent>("playlist")
                    val index = extras!!.getInt("index")
                    val contentId = extras!!.getString("content_id")
                    val contentKey = extras!!.getString("content_key")
                    val contentSpkId = extras!!.getString("content_spk_id")
                    val contentSubtitleUrl = extras!!.getString("subtitle_url")
                    val subpage = extras!!.getString("subpage")
                    val webpage = extras!!.getString("webPage")

                    var playerIntent = I.P.start(AppApplication.instance, StarPlayerViewActivity::class.java
                    , playlist, index, "", position, contentId, contentKey, contentSpkId
                    , contentSubtitleUrl, subpage, webpage, AppPreferences.getInstance().getPrefInitFullScreen(context))
                    // The launch is handed the currently resumed activity, which can be null when
                    // none is resumed.
                    AppHelper.startPlayerActivity(AppApplication.instance.getActivity(), playerIntent)
                }
            }
        }
    }

    init {
       androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(expandReceiver, IntentFilter(PopupActions.POPUP_TO_EXPAND))
    }
}
