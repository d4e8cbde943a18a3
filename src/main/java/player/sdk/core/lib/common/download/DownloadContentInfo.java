/*
 * A plain mutable holder with public fields; both lists start empty rather than null, so callers
 * can add to them at once.
 */
package player.sdk.core.lib.common.download;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads delivered together for one user: each item's JSON with its referer, and the category
 * folders with their thumbnails.
 */
public class DownloadContentInfo {

    public String userId;
    public List<ContentItem> contentItems = new ArrayList<>();
    public List<ContentFolder> contentFolders = new ArrayList<>();

    public static class ContentItem {
        public JSONObject downloadJson;
        public String referer;
    }

    /**
     * A category folder's path and the URL of its thumbnail; neither field is checked or filled
     * here.
     */
    public static class ContentFolder {
        public String path;
        public String thumbnailUrl;
    }
}
