package com.obbevio.starplayer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does on a device and Robolectric does not: the downloader's
 * service is created and bound, and the options are pointed at a stand-in server on this machine.
 */
public final class TestHost {
    private static final String DEFAULT_BASE = "http://127.0.0.1:8080";
    private static final String[] SERVER_KEYS = {"home-url", "checked-content-url", "learning-history-url",
            "scms-url", "base-event-url", "mediaguard.referer", "lms-base-url", "license-url"};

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
        long blocks = Math.min(Integer.MAX_VALUE, root.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(root, (int) blocks, (int) blocks, (int) blocks);
        ((ServiceConnection) field(FileDownloadServiceProxy.getImpl(), "handler")).onServiceDisconnected(null);
        for (String queue : new String[] {"disposingList", "waitingQueue"}) {
            ((Collection<?>) field(FileDownloadMessageStation.getImpl(), queue)).clear();
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        FileDownloadService created = Robolectric.buildService(service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                created.onBind(new Intent(app, service)));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Starts a stand-in server on a free port and points every server option at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(0);
        for (String key : SERVER_KEYS) {
            StarPlayerOptions.getInstance().setProperties(key,
                    StarPlayerOptions.getProperty(key).replace(DEFAULT_BASE, server.url()));
        }
        return server;
    }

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
        FileDownloader.getImpl().pauseAll();
        waitFor(() -> !TasksManager.getInstance().isRunning(), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FileDownloader.getImpl().unBindService();
        TasksManager.getInstance().getBaseDownloadTasks().clear();
    }

    /** Runs the main looper, and lets background threads post to it, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
