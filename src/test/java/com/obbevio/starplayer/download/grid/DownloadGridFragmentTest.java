package com.obbevio.starplayer.download.grid;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.player.StarPlayerViewActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows are read from the grid's attached child views, so only rows that are laid out count as
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadGridFragmentTest {
    private StandInServer server;
    private MainActivity activity;
    private RecyclerView grid;
    /**
     * Files for the two lectures; their existence and library entries are checked after deletion.
     */
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The token is stored before the activity starts so every permission check runs as user
        // u1.
        I.A.setToken(app, server.login("u1", "User One"));
        // An empty category keeps both lectures at the grid's top level instead of inside a
        // folder.
        first = download("c-1", "First lecture", "");
        second = download("c-2", "Second lecture", "");
        TestHost.bindDownloadService();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.clickFloatActionButton(activity.findViewById(R.id.menu_download));
        // The grid field is assigned inside the condition, because the list view exists only once
        // the grid fragment's view is created.
        TestHost.waitFor(() -> (grid = activity.findViewById(android.R.id.list)) != null && titles().size() == 2, 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File download(String contentId, String title, String category) throws Exception {
        // Each file's body is its title's UTF-8 bytes, so the two files differ in content and
        // size.
        return TestHost.download(server, contentId, title, category, title.getBytes(StandardCharsets.UTF_8));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.ml_item_title)).getText().toString());
        return titles;
    }

    private View row(String title) {
        // The title must be shown: indexOf gives -1 for a missing one, getChildAt(-1) gives null
        // and the lookup throws.
        return grid.getChildAt(titles().indexOf(title)).findViewById(R.id.layout_item);
    }

    private boolean stored(File file) {
        return MediaDBControllerManager.getInstance().getMedias().containsKey(Uri.fromFile(file).toString());
    }

    @Test
    public void downloadedFilesShowAndEditModeDeletesFileAndRow() {
        assertEquals(List.of("First lecture", "Second lecture"), titles());
        assertTrue(stored(first));

        // iv_setting switches the grid into edit mode, where each row shows a checkbox.
        activity.findViewById(R.id.iv_setting).performClick();
        TestHost.waitFor(() -> grid.getChildAt(0).findViewById(R.id.checkbox_select).isShown(), 5000);
        // In edit mode a tap selects the row instead of playing it.
        row("First lecture").performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.waitFor(() -> titles().equals(List.of("Second lecture")), 10000);

        assertFalse(first.exists());
        assertFalse(stored(first));
        assertTrue(second.exists());
        assertTrue(stored(second));
    }

    @Test
    public void tapPlaysOnlyWhatTheServerAllows() {
        // Only c-2 is added to the server, so the check allows the second lecture and refuses c-1.
        server.addContent("c-2", "c-2.mp4", new byte[16]);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start-up's permission request
        }

        row("First lecture").performClick();
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        // The refusal text comes from the server's answer, which names the content id.
        assertEquals("You have no permission for content c-1", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        row("Second lecture").performClick();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StarPlayerViewActivity.class.getName(), started.getComponent().getClassName());
        // A downloaded file is played through its file URI, not the server's URL.
        assertEquals(Uri.fromFile(second).toString(), started.getStringExtra("url"));
    }

    @Test
    public void offlineTapPlaysOnlyWithinTheLimitOfTheLastOnlineCheck() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // Kept so the test can switch back online after simulating offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start-up's permission request
        }

        // No online check has ever succeeded: nothing plays.
        network.setActiveNetworkInfo(null);
        row("First lecture").performClick();
        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(activity.getString(R.string.over_offline_check_limit_days_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An allowed online check opens the offline window.
        network.setActiveNetworkInfo(online);
        server.addContent("c-2", "c-2.mp4", new byte[16]);
        row("Second lecture").performClick();
        // This allowed online check is what opens the offline window used below.
        TestHost.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 10000);
        // Lets the player start's guard clear, or the next tap's start would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        network.setActiveNetworkInfo(null);
        row("First lecture").performClick();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        // Offline, c-1 plays even though the server would refuse it, because the window from the
        // last allowed check is still open.
        assertEquals(Uri.fromFile(first).toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Online, an LMS error reply (404 here) falls back to the same rule.
        network.setActiveNetworkInfo(online);
        // Pointing the check at a path the server does not have makes it answer with an error.
        StarPlayerOptions.getInstance().setProperties("checked-content-url", server.url() + "/lms/gone");
        row("First lecture").performClick();
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertEquals(Uri.fromFile(first).toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // AppHelper's 500 ms start guard clears
    }

    @Test
    public void downloadInACategoryShowsAsAFolderToEnterAndLeave() throws Exception {
        // A non-empty category makes the grid show a Math folder instead of the lecture itself.
        download("c-3", "Algebra", "Math");
        // pulled down to refresh
        ((DownloadGridFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadGridFragment).findFirst().get()).onRefresh();
        TestHost.waitFor(() -> titles().contains("Math"), 5000);

        row("Math").performClick();
        TestHost.waitFor(() -> titles().equals(List.of("Algebra")), 5000);
        // Inside a folder the screen's title shows the folder's name.
        assertEquals("Math", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.onBackPressed();
        // Three items at the top level are the Math folder and the two uncategorised lectures.
        TestHost.waitFor(() -> grid.getAdapter().getItemCount() == 3, 5000);
        assertEquals(activity.getString(R.string.nav_item_lecture_room), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Leaving the grid, which destroys its view, lets go of the scan receiver that the view registered. */
    @Test
    public void leavingTheGridUnregistersItsScanReceiver() {
        DownloadGridFragment fragment = (DownloadGridFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadGridFragment).findFirst().get();
        Object scanReceiver = ReflectionHelpers.getField(fragment, "scanReceiver");
        // LocalBroadcastManager keeps registered receivers as the keys of its mReceivers map, so
        // key presence shows registration.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(activity), "mReceivers");
        assertTrue(receivers.containsKey(scanReceiver));

        // commitNow removes the fragment and destroys its view at once, so the check right after
        // sees the result without idling.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(receivers.containsKey(scanReceiver));
    }
}
