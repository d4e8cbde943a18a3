/*
 * Provides the base type for the settings panel. It holds public view, equalizer and listener
 * fields for a subclass to fill, plus no-op lifecycle and visibility methods that
 * PlayerAttributeView overrides. setOnClickViewLister is the only method here with a body.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import kr.co.tellalio.libaxis.MediaPlayer;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.view.custom.ExpandableLayout;

public class PlayerAttributeViewBase extends FrameLayout {

    /**
     * Set through setOnClickViewLister and read by the subclass when forwarding selections and
     * clicks.
     */
    public OnClickViewLisetener mLisetener;
    public LinearLayout mPlayerAttributeLayout;
    public ToggleButton mPlaybackContinue;
    /**
     * Starts null, which PlayerAttributeView's initEtcPreferenceUI treats as equalizer disabled.
     */
    public MediaPlayer.Equalizer mEqualizer =null;

    public ToggleButton m3gLte;
    public RelativeLayout mShowSubtitlePopup;
    public RelativeLayout mPlayerTitleLayoutForEtc;
    public ImageView mEtc2;

    public PlayerAttributeViewBase(Context context) {
        super(context);
    }

    public PlayerAttributeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerAttributeViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickViewLister(OnClickViewLisetener listener){
        mLisetener = listener;
    }

    /**
     * This and the methods below have no effect unless a subclass overrides them.
     */
    public void showOverlayTimeoutForUnlock(){

    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void hideOverlay(){

    }

    public void hideOverlayForLock() {

    }

    public void hideExpanderLayout(ExpandableLayout selectedLayout){

    }

    public void initEtcPreferenceUI(){

    }
}
