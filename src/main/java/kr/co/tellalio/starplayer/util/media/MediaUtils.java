/*
 * Holds the two broadcast action strings. Senders and receivers must both use these constants so
 * that the action names match exactly.
 */
package kr.co.tellalio.starplayer.util.media;

/**
 * Local broadcasts of the media library: a scan of the current location started / ended.
 */
public class MediaUtils {
    public static final String ACTION_SCAN_START = "kr.co.tellalio.starplayer.ACTION_SCAN_START";
    public static final String ACTION_SCAN_STOP = "kr.co.tellalio.starplayer.ACTION_SCAN_STOP";
}
