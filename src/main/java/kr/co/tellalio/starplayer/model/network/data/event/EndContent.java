/*
 * Builds a BaseData event named "EndContent", so the device fields and the date come from this
 * device. Every play-time, duration, position and begin-date value is a string stored exactly as
 * passed, with no formatting or check here. Each of them is filled only through the constructor.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

public class EndContent extends BaseData {

    public String content_id;
    public String content_url;
    public String play_type;
    public String play_time;
    public String play_time2;
    public String latest_playtime;
    public String latest_playtime2;
    public String sum_latest_playtime;
    public String sum_latest_playtime2;
    public String latest_ratio_playtime;
    public String loopback_playtime;
    public String content_duration;
    public String current_position;
    public String begin_content_date;
    public String user_param;

    public EndContent(Context context, String userId, String contentId, String contentUrl, String playType,
                      String playTime, String playTime2, String latestPlaytime, String latestPlaytime2,
                      String sumLatestPlaytime, String sumLatestPlaytime2, String latestRatioPlaytime,
                      String loopbackPlaytime, String contentDuration, String currentPosition,
                      String beginContentDate, String online, String userParam) {
        // The license is passed as null, so it stays null unless the public field is set
        // afterwards.
        super(context, userId, null, online, "EndContent");
        this.content_id = contentId;
        this.content_url = contentUrl;
        this.play_type = playType;
        this.play_time = playTime;
        this.play_time2 = playTime2;
        this.latest_playtime = latestPlaytime;
        this.latest_playtime2 = latestPlaytime2;
        this.sum_latest_playtime = sumLatestPlaytime;
        this.sum_latest_playtime2 = sumLatestPlaytime2;
        this.latest_ratio_playtime = latestRatioPlaytime;
        this.loopback_playtime = loopbackPlaytime;
        this.content_duration = contentDuration;
        this.current_position = currentPosition;
        this.begin_content_date = beginContentDate;
        this.user_param = userParam;
    }
}
