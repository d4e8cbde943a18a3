/*
 * Keeps one content's bookmark times sorted ascending in memory and mirrors them in
 * SharedPreferences as a JSON array such as [1000,3000]. The constructor loads that array.
 * addBookmark and deleteBookmark change the list and then call save. save rewrites the whole array
 * and tells the attached adapter to redraw. bookmarkSeek only passes a time on to the seeker given
 * at construction.
 */
package kr.co.tellalio.starplayer.player.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;

/**
 * Bookmarks of one content, in time order. They are kept as a JSON list of times (ms) in
 * SharedPreferences under the content's key, so they are there again when it is reopened.
 */
public class BookmarkManager {
    private static final String PREF_NAME = "bookmarks";

    private final SharedPreferences mPrefs;
    private final String mKey;
    private final LongConsumer mSeeker;
    private final List<ResultBookmark> mBookmarks = new ArrayList<>();

    /**
     * Set by the BookmarkAdapter that shows this list; told of every change.
     */
    RecyclerView.Adapter<?> mAdapter;

    /**
     * @param contentKey the content's id or uri
     * @param seeker     moves the player to a bookmark's time (ms)
     */
    public BookmarkManager(Context context, String contentKey, LongConsumer seeker) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mKey = contentKey;
        mSeeker = seeker;
        try {
            // A missing key reads as "[]", so a content without bookmarks starts empty. save
            // writes the list in its own order, so a loaded list is already sorted.
            JSONArray times = new JSONArray(mPrefs.getString(mKey, "[]"));
            for (int i = 0; i < times.length(); i++) {
                mBookmarks.add(new ResultBookmark(times.getLong(i)));
            }
        } catch (JSONException e) {
            // A damaged entry starts an empty list.
            mBookmarks.clear();
        }
    }

    public int getBookmarkCounts() {
        return mBookmarks.size();
    }

    /**
     * Null for a position outside the list.
     */
    public ResultBookmark get(int position) {
        return position >= 0 && position < mBookmarks.size() ? mBookmarks.get(position) : null;
    }

    /**
     * Adds a bookmark at the time (ms). False if one is already there.
     */
    public boolean addBookmark(long time) {
        // Scans to the first time not below the new one. For [1000, 5000] and 3000 it stops at
        // index 1; the time differs, so the list becomes [1000, 3000, 5000]. Adding 5000 stops at
        // the equal entry and returns false without saving.
        int i = 0;
        while (i < mBookmarks.size() && mBookmarks.get(i).getTime() < time) i++;
        if (i < mBookmarks.size() && mBookmarks.get(i).getTime() == time) return false;
        mBookmarks.add(i, new ResultBookmark(time));
        save();
        return true;
    }

    public void deleteBookmark(ResultBookmark bookmark) {
        // Matching uses ResultBookmark's equals; when nothing is removed, nothing is written and
        // the adapter is not told.
        if (mBookmarks.remove(bookmark)) save();
    }

    public void bookmarkSeek(long time) {
        mSeeker.accept(time);
    }

    private void save() {
        JSONArray times = new JSONArray();
        for (ResultBookmark bookmark : mBookmarks) times.put(bookmark.getTime());
        // The adapter is told only after the list and the stored array match.
        mPrefs.edit().putString(mKey, times.toString()).apply();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }
}
