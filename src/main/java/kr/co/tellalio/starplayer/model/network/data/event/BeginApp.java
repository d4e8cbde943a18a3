/*
 * Adds only state, and has no constructor, so every BaseData field starts null.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

public class BeginApp extends BaseData {

    public String state;
}
