package com.obbevio.starplayer.download.grid;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.player.StarPlayerViewActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.MediaLibraryUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadGridFragmentTest {
    private StandInServer server;
    private MainActivity activity;
    private RecyclerView grid;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        I.A.setToken(app, server.login("u1", "User One"));
        first = download("c-1", "First lecture");
        second = download("c-2", "Second lecture");
        TestHost.bindDownloadService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.clickFloatActionButton(activity.findViewById(R.id.menu_download));
        TestHost.waitFor(() -> (grid = activity.findViewById(android.R.id.list)) != null && titles().size() == 2, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Writes the file where the downloader puts it and adds it as DownloadServiceConnect does. */
    private File download(String contentId, String title) throws Exception {
        String url = server.url() + "/media/" + contentId + ".mp4";
        File file = new File(TasksManager.getInstance().createPath(url + contentId, ""));
        Files.write(file.toPath(), title.getBytes(StandardCharsets.UTF_8));
        AddMediaModel media = new AddMediaModel();
        media.path = file.getAbsolutePath();
        media.title = title;
        media.category = "";
        media.originUrl = url;
        media.contentId = contentId;
        MediaLibraryUtil.INSTANCE.addMedia(media, null, null);
        return file;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.ml_item_title)).getText().toString());
        return titles;
    }

    private View row(String title) {
        return grid.getChildAt(titles().indexOf(title)).findViewById(R.id.layout_item);
    }

    private boolean stored(File file) {
        return MediaDBControllerManager.getInstance().getMedias().containsKey(android.net.Uri.fromFile(file).toString());
    }

    @Test
    public void downloadedFilesShowAndEditModeDeletesFileAndRow() {
        assertEquals(List.of("First lecture", "Second lecture"), titles());
        assertTrue(stored(first));

        activity.findViewById(R.id.iv_setting).performClick();
        System.out.println("DBG setting " + activity.findViewById(R.id.setting_layout).isShown() + " toast " + ShadowToast.getTextOfLatestToast());
        row("First lecture").performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        try { TestHost.waitFor(() -> false, 3000); } catch (AssertionError e) { }
        System.out.println("DBG after " + titles() + " " + first.exists() + " toast " + ShadowToast.getTextOfLatestToast()+ " dialog " + ShadowDialog.getLatestDialog() + server.logs() + ((MaterialDialog) ShadowDialog.getLatestDialog()).isShowing());
        TestHost.waitFor(() -> titles().equals(List.of("Second lecture")), 10000);

        assertFalse(first.exists());
        assertFalse(stored(first));
        assertTrue(second.exists());
        assertTrue(stored(second));
    }

    @Test
    public void tapPlaysOnlyWhatTheServerAllows() {
        server.addContent("c-2", "c-2.mp4", new byte[16]);

        row("First lecture").performClick();
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("You have no permission for content c-1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row("Second lecture").performClick();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(android.net.Uri.fromFile(second).toString(), started.getStringExtra("url"));
    }
}
