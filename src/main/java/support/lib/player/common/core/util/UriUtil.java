/*
 * Converts a File to a file-scheme Uri through Uri.fromFile.
 */
package support.lib.player.common.core.util;

import android.net.Uri;

import java.io.File;

public class UriUtil {

    /** A file:// Uri of file. */
    public static Uri FileToUri(File file) {
        return Uri.fromFile(file);
    }
}
