/*
 * Robolectric tests that drive MainActivity's floating menu to swap between the home page and the
 * download grid. They then check that the home page still gets calls: a download progress event,
 * and a deep link after recreation. The menu helper clicks and then drains the main looper,
 * because fragment changes are posted rather than run at once.
 */
package com.obbevio.starplayer;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.obbevio.starplayer.common.FragmentTags;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import com.obbevio.starplayer.view.main.MainActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import support.lib.player.common.core.download.DownloadModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's fragment switching, as the floating menu drives it. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSwitchTest {
    private static void menu(MainActivity activity, int id) {
        activity.clickFloatActionButton(activity.findViewById(id));
        // Without this idle, the next step would still see the fragments as they were before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home → grid → home: a download's progress still reaches the page as its downloadEvent. */
    @Test
    public void downloadEventReachesHomeAfterGridAndBack() throws Exception {
        MainActivity activity = TestHost.openMain();
        menu(activity, R.id.menu_download);
        menu(activity, R.id.menu_home);

        DownloadModel model = new DownloadModel(new JSONObject().put("url", "http://h/a.mp4").put("title", "a"), "u1", "");
        // The 512 passed here is the value the assertion later looks for in the script.
        activity.downloading(model, 3, 512, 1024, true);
        WVJBWebView web = activity.findViewById(R.id.home_webview);
        // Feeds the web view client the bridge-loaded URL that the page's script navigates to; the
        // last evaluated JavaScript is inspected after that.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://__BRIDGE_LOADED__");
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // js doubles as the failure message, so a failing run prints the script.
        assertTrue(js, js.contains("downloadEvent") && js.contains("512"));
    }

    /**
     * Recreated (a rotation): the grid hides the home page the FragmentManager restored, and a
     * link's login data reaches that page, which reloads.
     */
    @Test
    public void recreatedScreenSwitchesAndCallsBackTheRestoredFragments() throws Exception {
        TestHost.bindDownloadService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate tears the activity down and builds a new one from saved state, so the fragments
        // below are the ones the FragmentManager restored.
        controller.recreate();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        menu(activity, R.id.menu_download);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(FragmentTags.INSTANCE.getTAG_WEBVIEW_FRAGMENT());
        assertTrue(home.isHidden());

        menu(activity, R.id.menu_home);
        controller.newIntent(TestHost.deepLink("kim01"));
        shadowOf(Looper.getMainLooper()).idle();
        WVJBWebView web = activity.findViewById(R.id.home_webview);
        // Exactly one reload shows that the deep link reached the restored page once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
