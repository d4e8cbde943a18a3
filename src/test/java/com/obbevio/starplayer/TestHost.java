package com.obbevio.starplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import com.obbevio.starplayer.view.main.MainActivity;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.MediaLibraryUtil;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does on a device and Robolectric does not: the downloader's
 * service is created and bound, and the options are pointed at a stand-in server on this machine.
 */
public final class TestHost {
    private static final String DEFAULT_BASE = "http://127.0.0.1:8080";
    /**
     * Only these option values are rewritten. A key whose value does not contain DEFAULT_BASE is
     * left as it is, because String.replace finds nothing to change.
     */
    private static final String[] SERVER_KEYS = {"home-url", "checked-content-url", "learning-history-url",
            "scms-url", "base-event-url", "mediaguard.referer", "lms-base-url", "license-url"};

    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestHost() {
    }

    /**
     * Creates liulishuo's download service and hands its binder to whoever binds it, with StatFs
     * reporting this machine's free space (Robolectric's reports none). liulishuo's state is static
     * and outlives a test: it stays bound to an earlier test's service; each service created in this
     * one process takes over the message flow the app's tasks report through (on a device the
     * service runs in its own process); and a batch of messages Robolectric dropped from the main
     * looper at an earlier test's end blocks every later batch. All three are reset here.
     */
    public static void bindDownloadService() throws ReflectiveOperationException {
        File root = new File("/");
        // registerStats takes int block counts, so the count is capped at Integer.MAX_VALUE before
        // the cast; without the cap a very large disk would wrap to a negative count.
        long blocks = Math.min(Integer.MAX_VALUE, root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(root, (int) blocks, (int) blocks, (int) blocks);
        ((ServiceConnection) field(FileDownloadServiceProxy.getImpl(), "handler")).onServiceDisconnected(null);
        // These two queues hold the dropped batch from an earlier test; clearing them lets this
        // test's messages through.
        for (String queue : new String[] {"disposingList", "waitingQueue"}) {
            ((Collection<?>) field(FileDownloadMessageStation.getImpl(), queue)).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        // The service is created in this process because Robolectric runs no second process; its
        // onBind result is what every bindService call to that component then receives.
        FileDownloadService created = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                created.onBind(new Intent(app, service)));
        // Runs after the service is created, because creating it takes over the message flow;
        // setting a new gate sends task messages back to the app's tasks again.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Opens the main screen as the launcher does, with the downloader's service bound, and lets its start run. */
    public static MainActivity openMain() throws ReflectiveOperationException {
        bindDownloadService();
        // setup drives create, start and resume; the idle then runs the work those steps posted to
        // the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends the page's message to the app's "StarPlayer" handler, as the page's bridge does, and lets it run. */
    public static void sendToPage(WVJBWebView web, String data) {
        // data is inserted as raw JSON, so it must already be a JSON value such as an object text,
        // not a quoted string.
        web.postMessage("{\"handlerName\":\"StarPlayer\",\"data\":" + data + "}");
        // Advances the looper by 10 ms so that handler work posted with a short delay also runs
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The message of the page's last WebViewJavascriptBridge._handleMessageFromNative(...) call. */
    public static JSONObject lastPageMessage(WVJBWebView web) throws JSONException {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // The asserted prefix has no '(' before the call's own, so the text between the first '('
        // and the last ')' is the single argument. For "...FromNative({\"a\":1})" it yields
        // {"a":1}.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    /** A starplayer:// link with a login token for userId, resolved by Android to the app's activity. */
    public static Intent deepLink(String userId) throws Exception {
        // The token has three dot-separated parts; only the middle one carries data, a
        // padding-free URL-safe Base64 of the JSON with user_id and user_name.
        String token = "h." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("{\"user_id\":\"" + userId + "\",\"user_name\":\"N\"}").getBytes()) + ".s";
        // The whole login command is Base64-encoded again and then URL-encoded, because standard
        // Base64 can contain '+', '/' and '='.
        String data = Base64.getEncoder().encodeToString(("{\"func\":\"login\",\"token\":\"" + token + "\"}").getBytes());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("starplayer://callback?data=" + URLEncoder.encode(data, "UTF-8")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Android resolves the link, as a browser opens it, to the app's activity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        // Fails the test if the manifest routes the link to any activity other than MainActivity.
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        // Setting the class makes the intent explicit, as it is once Android has resolved it.
        return link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /** Starts a stand-in server on a free port and points every server option at it. */
    public static StandInServer startServer() throws IOException {
        // Port 0 lets the system choose a free port, so parallel or repeated runs do not collide.
        StandInServer server = StandInServer.start(0);
        for (String key : SERVER_KEYS) {
            StarPlayerOptions.getInstance().setProperties(key,
                    StarPlayerOptions.getProperty(key).replace(DEFAULT_BASE, server.url()));
        }
        return server;
    }

    /** An MP4 with only ftyp and moov/mvhd: timescale 1000, the given duration. */
    public static byte[] mp4(long durationMs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(16); out.writeBytes("ftyp"); out.writeBytes("isom"); out.writeInt(0);
        out.writeInt(8 + 8 + 20); out.writeBytes("moov");
        out.writeInt(8 + 20); out.writeBytes("mvhd");
        out.writeInt(0); out.writeInt(0); out.writeInt(0);
        out.writeInt(1000); out.writeInt((int) durationMs);
        return bytes.toByteArray();
    }

    /** Writes the file where the downloader puts it and adds it as DownloadServiceConnect does. */
    public static File download(StandInServer server, String contentId, String title, String category, byte[] body)
            throws IOException {
        String url = server.url() + "/media/" + contentId + ".mp4";
        // The path comes from TasksManager using the URL followed by the content id, the same key
        // a real download of this URL would use, so the grid finds the file where it expects one.
        File file = new File(TasksManager.getInstance().createPath(url + contentId, category));
        Files.write(file.toPath(), body);
        AddMediaModel media = new AddMediaModel();
        media.path = file.getAbsolutePath();
        media.title = title;
        media.category = category;
        media.originUrl = url;
        media.contentId = contentId;
        // Registers the file in the media library directly; the two nulls skip whatever callbacks
        // addMedia accepts.
        MediaLibraryUtil.INSTANCE.addMedia(media, null, null);
        return file;
    }

    /**
     * Lists "Lecture 1" (a 60 s MP4, content-1, which the server holds) as downloaded and opens the
     * main screen's download grid.
     */
    public static ActivityController<MainActivity> openGridWithLecture(StandInServer server) throws Exception {
        // The token must be stored before the activity starts so the grid's permission check runs
        // as a logged-in user.
        I.A.setToken(RuntimeEnvironment.getApplication(), server.login("u1", "User One"));
        // The server is given the written file itself, so the content it serves and the file in
        // the library are the same bytes.
        server.addContent("content-1", download(server, "content-1", "Lecture 1", "", mp4(60_000)));
        bindDownloadService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().clickFloatActionButton(main.get().findViewById(R.id.menu_download));
        // Draining every started activity leaves the queue empty, so the next start seen is the
        // player.
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the start-up's permission request
        }
        return main;
    }

    /**
     * Taps the grid's only item, as the user does, and returns the player intent that the tap
     * starts once the server answers "Y".
     */
    public static Intent tapInGrid(MainActivity main) {
        // Waits until the list exists and holds exactly one row; a second row would make the tap
        // below ambiguous.
        waitFor(() -> main.findViewById(android.R.id.list) != null
                && ((ViewGroup) main.findViewById(android.R.id.list)).getChildCount() == 1, 10_000);
        ((ViewGroup) main.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.layout_item).performClick();
        // peek leaves the intent queued so the getNextStartedActivity below can still return it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // AppHelper's guard against a second start clears
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses; a missing
     * name throws NoSuchFieldException to the caller.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Ends a test's downloads, as the downloader and TasksManager outlive the test: pauses the
     * transfers, lets liulishuo hand its last messages over (Robolectric drops what is still queued on
     * the main looper), unbinds its service and forgets TasksManager's tasks.
     */
    public static void stopDownloads() {
        // The order matters: transfers are paused first, then the test waits until no task runs.
        // Idling then lets their final messages reach the app before the service is unbound, and
        // TasksManager's list is cleared last so the next test starts with none.
        FileDownloader.getImpl().pauseAll();
        waitFor(() -> !TasksManager.getInstance().isRunning(), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileDownloader.getImpl().unBindService();
        TasksManager.getInstance().getBaseDownloadTasks().clear();
    }

    /** Runs the main looper, and lets background threads post to it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses the real clock, not Robolectric's looper clock, because the work being
        // awaited often runs on real background threads.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so it always gets at least one check
            // even when timeoutMs is zero.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            // Each round advances the looper's clock by 20 ms for delayed posts and sleeps 20 real
            // ms for other threads. A 5000 ms timeout therefore allows about 250 rounds, fewer if
            // the idles take time.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
