/*
 * Event payload holding a subset of PlayingContent's play fields; EventInfoSendManager sends it
 * through the playing-ratio request under the PlaingContent callback type.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class PlayingRatioStatus extends BaseData {

    public String content_id;
    public String content_url;
    public String play_type;
    public String play_time2;
    public String latest_playtime2;
    public String content_duration;
    public String current_position;
    public String play_ratio;
    public String user_param;
}
