/*
 * Lazily creates the single LibAxis engine on the first get(), under the class lock, and returns
 * that same object on every later call.
 */
package kr.co.tellalio.starplayer.util;

import kr.co.tellalio.libaxis.LibAxis;

/**
 * The one media engine instance of the app.
 */
public class StarPlayerInstance {

    private static LibAxis sLibAxis;

    public static synchronized LibAxis get() {
        if (sLibAxis == null) {
            sLibAxis = new LibAxis();
        }
        return sLibAxis;
    }
}
