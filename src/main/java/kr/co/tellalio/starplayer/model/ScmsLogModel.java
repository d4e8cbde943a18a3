/*
 * A plain holder with public fields and no behaviour. The three byte counts are longs that default
 * to 0, and every other field is a string that defaults to null.
 */
package kr.co.tellalio.starplayer.model;

/**
 * The fields of an SCMS log message (see ScmsLogReporter).
 */
public class ScmsLogModel {
    public String method;
    public String format;
    public String session_id;
    public String module;
    public String desc;
    public String type;
    public String user_id;
    public String player_id;
    public String url;
    public String referer;
    public String os;
    public String os_version;
    public String device_model;
    public String device_id;
    public String urls;
    public String names;
    public long transferred_bytes;
    public long file_size;
    public long total_bytes;
}
