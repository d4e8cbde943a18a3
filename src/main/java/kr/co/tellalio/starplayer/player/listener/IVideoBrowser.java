/*
 * Adds to IBrowser a refresh of one MediaWrapper item and one of the whole list.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * A media list screen refreshed by DownloadListHandler.
 */
public interface IVideoBrowser extends IBrowser {
    void updateItem(MediaWrapper item);

    void updateList();
}
