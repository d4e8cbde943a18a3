/*
 * Builds the path of a category folder under the content root that I.U.getContentRootPath gives
 * for an app, using one shared instance. Any failure to get that root is rethrown as
 * IllegalStateException, and with make set the folder and any missing parents are created.
 */
package kr.co.tellalio.filedownloader.manager.util;

import android.content.Context;

import java.io.File;

import kr.co.tellalio.starplayer.util.I;

/**
 * Category folders under the content root.
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the absolute path of the folder "category" under the content root of appNameEng,
     * creating it when make is true.
     */
    public String makeCategoryDirectory(Context context, String appNameEng, String category, boolean make) {
        String root;
        try {
            root = I.U.getContentRootPath(context, appNameEng);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }

        File directory = new File(root, category);
        if (make) {
            directory.mkdirs();
        }
        // The path is the same whether or not make is set; for example, root "/x" with category
        // "video" gives "/x/video".
        return directory.getAbsolutePath();
    }
}
