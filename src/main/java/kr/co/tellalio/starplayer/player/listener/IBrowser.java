package kr.co.tellalio.starplayer.player.listener;

/**
 * A screen that browses media items.
 */
public interface IBrowser {
}
