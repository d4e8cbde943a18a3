/*
 * The lifecycle and back-key events a screen forwards, one method each.
 */
package kr.co.tellalio.starplayer.view.activity;

/**
 * Lifecycle calls a screen hands on to its presenter.
 */
public interface BasePresenter {

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onBackPressed();
}
