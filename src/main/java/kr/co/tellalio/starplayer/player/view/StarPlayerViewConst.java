/*
 * Holds Playing_type, which OnBasicsViewListener.updateNetworkState takes to tell local from
 * streamed playback.
 */
package kr.co.tellalio.starplayer.player.view;

/**
 * Constants of the player view.
 */
public class StarPlayerViewConst {

    /**
     * Where the playing media comes from.
     */
    public enum Playing_type {
        MEDIA_PLAYING_LOCAL, MEDIA_PLAYING_STREAMING
    }
}
