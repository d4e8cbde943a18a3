/*
 * DownloadServiceConnect calls these methods from its user actions and from the downloader's
 * callbacks.
 */
package kr.co.tellalio.filedownloader.manager.listener;

import java.util.List;

import support.lib.player.common.core.download.DownloadModel;

/**
 * What DownloadServiceConnect reports to the screen showing the download list.
 */
public interface OnVideoDownloadService {

    /**
     * This is called after a completed file has been added to the media library.
     */
    void updateMediaThumbnail();

    /** The whole queue; the receiver may keep the list itself. */
    void addAllItem(List<DownloadModel> downloadModels);

    /** A progress step of downloadModel (sizeDownload / sizeTotal updated). */
    void dataChange(DownloadModel downloadModel);

    /** downloadModel is already queued or already downloaded. */
    void downloadExist(DownloadModel downloadModel);

    /**
     * DownloadServiceConnect calls this after starting, stopping or deleting a download.
     */
    void notifyDataSetChanged(boolean updateCount);
}
