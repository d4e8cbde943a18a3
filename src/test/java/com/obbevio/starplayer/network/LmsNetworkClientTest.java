/*
 * Checks that LmsNetworkClient reports a failure to its ReceiveAPI listener when a download API
 * request cannot reach the server. The listener records every reply in a map keyed by the request
 * object, prefixing failures with "failed: ", so the test waits for its own ContentApi key to
 * appear and then reads the text stored with it.
 */
package com.obbevio.starplayer.network;

import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.model.ContentApi;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LmsNetworkClientTest {
    /**
     * Keyed by the request object itself, so each test finds its own reply; a concurrent map lets
     * the listener write while the test polls.
     */
    private final Map<Object, String> replies = new ConcurrentHashMap<>();
    private final ReceiveAPI receiver = new ReceiveAPI() {
        @Override
        public <T> void failRestAPI(T sendData, String message) {
            replies.put(sendData, "failed: " + message);
        }

        @Override
        public <T> void successRestAPI(T sendData, T resultData) {
            replies.put(sendData, String.valueOf(resultData));
        }
    };
    private StandInServer server;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = TestHost.startServer();
        // Logging in before the test stops the server gives the request a real token, so the
        // failure can only come from the connection.
        token = server.login("u1", "User One");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fires the request and returns the same object, which becomes the key the listener uses when
     * it reports back.
     */
    private ContentApi open(String contentId) {
        ContentApi api = new ContentApi();
        api.setToken(token);
        api.setContent_id(contentId);
        new LmsNetworkClient(receiver).downloadApi(api);
        return api;
    }

    @Test
    public void unreachableServerIsReportedAsFailure() {
        server.stop();
        ContentApi api = open("held");
        TestHost.waitFor(() -> replies.containsKey(api), 10000);
        // The stored reply also serves as the assertion message, so an unexpected success shows
        // the data it returned.
        assertTrue(replies.get(api), replies.get(api).startsWith("failed: "));
    }
}
