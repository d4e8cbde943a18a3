package com.obbevio.starplayer.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.util.jsbridge.WVJBWebView;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.player.StarPlayerViewActivity;
import java.util.Base64;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.UserStore;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.StandInServer;
import support.lib.player.common.core.util.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge commands, sent to the home web view as its JavaScript would send them. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Started before the screen opens and stopped after each test.
     */
    private StandInServer server;
    private MainActivity activity;
    private WVJBWebView web;
    /**
     * Counts callback ids, so every ask in a test uses a distinct id: cb_1, cb_2 and so on.
     */
    private int ids;

    @Before
    public void setUp() throws Exception {
        // The server starts before the screen opens, so the first page load and any start-up
        // request already use its address.
        server = TestHost.startServer();
        activity = TestHost.openMain();
        web = activity.findViewById(R.id.home_webview);
        // The start asks for permissions.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page's message for the command data, without an answer wanted. */
    private void send(String data) {
        TestHost.sendToPage(web, data);
    }

    /** The page's message with a callback id; returns the responseData the bridge sends back. */
    private JSONObject ask(String data) throws Exception {
        String id = "cb_" + (++ids);
        // The callbackId field is what makes the bridge send a response back to the page.
        web.postMessage("{\"handlerName\":\"StarPlayer\",\"callbackId\":\"" + id + "\",\"data\":" + data + "}");
        ShadowWebView page = shadowOf(web);
        // String.valueOf turns a null script into "null", so the check is safe before anything has
        // been evaluated; the quoted id keeps cb_1 from matching cb_10.
        TestHost.waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).contains("\"" + id + "\""), 5000);
        // The reply is the last evaluated message, so this must run before any other script is
        // evaluated.
        return TestHost.lastPageMessage(web).getJSONObject("responseData");
    }

    private String login(String userId, String name) {
        String token = server.login(userId, name);
        send("{\"func\":\"login\",\"token\":\"" + token + "\"}");
        return token;
    }

    private static String title(String text) {
        // Commands carry titles Base64-encoded; the player test expects the decoded "Intro" back
        // in the intent.
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    public void loginStoresTokenAndUserAndGetTokenAnswersIt() throws Exception {
        String token = login("kim01", "Kim");

        assertEquals(token, I.A.getToken(activity));
        assertEquals("kim01", I.A.getUserId(activity));
        assertEquals("Kim", UserStore.INSTANCE.getUserName(activity));
        assertEquals(token, ask("{\"func\":\"getToken\"}").getString("token"));
    }

    @Test
    public void logoutClearsUserAndDownloadList() throws Exception {
        login("kim01", "Kim");
        // The server serves a 4096-byte body for c1 and returns its URL.
        String url = server.addContent("c1", "a.mp4", new byte[4096]);
        send("{\"func\":\"multiDownload\",\"list\":[{\"content_id\":\"c1\",\"url\":\"" + url + "\",\"category\":\"lms\",\"title\":\"A\"}]}");
        RecyclerView list = activity.findViewById(R.id.download_list);
        // Waits until the download shows in the list, so the emptied list after logout is a real
        // change.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);

        send("{\"func\":\"logout\"}");

        assertEquals("", I.A.getToken(activity));
        // After logout the user id falls back to ANONYMOUS, not to an empty string like the token.
        assertEquals("ANONYMOUS", I.A.getUserId(activity));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", ask("{\"func\":\"getToken\"}").getString("token"));
    }

    @Test
    public void deviceCommandsAnswerTheDevicesValues() throws Exception {
        JSONObject info = ask("{\"func\":\"getDeviceInfo\"}");
        assertEquals(DeviceInfo.getDeviceHash(), info.getString("deviceId"));
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        assertTrue(info.getString("deviceName").length() > 0);

        assertEquals(DeviceInfo.getDeviceHash(), ask("{\"func\":\"getDeviceId\"}").getString("deviceId"));
    }

    @Test
    public void changePropertiesAndAuthUrlSetOptions() {
        send("{\"func\":\"change_properties\",\"key\":\"scms-url\",\"url\":\"" + server.url() + "/scms/other\"}");
        assertEquals(server.url() + "/scms/other", StarPlayerOptions.getProperty("scms-url"));

        send("{\"func\":\"authUrl\",\"url\":\"" + server.url() + "/lms/other\"}");
        // authUrl sets both LMS options to one URL, unlike change_properties, which sets only its
        // named key.
        assertEquals(server.url() + "/lms/other", StarPlayerOptions.getProperty("checked-content-url"));
        assertEquals(server.url() + "/lms/other", StarPlayerOptions.getProperty("learning-history-url"));
    }

    @Test
    public void streamingOpensPlayerAndItsCloseReachesPage() throws Exception {
        login("kim01", "Kim");
        String url = server.addContent("c1", "a.mp4", new byte[4096]);
        // The player is opened for a result, which is how its close can be reported back to the
        // page.
        send("{\"func\":\"streaming\",\"content_id\":\"c1\",\"url\":\"" + url + "\",\"title\":\"" + title("Intro") + "\"}");

        ShadowActivity shadow = shadowOf(activity);
        TestHost.waitFor(() -> shadow.peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(StarPlayerViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("Intro", started.intent.getStringExtra("title"));

        // The page asks for its bridge; the player ends with the result PlayerPresenter sets.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://__BRIDGE_LOADED__");
        // The extras mirror what the player returns on close; currentPosition is a long in
        // milliseconds.
        Intent result = new Intent().putExtra("url", url).putExtra("contentId", "c1").putExtra("currentPosition", 42000L);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject message = TestHost.lastPageMessage(web);
        assertEquals("playerClosedEvent", message.getString("handlerName"));
        JSONObject data = message.getJSONObject("data");
        // The URL reaches the page URL-encoded, so it is decoded before comparing.
        assertEquals(url, java.net.URLDecoder.decode(data.getString("url"), "UTF-8"));
        assertEquals("c1", data.getString("contentId"));
        assertEquals(42000L, data.getLong("currentPosition"));
    }

    @Test
    public void callPlayerRefusedByServerShowsItsMessageAndOpensNothing() {
        login("kim01", "Kim");
        // No content called missing was added to the server, so the check refuses it and the
        // server's message is shown.
        send("{\"func\":\"callPlayer\",\"content_id\":\"missing\",\"url\":\"" + server.url() + "/media/x.mp4\",\"title\":\"" + title("X") + "\"}");

        TestHost.waitFor(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("You have no permission for content missing", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void multiDownloadQueuesTheListedContents() {
        login("kim01", "Kim");
        String a = server.addContent("c1", "a.mp4", new byte[4096]);
        String b = server.addContent("c2", "b.mp4", new byte[4096]);
        send("{\"func\":\"multiDownload\",\"list\":[{\"content_id\":\"c1\",\"url\":\"" + a + "\",\"category\":\"lms\",\"title\":\"A\"},"
                + "{\"content_id\":\"c2\",\"url\":\"" + b + "\",\"category\":\"lms\",\"title\":\"B\"}]}");

        RecyclerView list = activity.findViewById(R.id.download_list);
        // Both items must be listed; a count of one would mean the second entry was dropped.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
    }
}
