/*
 * Holder for the media-store callback interface.
 */
package kr.co.tellalio.starplayer.model.realm;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class MediaRealM {

    /**
     * Told whether a media was stored in the media database.
     */
    public interface OnMediaAddDBResult {
        /**
         * addMedia calls it from a finally block, so a failed store still arrives, with success
         * false.
         */
        void onMediaAddDBResult(boolean success, MediaWrapper media);
    }
}
