/*
 * Immutable bookmark value holding one play position, which BookmarkAdapter reads as milliseconds.
 */
package kr.co.tellalio.starplayer.model.realm.result;

/**
 * A bookmark: a play position in milliseconds.
 */
public class ResultBookmark {
    private final long time;

    public ResultBookmark(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
