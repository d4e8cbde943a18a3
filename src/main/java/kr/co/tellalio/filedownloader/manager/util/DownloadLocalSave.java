/*
 * Writing clears every model: entry, writes the current models and then the key list, in three
 * apply() edits applied in that order. Reading walks the key list and rebuilds each DownloadModel
 * from its saved JSON. DownloadServiceConnect saves after every change to its queue.
 */
package kr.co.tellalio.filedownloader.manager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import support.lib.player.common.core.download.DownloadModel;

/**
 * Keeps the download queue in SharedPreferences: a list of keys (the models' urls) and, under
 * each key, the model's JSON, so the queue survives a restart.
 */
public class DownloadLocalSave {

    private static final String TAG = "DownloadLocalSave";
    private static final String PREF_NAME = "download_local_save";
    private static final String KEY_KEYS = "download_keys";
    /**
     * The prefix keeps model entries apart from the key list, so removeDownloadLocalModels can
     * find them.
     */
    private static final String MODEL_PREFIX = "model:";

    private final SharedPreferences prefs;

    public DownloadLocalSave(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public List<DownloadModel> getDownloadLocalModels() {
        List<DownloadModel> models = new ArrayList<>();
        try {
            // With nothing saved, the "[]" default gives an empty list.
            JSONArray keys = new JSONArray(prefs.getString(KEY_KEYS, "[]"));
            for (int i = 0; i < keys.length(); i++) {
                // A key without a saved model is skipped.
                String saved = prefs.getString(MODEL_PREFIX + keys.getString(i), null);
                if (saved == null) {
                    continue;
                }
                JSONObject item = new JSONObject(saved);
                // getJSONObject throws when "json" is missing. Any parse error ends the loop, and
                // the models read before it are still returned.
                DownloadModel model = new DownloadModel(item.getJSONObject("json"), item.optString("user_id"),
                        item.optBoolean("is_download"), item.optString("referer"));
                // Sizes default to 0 when absent.
                model.setSizeDownload(item.optLong("size_download"));
                model.setSizeTotal(item.optLong("size_total"));
                models.add(model);
            }
        } catch (JSONException e) {
            Log.e(TAG, "saved downloads unreadable", e);
        }
        return models;
    }

    /** Replaces the saved queue with models. */
    public void setDownloadLocalModels(List<DownloadModel> models) {
        // Old entries are removed first, so models no longer in the list do not linger under their
        // urls.
        removeDownloadLocalModels();
        SharedPreferences.Editor editor = prefs.edit();
        ArrayList<String> keys = new ArrayList<>();
        try {
            for (DownloadModel model : models) {
                JSONObject item = new JSONObject()
                        .put("json", model.getJson())
                        .put("user_id", model.getUserId())
                        .put("is_download", model.isDownload())
                        .put("referer", model.getReferer())
                        .put("size_download", model.getSizeDownload())
                        .put("size_total", model.getSizeTotal());
                // The url is the entry key, so a later model with the same url overwrites the
                // entry.
                editor.putString(MODEL_PREFIX + model.getUrl(), item.toString());
                keys.add(model.getUrl());
            }
        } catch (JSONException e) {
            // A failure mid-loop keeps the entries and keys of the models before it, so the queue
            // is saved partially.
            Log.e(TAG, "download not saved", e);
        }
        editor.apply();
        setLocalDownloadKeys(keys);
    }

    /** Removes the saved models; the keys stay until setLocalDownloadKeys. */
    public void removeDownloadLocalModels() {
        SharedPreferences.Editor editor = prefs.edit();
        // getAll is a snapshot of the keys, so removing through the editor does not disturb this
        // loop.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(MODEL_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public void setLocalDownloadKeys(ArrayList<String> keys) {
        // The key list is written last, so it names only entries that the earlier edits wrote.
        prefs.edit().putString(KEY_KEYS, new JSONArray(keys).toString()).apply();
    }
}
