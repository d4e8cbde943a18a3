/*
 * Runs StarPlayerViewActivity under Robolectric in the situations a user meets. These are a
 * downloaded lecture opened from the grid, a stream started as the home page starts it, a refused
 * SCMS session, the usage-access and overlay permission screens, panel options, full-screen start
 * and the seekbar. Playback time moves forward by idling the main looper for a set number of
 * milliseconds and is read back from the player's time text. Effects on the network, such as
 * BeginContent, EndContent and SCMS logs, are awaited in the test server's recorded events and
 * logs. Usage access is granted before every test, tapInGrid or openStream create the server and
 * the MainActivity grid only when first needed, and teardown stops the server.
 */
package com.obbevio.starplayer.view.player;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbevio.starplayer.log.ScmsLogReporter;

import com.obbevio.starplayer.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;

import kr.co.tellalio.starplayer.player.StreamingManager;
import kr.co.tellalio.starplayer.services.PlaybackService;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.view.custom.StarPlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarPlayerViewActivityTest {
    private StandInServer server;
    /**
     * Kept for the whole test, so each tapInGrid reuses the same grid; the popup test also resumes
     * it and reads the activity it starts.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void grantUsageAccess() {
        // Marks usage-stats access as allowed for this app; the gating test first sets it to
        // ignored and later calls this method again to grant it.
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /** The intent the app starts the player with, from the download grid (see TestHost). */
    private Intent tapInGrid() throws Exception {
        // The server and grid are built on the first call only; later calls just tap again, giving
        // a fresh intent for the same lecture.
        if (main == null) {
            if (server == null) server = TestHost.startServer();
            main = TestHost.openGridWithLecture(server);
        }
        return TestHost.tapInGrid(main.get());
    }

    /** Picks an item of a row of the player's attribute panel, as a tap on it does. */
    private static void choose(Activity activity, int rowId, int itemId) {
        // A row's second child holds its items; every item whose text equals the given string is
        // clicked.
        LinearLayout items = (LinearLayout) ((ViewGroup) activity.findViewById(rowId)).getChildAt(1);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(activity.getString(itemId))) {
                items.getChildAt(i).performClick();
            }
        }
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms and moves the shadow clock forward by that
        // amount, which is what lets playback time advance.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The time text follows the engine's 250 ms ticks. */
    private static void assertPlayedAbout2s(Activity activity) {
        // Accepts a one-second window around the 2,250 ms idled, since the 250 ms ticks and any
        // time already played can push the text to 00:03.
        idle(2250);
        String time = text(activity, R.id.player_current_time);
        assertTrue(time, time.equals("00:02") || time.equals("00:03"));
    }

    private static int bookmarks(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.bookmark_recycler_view)).getAdapter().getItemCount();
    }

    @After
    public void stopServer() {
        // Tests that only use the grid still start a server through tapInGrid, and some never
        // create one, so the null check is needed.
        if (server != null) server.stop();
    }

    @Test
    public void localFilePlaysPausesSkipsKeepsBookmarksAndEndsWithOk() throws Exception {
        ActivityController<StarPlayerViewActivity> controller =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        StarPlayerViewActivity activity = controller.get();

        // The grid's lecture is a one-minute file titled Lecture 1.
        assertEquals("Lecture 1", text(activity, R.id.title));
        assertEquals(" / 01:00", text(activity, R.id.player_duration_time));

        // Three seconds idled while playing reads exactly 00:03, and five more seconds after pause
        // leave it unchanged.
        idle(3000);
        assertEquals("00:03", text(activity, R.id.player_current_time));
        activity.findViewById(R.id.player_overlay_play).performClick(); // pause
        idle(5000);
        assertEquals("00:03", text(activity, R.id.player_current_time));
        // Forward skips 10 s, so 3 + 10 = 13; the D-pad right press and release adds another 10,
        // giving 23.
        activity.findViewById(R.id.player_overlay_forward).performClick(); // the default skip time, 10 s
        idle(1);
        assertEquals("00:13", text(activity, R.id.player_current_time));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(1);
        assertEquals("00:23", text(activity, R.id.player_current_time));
        // Adds a bookmark at 00:23, and the 200 ms idle lets the list show it.
        activity.findViewById(R.id.bookmark_add).performClick();
        idle(200);
        assertEquals(1, bookmarks(activity));
        // The first player is fully destroyed before the reopen, so the bookmark count seen below
        // must come from what was stored.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        activity = controller.get();
        assertEquals(1, bookmarks(activity));
        // Idling 61 s goes past the 60 s duration from wherever the reopened player starts, so it
        // must finish with RESULT_OK.
        idle(61_000);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Streams content-2 for student-1 as the home page's "streaming" call does, and opens the started player. */
    private ActivityController<StarPlayerViewActivity> openStream() throws Exception {
        if (server == null) server = TestHost.startServer();
        // Registers a 30,000 ms clip, which is why the stream tests wait for " / 00:30" as the
        // duration.
        String url = server.addContent("content-2", "stream.mp4", TestHost.mp4(30_000));
        server.login("student-1", "Student");
        // The app's user id must match the server login, so that BeginContent and the SCMS logs
        // are recorded for student-1.
        I.A.setUserId(RuntimeEnvironment.getApplication(), "student-1");
        SCMSLogManager.getInstance().setiScmsLogLIstener(ScmsLogReporter.INSTANCE); // as MainActivity does
        // A bare Activity acts as the caller, so the player intent that streaming starts can be
        // read from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] started = new boolean[1];
        JSONObject json = new JSONObject().put("url", url).put("title", "Live lecture").put("content_id", "content-2");
        StreamingManager.getInstance().startStreamming(caller, new StreamingManager.StreammingStatusListener() {
            @Override public void streamingReady() { }
            @Override public void streamingStart() { started[0] = true; }
            @Override public void streamingError() { }
        }, StarPlayerViewActivity.class, json);
        // The started intent is read only after streamingStart has been reported, so the caller
        // has already launched the player.
        TestHost.waitFor(() -> started[0], 10_000);

        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(StarPlayerViewActivity.class, intent).setup();
    }

    @Test
    public void validatedStreamPlaysAndReportsBeginContentAndScmsSession() throws Exception {
        StarPlayerViewActivity activity = openStream().get();
        // The duration text appears only once the stream's length is known, so it is awaited
        // before any playback time is checked.
        TestHost.waitFor(() -> text(activity, R.id.player_duration_time).equals(" / 00:30"), 10_000);
        assertEquals("Live lecture", text(activity, R.id.title));
        assertPlayedAbout2s(activity);
        // Both server records arrive asynchronously after playback starts, so each one is awaited
        // instead of read once.
        TestHost.waitFor(() -> server.events().stream().anyMatch(e -> "BeginContent".equals(e.get("event"))
                && "content-2".equals(e.get("content_id")) && "student-1".equals(e.get("user_id"))), 10_000);
        TestHost.waitFor(() -> server.logs().stream().anyMatch(l -> "student-1".equals(l.get("user-id"))
                && l.containsKey("player-id")), 10_000);
    }

    @Test
    public void scmsRefusalStopsPlaybackAndTheDialogClosesThePlayer() throws Exception {
        // Started here instead of in openStream, so another player's session can be opened first;
        // openStream then reuses this server.
        server = TestHost.startServer();
        // Another player holds a session for the same user.
        HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "/scms/log").openConnection();
        other.setDoOutput(true);
        // A form-encoded "connected" log for student-1 from the player "other" holds a session for
        // the same user before this player connects.
        other.getOutputStream().write("method=connected&format=xml&user-id=student-1&player-id=other".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        StarPlayerViewActivity activity = openStream().get();

        // The refusal shows a dialog; the time text must then stay the same across 2 s of idling,
        // which proves playback stopped.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10_000);
        String time = text(activity, R.id.player_current_time);
        idle(2000);
        assertEquals(time, text(activity, R.id.player_current_time));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.simultaneous_access_to_the_same_id), dialog.getContentView().getText().toString());
        // Pressing the dialog's positive button must finish the player.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageAccessGatesPlaybackUntilGranted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Ignored access overrides the grant made before the test, so the player must gate
        // playback.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED);

        // Refused in the settings screen: the player closes with a message.
        ActivityController<StarPlayerViewActivity> refused =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        // Without access the player opens the usage-access settings screen instead of playing, so
        // 2 s of idling leaves the time at 00:00.
        Intent settings = shadowOf(refused.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        idle(2000);
        assertEquals("00:00", text(refused.get(), R.id.player_current_time));
        // Pausing first mimics leaving for settings; returning with access still ignored finishes
        // the player and shows a toast that includes the app name.
        refused.pause();
        shadowOf(refused.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(refused.get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name)));

        // Granted there: playback starts on return.
        ActivityController<StarPlayerViewActivity> granted =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        settings = shadowOf(granted.get()).getNextStartedActivity();
        // Access is granted while the second player is paused in settings, so after it resumes it
        // plays about 2 s.
        granted.pause();
        grantUsageAccess();
        shadowOf(granted.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        granted.resume();
        assertPlayedAbout2s(granted.get());
    }

    /**
     * The popup button asks for the overlay permission; granted in the settings screen, the popup
     * plays on; its tap reopens the player at the popup's position from the screen underneath.
     */
    @Test
    public void grantedOverlayOpensPopupWhoseTapReopensThePlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<StarPlayerViewActivity> player =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        idle(2000);
        // Each call takes one queued service intent off the list; emptying it means the next
        // service read below must be the popup's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the downloader's service, started by the main screen
        }
        player.get().findViewById(R.id.player_overlay_switch_popup).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog must open the overlay permission settings screen.
        Intent settings = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        player.pause();
        // Overlay drawing is allowed before the result returns, so the player hands playback to
        // the popup and finishes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(player.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(player.get().isFinishing());

        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlaybackService.class.getName(), popup.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the popup service is created
        // and given its start command here.
        Robolectric.buildService(PlaybackService.class, popup).create().startCommand(0, 1);
        player.stop().destroy();
        // The grid returns to the foreground as it would after the player closes, and one second
        // is idled before the popup window is looked up.
        main.pause().resume();
        idle(1000);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The popup is the first TextView added through the window manager, and its text is the
        // lecture title.
        TextView window = (TextView) windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
        assertEquals("Lecture 1", window.getText().toString());
        int position = (int) I.P.mPopupManager.getService().getTime();
        // At least 2,000 ms, because the 2 s played in the player carries over into the popup.
        assertTrue(position >= 2000);
        window.performClick();
        idle(500); // AppHelper's guard against a second start clears after 500 ms
        // Tapping the popup must start the player from the grid for a result with
        // MEDIA_REQUEST_CODE, carrying the popup's position as content_position.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(I.P.MEDIA_REQUEST_CODE, started.requestCode);
        Intent reopened = started.intent;
        assertEquals(StarPlayerViewActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(position, reopened.getIntExtra("content_position", -1));
    }

    @Test
    public void panelChoicesShowAndReachTheEngineAfterReopening() throws Exception {
        ActivityController<StarPlayerViewActivity> controller =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        // The choices are made on a first player that is then destroyed, so the second player must
        // take them from storage.
        choose(controller.get(), R.id.equalizer_layout, R.string.option_eq_voice_emphasize);
        choose(controller.get(), R.id.aspect_ratio_layout, R.string.option_aspect_ratio_16_9);
        choose(controller.get(), R.id.hardware_layout, R.string.option_decoder_software);
        controller.pause().stop().destroy();

        StarPlayerViewActivity activity = Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup().get();
        // Opening the etc panel shows the equalizer row, whose first child is the label for its
        // current value.
        activity.findViewById(R.id.player_overlay_etc).performClick();
        TextView equalizer = (TextView) ((ViewGroup) activity.findViewById(R.id.equalizer_layout)).getChildAt(0);
        assertEquals(activity.getString(R.string.option_eq_voice_emphasize), equalizer.getText().toString());
        // Private engine fields are read by reflection to prove the choices reached the engine and
        // not just the labels: the preset number, the "16:9" ratio and hardware decoding off for
        // the software choice.
        Object engine = ReflectionHelpers.getField(activity.findViewById(R.id.starplayer_view), "mPlayer");
        assertEquals(18, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "mEqualizer"), "mPreset"));
        assertEquals("16:9", ReflectionHelpers.getField(engine, "mAspectRatio"));
        Object media = ReflectionHelpers.getField(engine, "mMedia");
        assertFalse(ReflectionHelpers.<Boolean>getField(media, "mHWDecoderEnabled"));
    }

    @Test
    public void fullScreenStartShowsTheFullScreenOverlay() throws Exception {
        // The preference is stored before the activity is built, so the player opens in full
        // screen with the lock, forward and enabled seekbar showing.
        AppPreferences.getInstance().setPrefInitFullScreen(RuntimeEnvironment.getApplication(), true);
        StarPlayerViewActivity activity = Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup().get();
        assertFalse(((StarPlayerView) activity.findViewById(R.id.starplayer_view)).isNormalScreen());
        assertTrue(activity.findViewById(R.id.player_overlay_lock).isShown());
        assertTrue(activity.findViewById(R.id.player_overlay_forward).isShown());
        assertTrue(activity.findViewById(R.id.player_overlay_seekbar).isEnabled());
    }

    /** A tap at the middle of the seekbar, as a finger puts it down and lifts it. */
    private static void tapMiddle(View seekbar) {
        // Half the seekbar's width on the one-minute lecture is 30 s, which is why the resumed tap
        // expects 00:30.
        float x = seekbar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 0, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
        // One millisecond of idling lets the seek reach the time text.
        idle(1);
    }

    @Test
    public void seekbarSeeksOnlyWhileThePlayerIsResumed() throws Exception {
        AppPreferences.getInstance().setPrefInitFullScreen(RuntimeEnvironment.getApplication(), true);
        ActivityController<StarPlayerViewActivity> player =
                Robolectric.buildActivity(StarPlayerViewActivity.class, tapInGrid()).setup();
        View seekbar = player.get().findViewById(R.id.player_overlay_seekbar);
        // While paused, the tap must leave the time at 00:00; after resume the same tap must move
        // it to 00:30.
        player.pause();
        tapMiddle(seekbar);
        assertEquals("00:00", text(player.get(), R.id.player_current_time));
        player.resume();
        tapMiddle(seekbar);
        assertEquals("00:30", text(player.get(), R.id.player_current_time));
    }

    @Test
    public void pausedTimeIsLeftOutOfEndContentsPlayTime() throws Exception {
        ActivityController<StarPlayerViewActivity> player = openStream();
        TestHost.waitFor(() -> text(player.get(), R.id.player_duration_time).equals(" / 00:30"), 10_000);
        assertPlayedAbout2s(player.get());
        player.get().findViewById(R.id.player_overlay_play).performClick(); // pause
        // About 2 s are played, then pause is pressed and 100 s idled; destroying the player sends
        // EndContent.
        idle(100_000);
        player.pause().stop().destroy();
        TestHost.waitFor(() -> server.events().stream().anyMatch(e -> "EndContent".equals(e.get("event"))), 10_000);
        int playTime = server.events().stream().filter(e -> "EndContent".equals(e.get("event")))
                .mapToInt(e -> Integer.parseInt(e.get("play_time"))).findFirst().getAsInt();
        // play_time counts seconds, and 2 to 5 allows for ticks and any play before the pause took
        // effect, so the 100 paused seconds must not be counted.
        assertTrue(String.valueOf(playTime), playTime >= 2 && playTime <= 5);
    }
}
