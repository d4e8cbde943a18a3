/*
 * String-only helpers that never touch the file system; only '/' is treated as a separator.
 */
package support.lib.player.common.core.util;

/**
 * Splits '/'-separated paths and URLs into folder, name and extension.
 */
public class PathUtil {

    /** "a/b/c.mp4" gives "c.mp4". */
    public static String getFileNameFromPath(String path) {
        // With no slash, lastIndexOf gives -1, so the whole string comes back; a trailing slash
        // gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** "a/b/c.mp4" gives "a/b"; a bare name gives "". */
    public static String getPathFromFullPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    /** "c.tar.gz" gives "c.tar"; a name without a dot is returned as it is. */
    public static String getNameWithoutExt(String name) {
        int dot = name.lastIndexOf('.');
        // The dot <= 0 test also keeps a leading-dot name such as ".nomedia" whole.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** "http://h/a/c.srt?x=1" gives "srt"; "" when the last segment has no extension. */
    public static String getExtFromPath(String path) {
        // The query and fragment are cut off first, so a dot inside them is not taken as the
        // extension.
        String name = getFileNameFromPath(path.split("[?#]", 2)[0]);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
