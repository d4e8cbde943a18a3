/*
 * This class lives in the library's own package so that it can reach FileDownloadList. The private
 * constructor prevents instances.
 */
package com.liulishuo.filedownloader;

/**
 * Public access to FileDownloadList.isEmpty(), which is package-private in the served library.
 */
public final class FileDownloadLists {
    private FileDownloadLists() {
    }

    public static boolean isEmpty() {
        return FileDownloadList.getImpl().isEmpty();
    }
}
