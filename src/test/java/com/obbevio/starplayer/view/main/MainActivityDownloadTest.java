/*
 * Drives the web page's multiDownload request from start to finish. A JSON message sent through
 * the WVJBWebView bridge makes MainActivity check the items with the test server, queue them in
 * the downloader, list them in the bottom panel and save the finished files under the content
 * root. Each test starts a server, opens MainActivity and logs in through the page, and it waits
 * until the app's stored token matches the server's. Results are read by polling the panel's list,
 * progress bar and button, the downloader's byte counts, the files on disk, the saved queue and
 * the media DB. Teardown stops all downloads before it stops the server.
 */
package com.obbevio.starplayer.view.main;

import android.app.Application;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's multiDownload, through the LMS check, liulishuo and the bottom panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDownloadTest {
    private StandInServer server;
    private MainActivity activity;
    private WVJBWebView web;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        activity = TestHost.openMain();
        web = activity.findViewById(R.id.home_webview);
        String token = server.login("u1", "User One");
        page(new JSONObject().put("func", "login").put("token", token));
        // Login runs asynchronously; waiting until the app's stored token equals the server's
        // means later page requests are sent as u1.
        TestHost.waitFor(() -> token.equals(I.A.getToken(activity)), 5_000);
    }

    @After
    public void tearDown() {
        // Downloads are stopped first, so that transfers end before the server they read from goes
        // away.
        TestHost.stopDownloads();
        server.stop();
    }

    /**
     * The page's multiDownload of two files: after the server's "Y" both queue in the panel, arrive
     * whole in the content root and leave the queue; the panel and the page's last downloadEvent (the
     * second file's) reach 100%, the saved queue is empty and the grid's DB has both.
     */
    @Test
    public void multiDownloadFillsContentRootPanelPageAndGrid() throws Exception {
        // Different sizes and seeds give each file its own content, and the sizes later let the
        // test tell the files apart: 300,000 bytes for a and 200,000 for b.
        byte[] a = bytes(300_000, 1);
        byte[] b = bytes(200_000, 2);
        page(new JSONObject().put("func", "multiDownload").put("list", new JSONArray()
                .put(item("c1", server.addContent("c1", "a.mp4", a)))
                .put(item("c2", server.addContent("c2", "b.mp4", b)))));

        RecyclerView rows = activity.findViewById(R.id.download_list);
        // Both rows appear only once the server has accepted the items, and the longer wait below
        // covers the transfers themselves.
        TestHost.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10_000);
        // A file is whole on disk before its completion reaches the app, which then takes it off the list.
        TestHost.waitFor(() -> rows.getAdapter().getItemCount() == 0, 30_000);
        List<File> got = files();
        assertEquals(2, got.size());
        // Sorting longest first makes got(0) a's 300,000 bytes and got(1) b's 200,000, whatever
        // order the folder listing used.
        got.sort((x, y) -> Long.compare(y.length(), x.length()));
        assertArrayEquals(a, Files.readAllBytes(got.get(0).toPath()));
        assertArrayEquals(b, Files.readAllBytes(got.get(1).toPath()));
        TextView percent = activity.findViewById(R.id.tv_download_precent);
        assertEquals("100%", percent.getText().toString());
        // The page's bridge loads and asks to be injected: the events queued for it are sent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://__BRIDGE_LOADED__");
        // The last message sent to the page must be a downloadEvent for the second file, so its
        // total and so-far counts must both equal b's 200,000 bytes.
        JSONObject event = lastPageEvent("downloadEvent");
        assertEquals(b.length, event.getLong("totalBytes"));
        assertEquals(b.length, event.getLong("sofarBytes"));
        // An empty saved list means that completion removed both entries from the persisted
        // download queue.
        assertTrue(new DownloadLocalSave(activity).getDownloadLocalModels().isEmpty());
        Set<String> titles = new HashSet<>();
        // item() copies each id into the title, so the DB's titles must be exactly c1 and c2 with
        // nothing extra.
        for (MediaWrapper media : MediaDBControllerManager.getInstance().getMedias().values()) {
            titles.add(media.getTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("c1", "c2")), titles);
    }

    /** The panel's pause button stops a running transfer; pressed again (start all) it completes it. */
    @Test
    public void panelPauseStopsTransferAndStartAllCompletesIt() throws Exception {
        byte[] a = bytes(500_000, 3);
        // A 50 ms delay between chunks slows the 500,000-byte transfer, so it is still running
        // when pause is pressed.
        server.setMediaChunkDelay(50);
        page(new JSONObject().put("func", "multiDownload").put("list", new JSONArray()
                .put(item("c3", server.addContent("c3", "c.mp4", a)))));
        ProgressBar progress = activity.findViewById(R.id.progb_download);
        Button button = activity.findViewById(R.id.btn_download_pause);
        // Progress above zero shows that bytes have arrived, and while a download runs the button
        // shows the pause text.
        TestHost.waitFor(() -> progress.getProgress() > 0, 20_000);
        assertEquals(activity.getString(R.string.string_pause), button.getText().toString());

        button.performClick();
        String startAll = activity.getString(R.string.string_all_download);
        // Pausing takes effect asynchronously, so the test waits until the task manager is idle
        // and the button has switched to the start-all text.
        TestHost.waitFor(() -> !TasksManager.getInstance().isRunning() && startAll.contentEquals(button.getText()), 5_000);
        assertTrue(files().isEmpty());
        // The only queued task is the paused one; its so-far count must lie strictly between 0 and
        // 500,000, so the transfer really did stop partway through.
        int id = TasksManager.getInstance().getBaseDownloadTasks().get(0).getId();
        long soFar = FileDownloader.getImpl().getSoFar(id);
        assertTrue(soFar > 0 && soFar < a.length);
        // No more bytes arrive while ten more chunks would have.
        long until = System.currentTimeMillis() + 10 * 50;
        // At 50 ms per chunk, 500 ms is ten chunks; if the count is unchanged after that, no
        // transfer is still running in the background.
        TestHost.waitFor(() -> System.currentTimeMillis() > until, 5_000);
        assertEquals(soFar, FileDownloader.getImpl().getSoFar(id));
        assertTrue(files().isEmpty());

        // Dropping the delay lets the resumed transfer finish quickly; the second click on the
        // same button now acts as start all.
        server.setMediaChunkDelay(0);
        button.performClick();
        // Done means one file without the .temp ending and an idle task manager, and its bytes
        // must equal the original 500,000.
        TestHost.waitFor(() -> files().size() == 1 && !TasksManager.getInstance().isRunning(), 20_000);
        assertArrayEquals(a, Files.readAllBytes(files().get(0).toPath()));
    }

    /** Sends a message to the app's "StarPlayer" handler as the page's bridge does, and lets it run. */
    private void page(JSONObject data) throws Exception {
        TestHost.sendToPage(web, data.toString());
    }

    private JSONObject lastPageEvent(String handler) throws Exception {
        // Fails unless the latest message sent to the page is for the given handler, then returns
        // that message's data payload.
        JSONObject message = TestHost.lastPageMessage(web);
        assertEquals(handler, message.getString("handlerName"));
        return message.getJSONObject("data");
    }

    /**
     * Builds one multiDownload list entry; the title repeats the id, and the "lms" category
     * matches the folder that files() reads.
     */
    private static JSONObject item(String id, String url) throws Exception {
        return new JSONObject().put("content_id", id).put("url", url).put("title", id).put("category", "lms");
    }

    /** Finished files in the content root's "lms" folder (liulishuo's temp files end in .temp). */
    private static List<File> files() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The content root comes from the app's folder name, and downloads in the "lms"
            // category land in its "lms" subfolder.
            File dir = new File(I.U.getContentRootPath(app, I.P.getFolderName()), "lms");
            List<File> done = new ArrayList<>();
            File[] all = dir.listFiles();
            // listFiles returns null when the folder does not exist yet, which is treated as an
            // empty folder.
            for (File f : all == null ? new File[0] : all) {
                if (f.isFile() && !f.getName().endsWith(".temp")) done.add(f);
            }
            return done;
        } catch (Exception e) {
            // Any failure to resolve the content root fails the test at once instead of reading as
            // "no files".
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        // A seeded Random gives the same bytes for the same seed, so the content is reproducible
        // and can be compared after the download.
        new Random(seed).nextBytes(b);
        return b;
    }
}
