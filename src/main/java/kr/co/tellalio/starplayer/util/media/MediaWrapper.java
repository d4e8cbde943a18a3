/*
 * Wraps one library entry by its Uri and carries the metadata kept in the media database. It is
 * built from an engine Media during a scan, from a Uri and type, or from a MediaModel row, and
 * copyTo writes the fields back to a row. Equality and hash use only the Uri, so wrappers of the
 * same location match in lists and sets whatever their metadata. The picture lives only in memory.
 * Thumbnailer fills it in, and it is never copied to or from the database.
 */
package kr.co.tellalio.starplayer.util.media;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.realm.MediaModel;

/**
 * A media file or folder of the library, with what the media database holds about it.
 * Two wrappers are equal when they point at the same location.
 */
public class MediaWrapper {
    /**
     * The Media constructor maps every Media type other than Directory to TYPE_VIDEO.
     */
    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_DIR = 3;

    /**
     * The wrapper's identity: equals, hashCode, getLocation and getAbsolutePath all derive from
     * it, and it does not change after construction.
     */
    private final Uri mUri;
    private final int mType;
    private long mLength = 0;
    private long mTime = 0;
    private long mLastModified = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * In-memory thumbnail, null until Thumbnailer sets it. Thumbnailer.addJob queues only wrappers
     * whose picture is still null.
     */
    private Bitmap mPicture;

    private String mDisplayTitle;
    private String mCategory;
    private String mCategoryMD5;
    private String mOriginUrl;
    private String mUserID;
    private String mContentID;
    private String mDesc;
    private String mTeacher;
    private String mQnaUrl;
    private String mLimitTerm;
    private String mLimitDate;
    private String mUser_param;
    private String mExpiryDate;
    private String mSpkId;
    private String mTracker;
    private String mReferer;
    private String mMirrorEnabled;
    private String mIndexPlayBack;
    private String mPrThumbUrl;

    public MediaWrapper(Media media) {
        mUri = media.getUri();
        mType = media.getType() == Media.Type.Directory ? TYPE_DIR : TYPE_VIDEO;
        // Only uri, type and length come from the engine; the database fields stay null and the
        // times and sizes stay 0 until set.
        mLength = media.getLength();
    }

    public MediaWrapper(Uri uri, int type) {
        mUri = uri;
        mType = type;
    }

    /**
     * Rebuilds a wrapper from a database row. A relative row location is resolved against rootPath.
     */
    public MediaWrapper(String rootPath, MediaModel m) {
        File file = new File(m.location);
        if (!file.isAbsolute())
            file = new File(rootPath, m.location);
        mUri = Uri.fromFile(file);
        mType = m.type;
        mLength = m.length;
        mTime = m.time;
        mLastModified = m.lastModified;
        mWidth = m.width;
        mHeight = m.height;
        mDisplayTitle = m.title;
        mCategory = m.category;
        mCategoryMD5 = m.categoryMD5;
        mOriginUrl = m.originUrl;
        mUserID = m.userId;
        mContentID = m.contentId;
        mDesc = m.desc;
        mTeacher = m.teacher;
        mQnaUrl = m.qnaUrl;
        mLimitTerm = m.limitTerm;
        mLimitDate = m.limitDate;
        mUser_param = m.userParam;
        mExpiryDate = m.expiryDate;
        mSpkId = m.spkId;
        mTracker = m.tracker;
        mReferer = m.referer;
        mMirrorEnabled = m.mirrorEnabled;
        mIndexPlayBack = m.indexPlayBack;
        mPrThumbUrl = m.prThumbUrl;
    }

