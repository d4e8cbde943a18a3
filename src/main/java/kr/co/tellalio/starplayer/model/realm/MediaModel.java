/*
 * Realm schema for one stored media row; MediaDBControllerManager and MediaWrapper read and write
 * every field directly.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A row of the media database: one downloaded file. location is the file's path relative to the
 * content root (absolute when the file lies outside it). MediaWrapper reads and writes the rest.
 */
public class MediaModel extends RealmObject {
    /**
     * Unique per row: addMedia and updateMedia find rows by this value, and createObject fails on
     * a duplicate.
     */
    @PrimaryKey
    public String location;

    public int type;
    public long length;
    public long time;
    public long lastModified;
    /**
     * Set to System.currentTimeMillis() whenever updateMedia writes time.
     */
    public long latestAccessedTime;
    public int width;
    public int height;

    public String title;
    public String category;
    public String categoryMD5;
    public String originUrl;
    public String userId;
    public String contentId;
    public String desc;
    public String teacher;
    public String qnaUrl;
    public String limitTerm;
    /**
     * Both dates are kept as text; updateMedia stores a value's toString here.
     */
    public String limitDate;
    public String beginDate;
    public String userParam;
    public String expiryDate;
    public String spkId;
    public String tracker;
    public String referer;
    public String mirrorEnabled;
    public String indexPlayBack;
    public String prThumbUrl;
}
