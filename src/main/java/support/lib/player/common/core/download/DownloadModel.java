/*
 * Wraps the page's JSON and reads each field from it on every call, keeping the mutable download
 * flag and byte counts alongside it. Progress and the size strings are all derived from
 * sizeDownload and sizeTotal, so setting those two is enough to update every display value.
 */
package support.lib.player.common.core.download;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One download the page asked for: its JSON as the page sent it (url, content_id, title, category,
 * limit_date, the spkId stamped on it, ...), the user and referer, and its progress. Keys the JSON
 * lacks read as "" (or null for the optional ones).
 */
public class DownloadModel {

    private final JSONObject json;
    private final String userId;
    private final String referer;
    private boolean isDownload;
    private long sizeDownload;
    private long sizeTotal;

    /**
     * A new download starts out wanted, with isDownload true.
     */
    public DownloadModel(JSONObject json, String userId, String referer) {
        this(json, userId, true, referer);
    }

    /**
     * isDownload is a boxed Boolean that is unboxed into the field, so passing null throws
     * NullPointerException.
     */
    public DownloadModel(JSONObject json, String userId, Boolean isDownload, String referer) {
        this.json = json;
        this.userId = userId;
        this.isDownload = isDownload;
        this.referer = referer;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getUserId() {
        return userId;
    }

    public String getReferer() {
        return referer;
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getContent_id() {
        return json.optString("content_id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getCategory() {
        return json.optString("category");
    }

    /**
     * Unlike most other getters, a missing key gives null here, so callers can tell an absent
     * value from an empty one.
     */
    public String getSpkId() {
        return json.optString("spkId", null);
    }

    public String getLimitDate() {
        return json.optString("limit_date", null);
    }

    /** true while the user wants it downloaded (queued or running), false once paused. */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public long getSizeDownload() {
        return sizeDownload;
    }

    public void setSizeDownload(long sizeDownload) {
        this.sizeDownload = sizeDownload;
    }

    public long getSizeTotal() {
        return sizeTotal;
    }

    public void setSizeTotal(long sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    /** 0~100 */
    public double getProgress() {
        // The guard makes an unknown total of 0 read as 0 instead of dividing by zero. The 100.0
        // forces double arithmetic: 512 of 1024 gives 50.0.
        return sizeTotal > 0 ? sizeDownload * 100.0 / sizeTotal : 0;
    }

    public String getStrSizeProgress() {
        return formatSize(sizeDownload);
    }

    public String getStrSizeTotal() {
        return formatSize(sizeTotal);
    }

    public String getStrPercentProgress() {
        // The cast truncates, so 99.9 shows as "99%" and is never rounded up to 100.
        return String.format(Locale.US, "%d%%", (int) getProgress());
    }

    // 1000 단위 (SlideDownloadView 와 같음)
    private static String formatSize(long size) {
        if (size >= 1000L * 1000 * 1000) {
            return String.format(Locale.US, "%.1fGB", size / 1e9);
        } else if (size >= 1000L * 1000) {
            return String.format(Locale.US, "%.1fMB", size / 1e6);
        } else if (size >= 1000L) {
            return String.format(Locale.US, "%.1fKB", size / 1e3);
        }
        return size + "B";
    }
}
