/*
 * The media library model uses this callback contract to push several things to its presenter:
 * whole lists together with the scanned items, single-item changes, cleared lists, finished
 * deletions of files or categories, and a request to open the player for an item with its license.
 */
package kr.co.tellalio.starplayer.util;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * What the media library (MediaLibraryModel) reports to its presenter.
 */
public interface OnMediaLibrary {

    void updateList(ArrayList<MediaWrapper> items, ArrayList<MediaWrapper> scanned);

    void updateItem(MediaWrapper item);

    void setItemToUpdate(MediaWrapper item);

    void listClear();

    void setTimes();

    void successDeleteFile(List<MediaWrapper> list);

    void successDeleteCategory(List<MediaWrapper> list, boolean isClearAll);

    void onSuccessMediaDelete(String name, List<MediaWrapper> mediaWrapper);

    void startStarplayerView(MediaWrapper item, ResultLicense license);
}
