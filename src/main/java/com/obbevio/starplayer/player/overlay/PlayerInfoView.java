/*
 * Provides a passive info overlay. It inflates the info layout and exposes the container, text
 * view and symbol image as public fields for callers to update, with no behavior of its own.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevio.starplayer.R;

public class PlayerInfoView extends FrameLayout{
    private Context mContext;
    public TextView mInfo;
    public ImageView mSymbol;
    public View mOverlayInfo;

    public PlayerInfoView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating into this view before the lookups lets findViewById locate the three children.
        inflate(mContext, R.layout.inflate_player_info, this);

        mOverlayInfo = findViewById(R.id.player_overlay_info);
        mInfo = (TextView) findViewById(R.id.player_overlay_textinfo);
        mSymbol = (ImageView) findViewById(R.id.player_overlay_symbol);
    }
}
