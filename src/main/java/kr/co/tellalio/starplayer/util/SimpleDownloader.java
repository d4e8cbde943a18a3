/*
 * Each download call starts a new thread. The thread copies the HTTP response body into localPath
 * plus ".part" and, when the copy completes, renames it to localPath. The callbacks run on that
 * worker thread, so a caller updating views must switch threads itself. A non-2xx reply, an I/O
 * error or a runtime error deletes the part file and reports onDownloadError. A finished copy
 * whose final rename fails reports onDownloadEnd with success false.
 */
package kr.co.tellalio.starplayer.util;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on a worker thread: the remote url goes to localPath (through a ".part"
 * file, so an interrupted download leaves no partial file under that name).
 */
public class SimpleDownloader {

    public interface Callback {
        void onDownloadEnd(boolean success, Uri filePath, String simpleUrl);

        void onDownloadError();
    }

    /** mediaUri names the media the file belongs to; it is not used for the transfer. */
    public void download(Uri mediaUri, final String url, final String localPath, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(localPath);
                File part = new File(localPath + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    int code = conn.getResponseCode();
                    // Any status outside 200-299 is an error: 404 / 100 is 4, so nothing is
                    // written for it.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    File parent = target.getParentFile();
                    // The mkdirs result is not checked. A folder that still does not exist makes
                    // the FileOutputStream below throw, which leads to the error path.
                    if (parent != null) parent.mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream. Both streams are closed before
                        // the rename below.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    // An existing target is deleted first so the rename can take its place. If
                    // either step fails, the callback still gets the target's uri, with success
                    // false.
                    boolean success = (!target.exists() || target.delete()) && part.renameTo(target);
                    if (callback != null) callback.onDownloadEnd(success, Uri.fromFile(target), url);
                } catch (IOException | RuntimeException e) {
                    part.delete();
                    if (callback != null) callback.onDownloadError();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
