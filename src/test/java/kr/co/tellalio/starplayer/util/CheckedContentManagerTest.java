/*
 * Asks StreamingManager to stream a content id the server does not hold, while the server and the
 * app's preferences both name user u1. The test waits for the single listener callback, then
 * checks it was an error, that the server's message appeared as a toast, and that no activity was
 * started.
 */
package kr.co.tellalio.starplayer.util;

import android.app.Activity;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.player.StarPlayerViewActivity;
import java.util.ArrayList;
import java.util.List;
import kr.co.tellalio.starplayer.player.StreamingManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckedContentManagerTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void streamOfContentNotHeldShowsTheServersMessageAndOpensNothing() throws Exception {
        server = TestHost.startServer();
        // The server holds only "held"; its URL is sent below under the id "missing".
        String url = server.addContent("held", "held.mp4", new byte[16]);
        server.login("u1", "User One");
        // The same user id goes into the app's preferences, so the request is made as the user
        // logged in on the server.
        AppPreferences.getInstance().setUserId(RuntimeEnvironment.getApplication(), "u1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written from the listener callbacks; one entry ends the wait.
        List<String> outcomes = new ArrayList<>();
        StreamingManager.StreammingStatusListener listener = new StreamingManager.StreammingStatusListener() {
            // Records nothing, so readiness does not count as the outcome.
            public void streamingReady() {
            }

            public void streamingStart() {
                outcomes.add("start");
            }

            public void streamingError() {
                outcomes.add("error");
            }
        };

        StreamingManager.getInstance().startStreamming(activity, listener, StarPlayerViewActivity.class,
                new JSONObject().put("content_id", "missing").put("url", url));
        // Polls for up to 10000 ms until one callback has arrived.
        TestHost.waitFor(() -> outcomes.size() == 1, 10000);
        assertEquals("error", outcomes.get(0));
        assertEquals("Content missing is not available", ShadowToast.getTextOfLatestToast());
        // Null means no intent was started from the activity, StarPlayerViewActivity included.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
