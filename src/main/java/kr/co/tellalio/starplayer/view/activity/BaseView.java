package kr.co.tellalio.starplayer.view.activity;

/**
 * Marker of a view that a presenter attaches to.
 */
public interface BaseView {
}
