/*
 * Has one callback per check; only the process check names the app it found, and the user check
 * passes its status, message and a Handler.
 */
package kr.co.tellalio.starplayer.player.listener;

import android.os.Handler;

/**
 * Results of the player's device checks.
 */
public interface IStarPlayerMediaGuardListener {
    void onCheckedHdmi();

    void onCheckedProcess(String appName);

    void onCheckedRooting();

    /**
     * message may be null. Any status other than "Connected" is a refusal.
     */
    void onCheckedUser(String status, String message, Handler handler);

    void onCheckedVirtualPc();
}
