/*
 * Exercises the player's SCMS log calls against a test server that is started fresh for each test,
 * checking both the callback each call reaches and what the server recorded. Each test passes a
 * request model to SCMSLogManager or ScmsLogReporter, and the reply arrives later on a callback.
 * The callback stores its outcome in an AtomicReference, and TestHost.waitFor polls until that
 * reference is set. Before every test, setup starts the server, binds the download service and
 * builds MainActivity, and teardown stops the server afterwards.
 */
package com.obbevio.starplayer.log;

import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler;
import kr.co.tellalio.starplayer.download.model.ScmsItemRemove;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.util.SCMSLogManager;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScmsLogReporterTest {
    /**
     * Created in setup and stopped in teardown; a test may stop it early to make requests fail,
     * which leaves the later stop in teardown to run a second time.
     */
    private StandInServer server;

    @Before
    public void startApp() throws Exception {
        server = TestHost.startServer();
        TestHost.bindDownloadService();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a JSON-format "connected" request for user u1 and player player-1; the first test
     * expects these values back in both the reply message and the server's log.
     */
    private static ScmsLogModel connected() {
        ScmsLogModel model = new ScmsLogModel();
        model.method = "connected";
        model.format = "json";
        model.user_id = "u1";
        model.player_id = "player-1";
        model.url = "http://127.0.0.1/media/held.mp4";
        return model;
    }

    @Test
    public void playerLogReachesServerAndJsonReplyIsParsed() {
        // Holds sessionId, status and message on success, or a single "failed" entry on failure,
        // so both callbacks can be told apart by the array they leave.
        AtomicReference<String[]> session = new AtomicReference<>();
        SCMSLogManager.getInstance().LogConnected(connected(), new SCMSLogManager.SCMSLogConnectedCallback() {
            public void onConnected(String sessionId, String status, String message) {
                session.set(new String[]{sessionId, status, message});
            }

            public void onConnectFailed() {
                session.set(new String[]{"failed"});
            }
        });
        // Stays null until either callback fires; after a failure the array has one element, so
        // reading index 1 below throws instead of showing a status mismatch.
        TestHost.waitFor(() -> session.get() != null, 10000);
        assertEquals("Connected", session.get()[1]);
        assertEquals("Session opened for u1", session.get()[2]);
        // Proves the request reached the server: its first recorded log entry carries the model's
        // player_id under the key "player-id".
        assertEquals("player-1", server.logs().get(0).get("player-id"));
    }

    @Test
    public void unreachableServerTellsTheConnectedCallback() {
        // With the server down the connection cannot succeed, so only onConnectFailed should fire;
        // onConnected stores false so that taking the wrong path fails the assertTrue.
        server.stop();
        AtomicReference<Boolean> failed = new AtomicReference<>();
        SCMSLogManager.getInstance().LogConnected(connected(), new SCMSLogManager.SCMSLogConnectedCallback() {
            public void onConnected(String sessionId, String status, String message) {
                failed.set(false);
            }

            public void onConnectFailed() {
                failed.set(true);
            }
        });
        TestHost.waitFor(() -> failed.get() != null, 10000);
        assertTrue(failed.get());
    }

    @Test
    public void deleteReplyThatIsNotJsonTellsTheDeleteCallbackOfFailure() {
        // The address answers with the server's "not found" page.
        StarPlayerOptions.getInstance().setProperties("scms-url", server.url() + "/scms/gone");
        // Only method and urls are set here, and the reporter is called directly with null as its
        // first argument.
        ScmsLogModel model = new ScmsLogModel();
        model.method = "delete_file";
        model.urls = "http://127.0.0.1/media/held.mp4";
        AtomicReference<Integer> failure = new AtomicReference<>();
        // The handler turns the HTTP reply into one of the two callbacks; onSuccess stores 0 so
        // that a success can never match the expected failure code.
        ScmsLogReporter.INSTANCE.LogFileDelete(null, model, new DeleteJsonHttpResponseHandler(
                ScmsItemRemove.eREMOVE_TYPE.REMOVE_ITEM_TYPE_SINGLE_ITEM, new ArrayList<>(),
                new DeleteJsonHttpResponseHandler.OnDeleteJsonHttpResponse() {
                    public void onSuccess(ScmsItemRemove.eREMOVE_TYPE type, JSONObject response, ArrayList<MediaWrapper> deleteData) {
                        failure.set(0);
                    }

                    public void onFailure(ScmsItemRemove.eREMOVE_TYPE type, int statusCode) {
                        failure.set(statusCode);
                    }
                }));
        TestHost.waitFor(() -> failure.get() != null, 10000);
        // The non-JSON reply must reach onFailure with -4 as its status code; a success would
        // leave 0 here instead.
        assertEquals(-4, (int) failure.get());
    }
}
