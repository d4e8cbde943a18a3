/*
 * Shows one overlay window for the PlaybackService with the media title, and takes it down again.
 * show adds the view once and only retitles it later. A tap runs expand, which reads the play
 * position, closes the popup and broadcasts the position locally. popupClose removes the view,
 * clears the shared mPopupManager field and stops the service.
 */
package kr.co.tellalio.starplayer.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.co.tellalio.starplayer.util.I;

import player.core.lib.shared.base.PopupActions;

/**
 * The popup window of the playback service. A tap expands it back into the player screen
 * (POPUP_TO_EXPAND with "current_position").
 */
public class PopupManager {

    private final PlaybackService mService;
    private final WindowManager mWindowManager;
    private TextView mPopupView;

    public PopupManager(PlaybackService service) {
        mService = service;
        mWindowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
    }

    public PlaybackService getService() {
        return mService;
    }

    public void show(String title) {
        if (mPopupView == null) {
            mPopupView = new TextView(mService);
            mPopupView.setBackgroundColor(Color.BLACK);
            mPopupView.setTextColor(Color.WHITE);
            mPopupView.setPadding(24, 24, 24, 24);
            mPopupView.setOnClickListener(v -> expand());
            // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and
            // FLAG_NOT_FOCUSABLE leaves key input to the window behind.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.BOTTOM | Gravity.END;
            mWindowManager.addView(mPopupView, lp);
        }
        mPopupView.setText(title);
    }

    private void expand() {
        Intent intent = new Intent(PopupActions.POPUP_TO_EXPAND);
        // The position is read before popupClose, because closing stops the service whose player
        // holds it. The int cast caps it at 2147483647 ms, about 596 hours.
        intent.putExtra("current_position", (int) mService.getTime());
        popupClose();
        LocalBroadcastManager.getInstance(mService).sendBroadcast(intent);
    }

    /**
     * Removes the window and stops the service.
     */
    public void popupClose() {
        if (mPopupView != null) {
            mWindowManager.removeView(mPopupView);
            mPopupView = null;
        }
        // Only the manager that is stored clears the shared field, so one made later is not
        // dropped.
        if (I.P.mPopupManager == this) {
            I.P.mPopupManager = null;
        }
        mService.stopSelf();
    }
}
