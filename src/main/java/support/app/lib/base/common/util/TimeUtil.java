/*
 * Formats playback durations as clock strings.
 */
package support.app.lib.base.common.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as "h:mm:ss" from one hour up, else "mm:ss"; 3725000 gives "1:02:05".
     */
    public static String millisToString(long millis) {
        // The sign is split off first so a negative time keeps its digits: -65000 gives "-01:05".
        // Sub-second remainders are dropped, so 1999 gives "00:01".
        long seconds = Math.abs(millis) / 1000;
        String sign = millis < 0 ? "-" : "";
        if (seconds >= 3600) {
            return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%s%02d:%02d", sign, seconds / 60, seconds % 60);
    }
}
