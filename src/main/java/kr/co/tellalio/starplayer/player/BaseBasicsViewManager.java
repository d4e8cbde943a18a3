/*
 * Abstract base that stores the context and view wrapper for subclasses, which implement both
 * listener interfaces.
 */
package kr.co.tellalio.starplayer.player;

import android.content.Context;

import kr.co.tellalio.starplayer.player.listener.OnBasicsViewListener;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;
import kr.co.tellalio.starplayer.view.custom.StarPlayerViewWrapper;

/**
 * Base of a player's overlay manager: takes the overlays' actions (OnClickViewLisetener) and
 * the player's view-state calls (OnBasicsViewListener) for the wrapper mView.
 */
public abstract class BaseBasicsViewManager implements OnClickViewLisetener, OnBasicsViewListener {

    /**
     * Both fields are set once by the constructor for subclasses to read; neither is checked for
     * null.
     */
    protected Context mContext;
    protected StarPlayerViewWrapper mView;

    public BaseBasicsViewManager(Context context, StarPlayerViewWrapper view) {
        mContext = context;
        mView = view;
    }
}
