/*
 * Small view helpers. setViewVisibility accepts a null view and skips calls that would not change
 * the current visibility.
 */
package kr.co.tellalio.starplayer.util;

import android.view.View;

public class UiTools {

    /** Sets the visibility only when the view exists and shows another one. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