    /** Copies everything but the location (the row's key) into a database row. */
    public void copyTo(MediaModel m) {
        // The caller owns the row and its location key. Neither the uri nor the picture is
        // written, so the row keeps the location it already has.
        m.type = mType;
        m.length = mLength;
        m.time = mTime;
        m.lastModified = mLastModified;
        m.width = mWidth;
        m.height = mHeight;
        m.title = mDisplayTitle;
        m.category = mCategory;
        m.categoryMD5 = mCategoryMD5;
        m.originUrl = mOriginUrl;
        m.userId = mUserID;
        m.contentId = mContentID;
        m.desc = mDesc;
        m.teacher = mTeacher;
        m.qnaUrl = mQnaUrl;
        m.limitTerm = mLimitTerm;
        m.limitDate = mLimitDate;
        m.userParam = mUser_param;
        m.expiryDate = mExpiryDate;
        m.spkId = mSpkId;
        m.tracker = mTracker;
        m.referer = mReferer;
        m.mirrorEnabled = mMirrorEnabled;
        m.indexPlayBack = mIndexPlayBack;
        m.prThumbUrl = mPrThumbUrl;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getLocation() {
        return mUri.toString();
    }

    public String getAbsolutePath() {
        return mUri.getPath();
    }

    public int getType() {
        return mType;
    }

    public boolean isMediaFile() {
        // Only TYPE_VIDEO counts; folders and any other type value are not media files.
        return mType == TYPE_VIDEO;
    }

    /** The title stored at download, else the file name without its extension. */
    public String getTitle() {
        // A stored title wins even for a folder; an empty one counts as missing.
        if (mDisplayTitle != null && !mDisplayTitle.isEmpty())
            return mDisplayTitle;
        String name = mUri.getLastPathSegment();
        if (name == null)
            return "";
        int dot = name.lastIndexOf('.');
        // E.g. "lesson.part1.mp4" gives "lesson.part1". A name whose only dot comes first, such as
        // ".nomedia", is returned whole, and so is a folder name.
        return (mType == TYPE_DIR || dot <= 0) ? name : name.substring(0, dot);
    }

    /** The subtitle downloaded beside the file: same base name, an extension ending in "star". */
    public String getSubtitlePath() {
        // Each call lists the parent folder again; nothing is cached between calls.
        File file = new File(getAbsolutePath());
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The dot stays in the prefix, so "lesson.mp4" matches "lesson.en.star" but not
        // "lesson2.en.star".
        String prefix = (dot > 0 ? name.substring(0, dot) : name) + ".";
        File[] files = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (files != null) {
            for (File f : files) {
                // The first match in listFiles order wins. That order is not defined, so with
                // several matching files the chosen one may vary.
                if (f.getName().startsWith(prefix) && f.getName().endsWith("star"))
                    return f.getAbsolutePath();
            }
        }
        // null also when the parent folder is missing or cannot be listed.
        return null;
    }

    public List<Media.Slave> getSlaves() {
        // Empty when no subtitle is found; a found one is passed to the engine as a file uri
        // string. Each call lists the folder again through getSubtitlePath.
        List<Media.Slave> slaves = new ArrayList<>();
        String subtitle = getSubtitlePath();
        if (subtitle != null)
            slaves.add(new Media.Slave(0, 4, Uri.fromFile(new File(subtitle)).toString()));
        return slaves;
    }

    public long getLength() {
        return mLength;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Bitmap getPicture() {
        return mPicture;
    }

    public void setPicture(Bitmap picture) {
        mPicture = picture;
    }

    public String getContentID() {
        return mContentID;
    }

    /** The key id the content was downloaded with (":spk-id="). */
    public String getContentKey() {
        return mSpkId;
    }

    public String getUser_param() {
        return mUser_param;
    }

    public String getTracker() {
        return mTracker;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public void setLastModified(long lastModified) {
        mLastModified = lastModified;
    }

    public void setDisplayTitle(String title) {
        mDisplayTitle = title;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCategoryMD5(String categoryMD5) {
        mCategoryMD5 = categoryMD5;
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setContentID(String contentID) {
        mContentID = contentID;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setTeacher(String teacher) {
        mTeacher = teacher;
    }

    public void setQnaUrl(String qnaUrl) {
        mQnaUrl = qnaUrl;
    }

    public void setLimitTerm(String limitTerm) {
        mLimitTerm = limitTerm;
    }

    public void setLimitDate(String limitDate) {
        mLimitDate = limitDate;
    }

    public void setUser_param(String user_param) {
        mUser_param = user_param;
    }

    public void setExpiryDate(String expiryDate) {
        mExpiryDate = expiryDate;
    }

    public void setSpkId(String spkId) {
        mSpkId = spkId;
    }

    public void setTracker(String tracker) {
        mTracker = tracker;
    }

    public void setReferer(String referer) {
        mReferer = referer;
    }

    public void setMirrorEnabled(String mirrorEnabled) {
        mMirrorEnabled = mirrorEnabled;
    }

    public void setIndexPlayBack(String indexPlayBack) {
        mIndexPlayBack = indexPlayBack;
    }

    public void setPrThumbUrl(String prThumbUrl) {
        mPrThumbUrl = prThumbUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Only the uris are compared, so two wrappers with equal uris are equal even when their
        // titles, times or pictures differ.
        return o instanceof MediaWrapper && mUri.equals(((MediaWrapper) o).mUri);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so wrappers work as map keys and set members.
        return mUri.hashCode();
    }
}
