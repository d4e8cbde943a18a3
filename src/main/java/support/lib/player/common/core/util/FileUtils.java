/*
 * Recursive directory deletion and directory creation on java.io.File.
 */
package support.lib.player.common.core.util;

import java.io.File;

public class FileUtils {

    /**
     * Deletes dir and everything under it; true when nothing is left.
     */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first because File.delete fails on a non-empty directory.
                // listFiles is null for a plain file, which is then deleted directly.
                deleteDirectory(child);
            }
        }
        // A path that is already gone also counts as success.
        return dir.delete() || !dir.exists();
    }

    /**
     * Creates path and its missing parents; true when the directory exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
