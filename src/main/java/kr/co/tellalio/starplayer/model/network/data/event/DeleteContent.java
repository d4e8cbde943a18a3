/*
 * Adds content_id and content_url, and has no constructor, so every field starts null.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class DeleteContent extends BaseData {

    public String content_id;
    public String content_url;
}
