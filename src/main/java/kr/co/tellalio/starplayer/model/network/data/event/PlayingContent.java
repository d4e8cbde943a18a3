/*
 * Event payload for a content play report, built in one call with every value as text. The
 * constructor copies each argument into the matching public field. EventInfoSendManager routes an
 * object of this type to EventInfo's playing-content request.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

public class PlayingContent extends BaseData {

    public String content_id;
    public String content_url;
    public String play_type;
    public String play_time;
    public String play_time2;
    public String latest_playtime;
    public String latest_playtime2;
    public String latest_ratio_playtime;
    public String loopback_playtime;
    public String content_duration;
    public String current_position;
    public String play_ratio;
    public String user_param;
    public String beginContentDate;

    public PlayingContent(Context context, String userId, String contentId, String contentUrl, String playType,
                          String playTime, String playTime2, String latestPlaytime, String latestPlaytime2,
                          String latestRatioPlaytime, String loopbackPlaytime, String contentDuration,
                          String currentPosition, String playRatio, String online, String userParam,
                          String beginContentDate) {
        // userId and online go to BaseData with a null third argument and the event name
        // "PlayingContent". The other arguments land in the fields below unchanged, with no
        // parsing or checks, so a null argument stays null.
        super(context, userId, null, online, "PlayingContent");
        this.content_id = contentId;
        this.content_url = contentUrl;
        this.play_type = playType;
        this.play_time = playTime;
        this.play_time2 = playTime2;
        this.latest_playtime = latestPlaytime;
        this.latest_playtime2 = latestPlaytime2;
        this.latest_ratio_playtime = latestRatioPlaytime;
        this.loopback_playtime = loopbackPlaytime;
        this.content_duration = contentDuration;
        this.current_position = currentPosition;
        this.play_ratio = playRatio;
        this.user_param = userParam;
        this.beginContentDate = beginContentDate;
    }
}
