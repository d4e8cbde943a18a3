/*
 * Builds a BaseData event named "BeginContent", so the device fields and the date come from this
 * device. The content id and url, play type, state and user parameter are stored as given.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;

public class BeginContent extends BaseData {

    public String content_id;
    public String content_url;
    public String play_type;
    public String state;
    public String user_param;

    public BeginContent(Context context, String userId, String contentId, String license, String contentUrl,
                        String playType, String state, String online, String userParam) {
        super(context, userId, license, online, "BeginContent");
        this.content_id = contentId;
        this.content_url = contentUrl;
        this.play_type = playType;
        this.state = state;
        this.user_param = userParam;
    }
}
