/*
 * Deletes a directory tree given as a path string, handing the recursive work to
 * FileUtils.deleteDirectory.
 */
package player.core.lib.shared.base.util;

import java.io.File;

import support.lib.player.common.core.util.FileUtils;

public class FileHelper {

    /** Deletes the directory at path with everything in it. */
    public static boolean deleteDir(String path) {
        return FileUtils.deleteDirectory(new File(path));
    }
}
