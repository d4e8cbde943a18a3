/*
 * A plain holder of public String fields with no behaviour. Dates, limits and mirrorEnabled are
 * strings too, so any conversion happens where they are read.
 */
package kr.co.tellalio.starplayer.model;

/**
 * What a finished download hands to MediaLibraryUtil.addMedia.
 */
public class AddMediaModel {
    public String path;
    public String spkKey;
    public String category;
    public String categoryMD5;
    public String title;
    public String originUrl;
    public String contentId;
    public String desc;
    public String teacher;
    public String qnaUrl;
    public String limitTerm;
    public String limitDate;
    public String user_param;
    public String expiryDate;
    public String subtitleUrl;
    public String prThumbUrl;
    public String tracker;
    public String referer;
    public String mirrorEnabled;
    public String indexPlayBacList;
}
