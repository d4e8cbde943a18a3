/*
 * Two Robolectric tests against files in the temp directory. One points MediaDBController at a
 * folder holding a video and a subtitle next to it, and checks that saving the subtitle rows twice
 * leaves one row and that deleting clears them. The other has ImageProcess download a thumbnail
 * from a StandInServer and compares the saved bytes.
 */
package kr.co.tellalio.starplayer.util.media;

import android.net.Uri;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kr.co.tellalio.starplayer.util.ImageProcess;
import kr.co.tellalio.starplayer.util.SimpleDownloader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A downloaded media's subtitle (slave) rows and its preview thumbnail file. */
@RunWith(RobolectricTestRunner.class)
public class MediaDBControllerTest {

    @Test
    public void slavesSavedTwiceStayOneRowPerSubtitleAndAreDeletedTogether() throws Exception {
        File dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("slaves").toFile();
        Files.write(new File(dir, "lesson.mp4").toPath(), new byte[16]);
        // The subtitle shares the video's base name and uses the .srtstar extension; the
        // assertions expect it to be picked up from this.
        Files.write(new File(dir, "lesson.srtstar").toPath(), "1".getBytes());
        MediaDBController db = MediaDBController.getInstance();
        // Puts the database in the same temp folder as the media files.
        db.setDatabaseDirectory(dir.getAbsolutePath());
        MediaWrapper media = new MediaWrapper(Uri.fromFile(new File(dir, "lesson.mp4")), 0);

        db.saveSlaves(media);
        // The second save must not add rows, hence the count of 1 below.
        db.saveSlaves(media);
        assertEquals(1, db.getSlaves(media.getLocation()).size());
        assertTrue(db.getSlaves(media.getLocation()).get(0).uri.endsWith("lesson.srtstar"));

        // Deletion is keyed by the media location, as getSlaves is.
        db.deleteSlaves(media.getLocation());
        assertTrue(db.getSlaves(media.getLocation()).isEmpty());
    }

    @Test
    public void previewThumbnailIsFetchedFromTheServerToTheLocalPath() throws Exception {
        StandInServer server = StandInServer.start(0);
        byte[] thumbs = {1, 2, 3, 4};
        // Stored under id "lesson" and fetched below from /media/lesson.
        server.addContent("lesson", "lesson.bin", thumbs);
        File local = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("thumbs").toFile(), "lesson.bin");
        // Counted down on success and on error alike, so the wait ends either way.
        CountDownLatch ended = new CountDownLatch(1);
        ImageProcess.downloadPrThumbImage(server.url() + "/media/lesson", local.getAbsolutePath(), new SimpleDownloader.Callback() {
            @Override
            public void onDownloadEnd(boolean success, Uri filePath, String simpleUrl) {
                ended.countDown();
            }

            @Override
            public void onDownloadError() {
                ended.countDown();
            }
        });
        // The await result is not checked; after at most 10 seconds the byte comparison decides
        // the test.
        ended.await(10, TimeUnit.SECONDS);
        server.stop();
        // The local file must hold exactly {1, 2, 3, 4}.
        assertArrayEquals(thumbs, Files.readAllBytes(local.toPath()));
    }
}
