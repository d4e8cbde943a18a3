/*
 * PlayTimeManager calls sendPlayingContent with its shared MediaPlayTime and resets the latest
 * counters as soon as the call returns.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;

/**
 * Receives the play time events of a streamed content.
 */
public interface ILivePlayTimeManager {
    void sendBeginContent();

    void sendEndContent(MediaPlayTime time);

    void sendPlayingContent(MediaPlayTime time);
}
