package video.player.sdk.lib.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Decodes Base64 text (standard or URL-safe alphabet, padding optional) to a UTF-8 string.
 */
public class Base64Helper {

    /**
     * One shared instance; decoding keeps no state between calls.
     */
    private static final Base64Helper sInstance = new Base64Helper();

    public static Base64Helper getInstance() {
        return sInstance;
    }

    /**
     * null gives "". Text that is not Base64 throws UnsupportedEncodingException.
     */
    public String getBase64decode(String text) throws UnsupportedEncodingException {
        if (text == null) {
            return "";
        }
        try {
            // Mapping '-' and '_' to '+' and '/' turns URL-safe text into the standard alphabet,
            // so one DEFAULT decode handles both. Bytes that are not valid UTF-8 become
            // replacement characters rather than failing.
            return new String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException("not Base64: " + e.getMessage());
        }
    }
}
