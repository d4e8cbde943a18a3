/*
 * Lock-screen overlay: it inflates a layout that holds an unlock image and a title layout, and
 * reports taps on the unlock image as actionPlayerLockScreen, the same callback the control
 * overlay's lock button uses. onResume attaches the click handler and onPause removes it, so taps
 * count only between the two calls.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbevio.starplayer.R;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;

public class PlayerUnlockView extends FrameLayout implements View.OnClickListener {

    private Context context;

    public ImageView mUnLock;
    public RelativeLayout mPlayerTitleLayoutForUnlock;

    private OnClickViewLisetener clickListener;

    public PlayerUnlockView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PlayerUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayerUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        inflate(context, R.layout.inflate_player_unlock, this);
        
        mPlayerTitleLayoutForUnlock = (RelativeLayout) findViewById(R.id.player_overlay_title_layout_for_unlock);
        // The title layout starts out GONE; nothing in this class shows it again.
        mPlayerTitleLayoutForUnlock.setVisibility(GONE);

        mUnLock = (ImageView) findViewById(R.id.player_overlay_unlock);

    }

    public void onResume() {
        // Must be paired with onPause, which sets the listener back to null.
        mUnLock.setOnClickListener(this);
    }

    public void onPause() {
        mUnLock.setOnClickListener(null);
    }

    public void setOnClickViewLister(OnClickViewLisetener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_overlay_unlock) {
            // Taps are dropped when no listener has been set.
            if (clickListener != null) {
                clickListener.actionPlayerLockScreen();
            }
        }
    }
}
