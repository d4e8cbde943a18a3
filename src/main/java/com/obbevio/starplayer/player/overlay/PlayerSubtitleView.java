/*
 * Inflates the subtitle layout into this FrameLayout and exposes its MathView, from the imported
 * mathlib package, as a public field for callers to fill with subtitle content.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obbevio.starplayer.R;

import katex.hourglass.in.mathlib.MathView;

import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

public class PlayerSubtitleView<T extends StarPlayerViewWrapper> extends FrameLayout {

    private Context context;

    /**
     * Stays null only until initViews runs, which each constructor does.
     */
    public MathView mSubtitleTextView = null;

    public PlayerSubtitleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PlayerSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PlayerSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.inflate_player_subtitle, this);
        // The cast requires the layout's player_subtitle_text_view to be a MathView; otherwise a
        // ClassCastException is thrown while the view is built.
        mSubtitleTextView = (MathView) findViewById(R.id.player_subtitle_text_view);
    }

    public void setStarPlayerViewWrapper(T starPlayerViewWrapper) {


    }
}
