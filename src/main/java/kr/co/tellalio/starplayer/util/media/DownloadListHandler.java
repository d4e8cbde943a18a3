/*
 * Routes messages to an IVideoBrowser held weakly by WeakHandler: what 0 updates the single
 * MediaWrapper in msg.obj and what 100 refreshes the whole list, while other codes, and any
 * message arriving after the owner is gone, are dropped.
 */
package kr.co.tellalio.starplayer.util.media;

import android.os.Message;

import app.core.base.common.lib.WeakHandler;

import kr.co.tellalio.starplayer.player.listener.IVideoBrowser;

public class DownloadListHandler extends WeakHandler<IVideoBrowser> {


    public DownloadListHandler(IVideoBrowser owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser browserFragment = getOwner();
        if (browserFragment == null) return;
        switch (msg.what) {
            case 0: // single item changed
                browserFragment.updateItem((MediaWrapper) msg.obj);
                break;
            case 100: // whole list changed
                browserFragment.updateList();
                break;
        }
    }
}
