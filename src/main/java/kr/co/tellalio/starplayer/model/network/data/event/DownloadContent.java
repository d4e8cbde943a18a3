/*
 * Adds content_id, content_url and user_param; with no constructor, every field starts null.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class DownloadContent extends BaseData {

    public String content_id;
    public String content_url;
    public String user_param;
}
