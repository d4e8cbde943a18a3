/*
 * Robolectric tests that work the settings screen's spinners, switches and clear-cache button,
 * then check where each choice lands: saved preferences, player options, the media database's
 * folder, how the player and main screen open, and the HTTP cache. Every screen is built through
 * open() and torn down in closeScreens after each test. The storage tests install
 * ShadowSdCardContext, whose static flags shape the volume list and are set back by the tests that
 * change them. The player and cache tests get content from a StandInServer started through
 * TestHost.
 */
package com.obbevio.starplayer.view.settings;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.provider.Settings;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.player.StarPlayerViewActivity;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.ExtStorage;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import kr.co.tellalio.starplayer.view.custom.StarPlayerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller open() has built, including second copies of the screen, so closeScreens
     * can end them all.
     */
    private final List<ActivityController<SettingsActivity>> opened = new ArrayList<>();

    /**
     * Opens the settings screen; each one is closed after the test, so that its storage receiver,
     * held by the process-wide LocalBroadcastManager, hears no later test's broadcast.
     */
    private SettingsActivity open() {
        // setup() runs the screen through create, start and resume before it is handed back.
        opened.add(Robolectric.buildActivity(SettingsActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void closeScreens() {
        // Runs each screen down in Android's lifecycle order, pause then stop then destroy.
        for (ActivityController<SettingsActivity> screen : opened) screen.pause().stop().destroy();
    }

    /** Picks an item as the spinner's drop-down does on a tap. */
    private static void pick(SettingsActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).performItemClick(null, position, position);
    }

    @Test
    public void skipTimeAndDecoderChoicesReachThePlayer() {
        SettingsActivity activity = open();
        // Row 3 of the skip-time list; the first assertion expects it to be stored as a 60 skip
        // time.
        pick(activity, R.id.spinner_skip_time, 3);
        pick(activity, R.id.spinner_hw_acceleration, 1);

        // What PlayerViewManager and KeyEventManager skip by, and what PlayerAttributeView shows.
        assertEquals(60, AppUtils.PlayerSettings.getSkipTime(StarPlayerPreferences.getPrefSkipTime(app)));
        // Row 1 of the decoder list is read back as 0, so the option value is not the row
        // position.
        assertEquals(0, StarPlayerOptions.getHardwareAccelerationValue());
        // Opened again, the screen shows the saved choice.
        SettingsActivity again = open();
        // A new screen instance has only the saved preference to go on, so row 3 being selected
        // shows it was read back.
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner_skip_time)).getSelectedItemPosition());
    }

    /**
     * A device with an SD card: Robolectric's context knows only the primary volume. With
     * missingFirst, a volume whose directory does not exist is reported before them.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCardContext extends ShadowContextImpl {
        /**
         * When true, the card's slot in the array is null, the form getExternalFilesDirs uses for
         * a volume that is not available.
         */
        static boolean removed;
        /**
         * Static like removed, so it outlives a test unless that test sets it back.
         */
        static boolean missingFirst;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The card directory sits under Robolectric's temp directory and follows the
            // Android/data/<package>/files layout of app-specific storage.
            File card = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toFile(),
                    "Android/data/com.obbevio.starplayer/files");
            // Created so the card counts as present; the missing volume below is never created.
            card.mkdirs();
            // Index 0 is the primary volume from Robolectric's own getExternalFilesDir, index 1
            // the card or null.
            File[] dirs = {getExternalFilesDir(type), removed ? null : card};
            if (!missingFirst) return dirs;
            // card is .../sdcard/Android/data/com.obbevio.starplayer/files, so two parents up is
            // .../Android/data and this path is .../Android/data/missing/files.
            File missing = new File(card.getParentFile().getParentFile(), "missing/files");
            // With missingFirst the list is {missing, primary, card}, so the card moves to index
            // 2.
            return new File[] {missing, dirs[0], dirs[1]};
        }
    }

    @Test
    @Config(shadows = ShadowSdCardContext.class)
    public void storageChoiceMovesTheContentRootAndDatabase() throws Exception {
        SettingsActivity activity = open();
        // Row 1 is the SD card, the second volume after the primary one.
        pick(activity, R.id.spinner_storage, 1);

        // Index 1 of the available storages is the card, since the shadow lists the primary volume
        // first.
        String storage = ExtStorage.Storage.getAvailableStorages(app).get(1).path;
        String root = new File(storage, I.P.getFolderName()).getAbsolutePath();
        assertEquals(storage, AppPreferences.getInstance().getPrefStoragePath(app));
        // AppApplication heard "setting_storage_path" and moved the media database there.
        assertEquals(root, MediaDBController.getInstance().getDatabaseDirectory());
        // The database file lies directly in the content root, so its parent folder must be that
        // root.
        assertEquals(root, new File(MediaDBController.getInstance().mConfig.getPath()).getParent());
        assertEquals(root, I.U.getContentRootPath(app, I.P.getFolderName()));
    }

    @Test
    @Config(shadows = ShadowSdCardContext.class)
    public void removingTheChosenCardBringsTheStorageBackToTheFirst() {
        pick(open(), R.id.spinner_storage, 1);
        // The card's path is read while the card is still listed; after removed is set it would
        // drop out.
        File card = new File(ExtStorage.Storage.getAvailableStorages(app).get(1).path);

        // Set before the broadcast so that the storages the app reads back no longer include the
        // card.
        ShadowSdCardContext.removed = true;
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(card)));
        // Broadcasts are queued on the main looper; idling it delivers ACTION_MEDIA_REMOVED to the
        // receivers before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Set back before the assertion; the primary volume is index 0 either way.
        ShadowSdCardContext.removed = false;
        assertEquals(ExtStorage.Storage.getAvailableStorages(app).get(0).path, AppPreferences.getInstance().getPrefStoragePath(app));
    }

    /**
     * A volume without its directory, listed first, has no row: the SD card's row (1) saves the
     * card's path, and the screen opened again shows that row chosen.
     */
    @Test
    @Config(shadows = ShadowSdCardContext.class)
    public void storageRowsSkipAVolumeWithoutItsDirectory() {
        ShadowSdCardContext.missingFirst = true;
        try {
            pick(open(), R.id.spinner_storage, 1);
            // getAvailableStorages still lists all three volumes, so the card is index 2 there,
            // while on the screen it is row 1.
            assertEquals(ExtStorage.Storage.getAvailableStorages(app).get(2).path, AppPreferences.getInstance().getPrefStoragePath(app));
            // A fresh screen maps the saved card path back to row 1, not to its index 2 in the
            // storage list.
            assertEquals(1, ((Spinner) open().findViewById(R.id.spinner_storage)).getSelectedItemPosition());
        } finally {
            // In finally, so a failed assertion does not leave the missing volume in place for
            // later tests.
            ShadowSdCardContext.missingFirst = false;
        }
    }

    private static boolean playerOpensInNormalScreen(MainActivity main) {
        // Builds the player from the intent TestHost.tapInGrid gives for a tap in the main
        // screen's grid, so it reads the settings current at that moment.
        StarPlayerViewActivity player = Robolectric.buildActivity(StarPlayerViewActivity.class, TestHost.tapInGrid(main)).setup().get();
        return ((StarPlayerView) player.findViewById(R.id.starplayer_view)).isNormalScreen();
    }

    @Test
    public void fullScreenSettingDecidesHowThePlayerOpens() throws Exception {
        StandInServer server = TestHost.startServer();
        // The main screen shows a lecture from this server, so a tap in its grid has content to
        // open.
        MainActivity main = TestHost.openGridWithLecture(server).get();
        Switch fullScreen = open().findViewById(R.id.switch_full_screen);
        // The switch stays on the still-open settings screen, and each later call builds a new
        // player, so the two checks see the two settings in turn.
        fullScreen.setChecked(true);
        assertFalse(playerOpensInNormalScreen(main));
        fullScreen.setChecked(false);
        assertTrue(playerOpensInNormalScreen(main));
        server.stop();
    }

    @Test
    public void keepPortraitHoldsTheMainScreenInPortraitUnderAutoRotate() throws Exception {
        // Turns on system auto-rotate, so the main screen would otherwise be free to follow the
        // device.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ((Switch) open().findViewById(R.id.switch_fix_portrait)).setChecked(true);
        TestHost.bindDownloadService();
        // Window focus is delivered after setup, and only then is the requested orientation read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.get().getRequestedOrientation());
    }

    @Test
    public void clearCacheOkEmptiesTheHttpCache() throws Exception {
        StandInServer server = TestHost.startServer();
        // Reads the whole 4096-byte body so that the request goes through the installed
        // HttpResponseCache.
        try (InputStream in = new URL(server.addContent("c-1", "c-1.mp4", new byte[4096])).openStream()) {
            in.readAllBytes();
        }
        // Robolectric's HttpResponseCache keeps no bodies, but counts the requests it was asked for.
        assertEquals(1, HttpResponseCache.getInstalled().getRequestCount());

        open().findViewById(R.id.btn_clear_cache).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, HttpResponseCache.getInstalled().getRequestCount());
        // Both the request counter and the stored size are back at 0 after OK.
        assertEquals(0, HttpResponseCache.getInstalled().size());
        server.stop();
    }
}
