/*
 * Holds the counters that PlayTimeManager fills tick by tick and hands to its listener. add raises
 * the total and the latest time. rollLatest moves the latest time into the sum after each report.
 * initValue restarts every counter except the total stored for the content. Nothing in add or
 * rollLatest changes the loopback and ratio fields.
 */
package kr.co.tellalio.starplayer.player.playtime;

import android.content.Context;

import kr.co.tellalio.starplayer.util.AppUtils;

/**
 * Play time counters of one content. The names ending in 2 hold milliseconds, the others
 * seconds. "latest" counts since the last playing report, "sumLatest" adds up the reported
 * latest times.
 */
public class MediaPlayTime {
    public long playTime;
    public long playTime2;
    public long latestPlaytime;
    public long latestPlaytime2;
    public long sumLatestPlayTime;
    public long sumLatestPlayTime2;
    public long loopbackPlaytime;
    public double latestRatioPlaytime;
    public int playRatio;

    /**
     * Starts the counters for a content; the total play time goes on from what was stored for it.
     */
    public void initValue(Context context, String url, String playType) {
        // Stored seconds become milliseconds, so 90 stored gives playTime2 90000 and playTime 90.
        playTime2 = AppUtils.UserStore.getContentPlaytime(context, url, playType) * 1000L;
        playTime = playTime2 / 1000;
        latestPlaytime = latestPlaytime2 = 0;
        sumLatestPlayTime = sumLatestPlayTime2 = 0;
        loopbackPlaytime = 0;
        latestRatioPlaytime = 0;
        playRatio = 0;
    }

    void add(long millis) {
        // The second fields come from integer division, so leftovers stay in the millisecond
        // fields: 61000 plus 1500 gives playTime2 62500 and playTime 62.
        playTime2 += millis;
        playTime = playTime2 / 1000;
        latestPlaytime2 += millis;
        latestPlaytime = latestPlaytime2 / 1000;
    }

    /**
     * Moves the latest time into the sum, after it has been reported.
     */
    void rollLatest() {
        sumLatestPlayTime2 += latestPlaytime2;
        sumLatestPlayTime = sumLatestPlayTime2 / 1000;
        latestPlaytime = latestPlaytime2 = 0;
    }
}
