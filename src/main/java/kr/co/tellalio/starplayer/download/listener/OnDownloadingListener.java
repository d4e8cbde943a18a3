/*
 * ScmsItemRemove uses loadingProgress, isAllSelectToggle, successDeleteFile and
 * successDeleteCategory from this interface. It hides progress and then reports the items that
 * were really deleted.
 */
package kr.co.tellalio.starplayer.download.listener;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * What the downloaded-media list (adapter, controller, remover) asks of its screen.
 */
public interface OnDownloadingListener {
    int getGridColumnWidth();

    void notifyDeleteCheckChanged(boolean isChecked, int position);

    boolean loadingProgress(boolean show);

    void scanMediaItems(String location);

    void startStarplayerView(MediaWrapper item);

    boolean isShownSettingLayout();

    boolean isAllSelectToggle();

    boolean containRemoveItemArray(int position);

    ArrayList<Integer> getmArrayRemoveItemPositions();

    void showSettingLayout(boolean visible);

    void successDeleteFile(List<MediaWrapper> list);

    /**
     * ScmsItemRemove passes isAllSelectToggle as isClearAll.
     */
    void successDeleteCategory(List<MediaWrapper> list, boolean isClearAll);
}
