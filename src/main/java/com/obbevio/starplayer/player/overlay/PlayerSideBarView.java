/*
 * Inflates the side-bar layout into this FrameLayout and exposes its brightness and volume bars,
 * each with its progress view, as public fields for other code to size or show.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obbevio.starplayer.R;

import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;

public class PlayerSideBarView extends FrameLayout {

    private Context context;

    public View mBrightnessBar;
    public View mBrightnessBarProgress;
    public View mVolumeBar;
    public View mVolumeBarProgress;

    /**
     * Every constructor keeps the context and calls initViews, so the four fields are filled
     * whichever constructor the layout inflater uses.
     */
    public PlayerSideBarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PlayerSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayerSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this attaches the inflated views to this FrameLayout; findViewById returns null
        // for any id the layout lacks.
        inflate(context, R.layout.inflate_player_side_bar, this);
        mBrightnessBar = findViewById(R.id.brightnessbar);
        mBrightnessBarProgress = findViewById(R.id.brightnessbar_progress);
        mVolumeBar = findViewById(R.id.volumebar);
        mVolumeBarProgress = findViewById(R.id.volumebar_progress);

    }

    public void onResume() {
    }

    public void setOnClickViewLister(OnClickViewLisetener lisetener) {

    }
}
