/*
 * Collects the items through getItems, from the given position or positions, and then takes one of
 * two paths. scmsRemove posts the deletion to the server and deletes locally only once the server
 * accepts it. noScmsRemove deletes locally at once. deleteLocal removes each file or folder
 * recursively, together with a media file's side files, hides progress and reports the deleted
 * items to the listener. Server replies are posted to the main looper, so that work and any Toast
 * run on the main thread.
 */
package kr.co.tellalio.starplayer.download.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obbevio.starplayer.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.download.listener.OnDownloadingListener;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

/**
 * Deletes listed media files and folders, either at once or after the SCMS server has accepted
 * the deletion, and reports what was deleted through the listener.
 */
public class ScmsItemRemove {

    /**
     * With SINGLE_ITEM only position is used; with MULTI_ITEMS only positions is used.
     */
    public enum eREMOVE_TYPE {
        REMOVE_ITEM_TYPE_SINGLE_ITEM,
        REMOVE_ITEM_TYPE_MULTI_ITEMS
    }

    public interface OnScmsItemRemove {
        MediaWrapper getItem(int i);
    }

    private final Context mContext;
    private final OnDownloadingListener mListener;
    private final OnScmsItemRemove mItems;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ScmsItemRemove(Context context, OnDownloadingListener listener, OnScmsItemRemove items) {
        mContext = context;
        mListener = listener;
        mItems = items;
    }

    /** The item at position, or (multi) the items at the checked positions. */
    private ArrayList<MediaWrapper> getItems(eREMOVE_TYPE type, int position, ArrayList<Integer> positions) {
        ArrayList<MediaWrapper> items = new ArrayList<>();
        if (type == eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM) {
            // A single removal replaces positions, so whatever list was passed in, null included,
            // is ignored.
            positions = new ArrayList<>();
            positions.add(position);
        }
        for (Integer p : positions) {
            MediaWrapper item = mItems.getItem(p);
            // Null items are skipped, and an item equal to one already collected is added once;
            // positions [2, 2, 5] give at most two items.
            if (item != null && !items.contains(item))
                items.add(item);
        }
        return items;
    }

    /**
     * Asks the SCMS server at url to delete the items ("delete_file" with their origin urls, or
     * "delete_category" with the folder names); the local files go once it answers {"result":"success"}.
     */
    public void scmsRemove(eREMOVE_TYPE type, int position, RequestParams params, String url, int index, ArrayList<Integer> positions) {
        ArrayList<MediaWrapper> items = getItems(type, position, positions);
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (MediaWrapper item : items) {
            // A media file sends its origin url, or its location when the origin url is empty; a
            // folder sends its title.
            if (item.isMediaFile())
                urls.add(TextUtils.isEmpty(item.getOriginUrl()) ? item.getLocation() : item.getOriginUrl());
            else
                names.add(item.getTitle());
        }
        // One folder anywhere in the batch makes the method delete_category. A file and a folder
        // together send delete_category with both urls and names.
        params.put("method", names.isEmpty() ? "delete_file" : "delete_category");
        if (!urls.isEmpty())
            params.put("urls", TextUtils.join(",", urls));
        if (!names.isEmpty())
            params.put("names", TextUtils.join(",", names));

        // The put calls fill the caller's RequestParams in place, so it keeps method, urls and
        // names afterwards.
        new AsyncHttpClient().post(url, params, new DeleteJsonHttpResponseHandler(type, items,
                new DeleteJsonHttpResponseHandler.OnDeleteJsonHttpResponse() {
                    @Override
                    public void onSuccess(eREMOVE_TYPE type, JSONObject response, ArrayList<MediaWrapper> deleteData) {
                        mMainHandler.post(() -> {
                            // Only a "result" of success, in any letter case, deletes locally. Any
                            // other reply shows its "message", or the administrator text when
                            // there is no message.
                            if ("success".equalsIgnoreCase(response.optString("result")))
                                deleteLocal(deleteData);
                            else
                                failed(response.optString("message"));
                        });
                    }

                    @Override
                    public void onFailure(eREMOVE_TYPE type, int statusCode) {
                        // For example, status 404 shows the administrator text followed by
                        // "(404)".
                        mMainHandler.post(() -> failed(mContext.getString(R.string.contact_app_administrator) + "(" + statusCode + ")"));
                    }
                }));
    }

    public void noScmsRemove(eREMOVE_TYPE type, int position, ArrayList<Integer> positions) {
        deleteLocal(getItems(type, position, positions));
    }

    /**
     * Progress is hidden and nothing local is touched.
     */
    private void failed(String message) {
        mListener.loadingProgress(false);
        if (TextUtils.isEmpty(message))
            message = mContext.getString(R.string.contact_app_administrator);
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /** Deletes the files (with their subtitle and thumbnail files) and folders, then reports them. */
    private void deleteLocal(List<MediaWrapper> items) {
        ArrayList<MediaWrapper> deleted = new ArrayList<>();
        // A single folder in the batch makes the whole batch be reported as a category deletion.
        boolean folders = false;
        for (MediaWrapper item : items) {
            File file = new File(item.getAbsolutePath());
            // Side files are removed first, whether or not the media file itself is then deleted.
            if (item.isMediaFile())
                deleteSideFiles(file);
            else
                folders = true;
            // Only items whose file is gone are reported, so the list can be shorter than items,
            // or empty, and is still reported.
            if (delete(file))
                deleted.add(item);
        }
        mListener.loadingProgress(false);
        if (folders)
            mListener.successDeleteCategory(deleted, mListener.isAllSelectToggle());
        else
            mListener.successDeleteFile(deleted);
    }

    private static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        // Counts as deleted if the delete succeeded or the file was already absent. A folder with
        // a child that could not be removed stays, and false is returned for it.
        return file.delete() || !file.exists();
    }

    /** The files MediaLibraryUtil downloads beside a media file: "name.*star" and "name.bin". */
    private static void deleteSideFiles(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For example, "lecture.mp4" gives the prefix "lecture."; a name without a dot past its
        // first character, such as "clip", gives "clip.".
        String prefix = (dot > 0 ? name.substring(0, dot) : name) + ".";
        File[] siblings = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (siblings == null)
            return;
        for (File sibling : siblings) {
            String n = sibling.getName();
            // Only siblings in the same folder are checked: "lecture.bin" and "lecture.ko.star"
            // are deleted, while "lecture.srt" and "lectures.bin" stay.
            if (!sibling.equals(file) && n.startsWith(prefix) && (n.endsWith("star") || n.endsWith(".bin")))
                sibling.delete();
        }
    }
}
