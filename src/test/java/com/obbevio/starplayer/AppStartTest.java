/*
 * Robolectric tests of the main screen at startup: what the launcher shows, how granting the
 * requested permissions moves a saved storage path, and how a forced version check posts an update
 * dialog. Each test builds MainActivity itself, through TestHost or directly. The tests read
 * shared singletons such as PlayerManager and AppPreferences to see the effects.
 */
package com.obbevio.starplayer;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionMenu;
import com.obbevio.starplayer.common.AppHelper;
import com.obbevio.starplayer.bridge.HomeFragment;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.main.download.SlideDownloadView;
import kr.co.tellalio.starplayer.util.AppPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import player.sdk.lib.core.device.StorageDevices;
import support.lib.player.common.core.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsHomeWithFloatingMenuAndDownloadPanel() throws Exception {
        MainActivity activity = TestHost.openMain();

        // Only the first fragment is checked, so the home page must be that fragment right after
        // opening.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        FloatingActionMenu menu = activity.findViewById(R.id.menu_action);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View panel = activity.findViewById(R.id.ll_download_root);
        assertTrue(((ViewGroup) panel).getChildAt(0) instanceof SlideDownloadView);
        // AppStartup ran: the device is registered for playback.
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void grantingTheStartupPermissionsPreparesTheStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A storage saved as the primary storage's root, which the preparation moves to the app's folder.
        String root = Environment.getExternalStorageDirectory().getPath();
        // The path is stored before the activity is built, so startup sees the old root path.
        AppPreferences.getInstance().setPrefStoragePath(app, root);
        TestHost.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The path is still the root at this point, so nothing moves before the permission result
        // arrives.
        assertEquals(root, AppPreferences.getInstance().getPrefStoragePath(app));

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which marks every requested permission as granted.
        int[] granted = new int[request.requestedPermissions.length]; // PERMISSION_GRANTED is 0
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // After the grant, the saved path is the app's own folder from StorageDevices.
        assertEquals(StorageDevices.getExternalStorage().getAbsolutePath(), AppPreferences.getInstance().getPrefStoragePath(app));
    }

    @Test
    public void aNewerForcedVersionShowsTheUpdateDialog() throws Exception {
        MainActivity activity = TestHost.openMain();

        // checedVersion is fed a version above the installed one, as if the version check had
        // returned it.
        AppHelper.INSTANCE.getVersionCheckListener(activity).checedVersion("1.9.0"); // installed: 1.0.0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // the dialog is posted 1 ms later
        // getLatestDialog returns the most recently shown dialog, cast to MaterialDialog to read
        // its content and buttons.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.9.0 is available. Please update the app.", dialog.getContentView().getText().toString());
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility()); // forced: no "Later"
    }
}
