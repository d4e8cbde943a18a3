/*
 * Tests the home screen's web view through MainActivity, built the way the launcher or a browser
 * link would start it. Each test binds the download service first, because the main screen needs
 * it. The tests then check what the web view loaded, reloaded, evaluated or started, using
 * Robolectric's shadows of the web view, the application and the dialogs.
 */
package com.obbevio.starplayer.bridge;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import com.obbevio.starplayer.view.main.MainActivity;
import java.lang.reflect.Field;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's web view: the page it opens, refresh, back, the token push, payment links, deep links. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Robolectric's application for this test, used to build intents and to read the activities it
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The download service is bound before each test because MainActivity binds to it when it
     * starts.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.bindDownloadService();
    }

    /**
     * The idle after setup runs the work the start posted, such as the page load and token push,
     * before any assertion.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WVJBWebView web(MainActivity activity) {
        return activity.findViewById(R.id.home_webview);
    }

    @Test
    public void opensHomeUrlWithTokenAndPushesTokenToPage() {
        // The token is stored before the activity starts so the first page load already carries
        // it.
        I.A.setToken(app, "tok1");
        ShadowWebView page = shadowOf(web(start(new Intent(app, MainActivity.class))));

        assertEquals(StarPlayerOptions.getProperty("home-url") + "?token=tok1", page.getLastLoadedUrl());
        // The last evaluated script being this call shows the token push runs after the page load.
        assertEquals("connectAppToken('tok1')", page.getLastEvaluatedJavascript());
    }

    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayoutHome);
        // The pull gesture ends in the layout calling its refresh listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one reload shows a single refresh does not also trigger a fresh load or a second
        // reload.
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());
    }

    @Test
    public void backWalksThePageHistoryThenAsksToClose() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        WVJBWebView web = web(activity);
        // The page went from home to a second page.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(StarPlayerOptions.getProperty("home-url") + "page2");

        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With the history at its first entry, this press must not go back again: the count
        // staying at 1 and the open dialog show it asks to close instead.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paymentAppLinkOpensTheAppInsteadOfThePage() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        WVJBWebView web = web(activity);
        // Clears starts from the launch so the only started activity seen below is the link's.
        shadowOf(app).clearNextStartedActivities();

        // An ordinary https link is left to the web view, which is why false is returned.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/pay"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "intent://pay?o=1#Intent;scheme=ispmobile;package=kvp.jjy.MispAndroid320;end"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The intent: link's scheme, host, path and query are rebuilt into a plain view link for
        // that scheme.
        assertEquals("ispmobile://pay?o=1", started.getDataString());
    }

    @Test
    public void paymentLinkWhoseAppIsMissingOpensThePackagesStorePage() {
        MainActivity activity = start(new Intent(app, MainActivity.class));
        WVJBWebView web = web(activity);
        // No app takes the payment link; a store app takes the package's store page.
        shadowOf(app).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        // Only the store page for the link's package resolves, so a successful start proves the
        // fallback used that package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.pay")), store);
        shadowOf(app).clearNextStartedActivities();

        // One link names no scheme, the other carries no data.
        for (String url : new String[]{"intent://pay?o=1#Intent;package=com.example.pay;end",
                "intent:#Intent;package=com.example.pay;end"}) {
            assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
            // Both link forms fall back to the same store page, since the package alone decides
            // it.
            assertEquals("market://details?id=com.example.pay", shadowOf(app).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void deepLinkDataLogsInAndReachesThePage() throws Exception {
        // The link is started through the launcher intent path, so this covers login on a cold
        // start.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, TestHost.deepLink("lee02")).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lee02", I.A.getUserId(activity));
        // The loaded URL must carry the token the link just stored, not an earlier one.
        assertEquals(StarPlayerOptions.getProperty("home-url") + "?token=" + I.A.getToken(activity),
                shadowOf(web(activity)).getLastLoadedUrl());

        // While the app runs (singleTask) the link comes as a new intent: the open page reloads.
        controller.newIntent(TestHost.deepLink("park03"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("park03", I.A.getUserId(activity));
        // A reload rather than a new load shows the page that is already open is refreshed for the
        // new user.
        assertEquals(1, shadowOf(web(activity)).getReloadInvocations());
    }
}
