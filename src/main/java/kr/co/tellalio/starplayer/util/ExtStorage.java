/*
 * Lists the app's own external files directory on each volume, with its usable space as short
 * text.
 */
package kr.co.tellalio.starplayer.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;

/**
 * The storages the app can keep content on: its own directory on each mounted volume.
 */
public class ExtStorage {

    public static class StorageInfo {
        public final String path;
        public final String sizeFreeReadable;

        public StorageInfo(String path, String sizeFreeReadable) {
            this.path = path;
            this.sizeFreeReadable = sizeFreeReadable;
        }
    }

    public static class Storage {
        /** Primary storage first; volumes that are not mounted are left out. */
        public static ArrayList<StorageInfo> getAvailableStorages(Context context) {
            ArrayList<StorageInfo> storages = new ArrayList<>();
            for (File dir : context.getExternalFilesDirs(null)) {
                // getExternalFilesDirs gives null for a volume that is not available, so that
                // volume is skipped.
                if (dir == null) continue;
                // formatShortFileSize turns the byte count into short locale text such as 1.2 GB.
                storages.add(new StorageInfo(dir.getAbsolutePath(),
                        Formatter.formatShortFileSize(context, dir.getUsableSpace())));
            }
            return storages;
        }
    }
}
