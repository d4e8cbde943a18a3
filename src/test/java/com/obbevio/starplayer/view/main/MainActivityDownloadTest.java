package com.obbevio.starplayer.view.main;

import android.app.Application;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.liulishuo.filedownloader.FileDownloader;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the page's multiDownload, through the LMS check, liulishuo and the bottom panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDownloadTest {
    private StandInServer server;
    private MainActivity activity;
    private WVJBWebView web;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.reportFreeSpace();
        TestHost.bindDownloadService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        web = activity.findViewById(R.id.home_webview);
        // The page has loaded: its bridge is injected, so callHandler messages reach it.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url());
        page(new JSONObject().put("func", "login").put("token", server.login("u1", "User One")));
    }

    @After
    public void tearDown() {
        // The downloader and TasksManager outlive the test: stop the transfers, let liulishuo hand
        // its last messages over (Robolectric drops what is still queued on the main looper), unbind.
        FileDownloader.getImpl().pauseAll();
        TestHost.waitFor(() -> !TasksManager.getInstance().isRunning(), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileDownloader.getImpl().unBindService();
        TasksManager.getInstance().getBaseDownloadTasks().clear();
        server.stop();
    }

    /**
     * The page's multiDownload of two files: after the server's "Y" they queue in the panel and run
     * one at a time; pause all (tapped at the first progress) stops the running one part-way, start
     * all completes both, whole, in the content root; panel and page reach 100%, the grid's DB has both.
     */
    @Test
    public void multiDownloadPausesResumesAndCompletesBoth() throws Exception {
        byte[] big = bytes(20_000_000, 1);
        byte[] small = bytes(200_000, 2);
        Button pause = activity.findViewById(R.id.btn_download_pause);
        TextView percent = activity.findViewById(R.id.tv_download_precent);
        percent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("0%") && !s.toString().equals("100%")) {
                    percent.removeTextChangedListener(this);
                    pause.performClick();
                }
            }
        });
        page(new JSONObject().put("func", "multiDownload").put("list", new JSONArray()
                .put(item("c1", server.addContent("c1", "big.mp4", big)))
                .put(item("c2", server.addContent("c2", "small.mp4", small)))));
        // The main looper runs without pause here, so the tap follows the first progress at once
        // (loopback is fast: waitFor's 20 ms steps would let the transfer finish first).
        long end = System.currentTimeMillis() + 20_000;
        while (TasksManager.getInstance().getBaseDownloadTasks().isEmpty() || TasksManager.getInstance().isRunning()
                || !pause.getText().toString().equals(activity.getString(R.string.string_all_download))) {
            assertTrue("not paused", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Stopped part-way, and the second never started; both stay queued and saved.
        assertTrue(files().isEmpty());
        assertFalse(percent.getText().toString().equals("100%"));
        RecyclerView rows = activity.findViewById(R.id.download_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, new DownloadLocalSave(activity).getDownloadLocalModels().size());

        pause.performClick();
        TestHost.waitFor(() -> files().size() == 2 && !TasksManager.getInstance().isRunning(), 120_000);
        List<File> got = files();
        got.sort((x, y) -> Long.compare(y.length(), x.length()));
        assertArrayEquals(big, Files.readAllBytes(got.get(0).toPath()));
        assertArrayEquals(small, Files.readAllBytes(got.get(1).toPath()));
        assertEquals("100%", percent.getText().toString());
        JSONObject event = lastPageEvent("downloadEvent");
        assertEquals(small.length, event.getLong("totalBytes"));
        assertEquals(small.length, event.getLong("sofarBytes"));
        assertEquals(2, MediaDBControllerManager.getInstance().getMedias().size());
        assertTrue(new DownloadLocalSave(activity).getDownloadLocalModels().isEmpty());
    }

    /** Sends a message to the app's "StarPlayer" handler as the page's bridge does, and lets it run. */
    private void page(JSONObject data) throws Exception {
        web.postMessage(new JSONObject().put("handlerName", "StarPlayer").put("data", data).toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private JSONObject lastPageEvent(String handler) throws Exception {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        JSONObject message = new JSONObject(js.substring(prefix.length(), js.lastIndexOf(')')));
        assertEquals(handler, message.getString("handlerName"));
        return message.getJSONObject("data");
    }

    private static JSONObject item(String id, String url) throws Exception {
        return new JSONObject().put("content_id", id).put("url", url).put("title", id).put("category", "lms");
    }

    /** Finished files in the content root's "lms" folder (liulishuo's temp files end in .temp). */
    private static List<File> files() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            File dir = new File(I.U.getContentRootPath(app, I.P.getFolderName()), "lms");
            List<File> done = new ArrayList<>();
            File[] all = dir.listFiles();
            for (File f : all == null ? new File[0] : all) {
                if (f.isFile() && !f.getName().endsWith(".temp")) done.add(f);
            }
            return done;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }
}
