/*
 * Checks that an event sent while nothing listens on the server's port is kept in the local event
 * log, then delivered once a server listens there again, alongside a new event. Of the two events
 * the server finally records, exactly one carries online "no".
 */
package kr.co.tellalio.starplayer.model.network;

import com.obbevio.starplayer.TestHost;
import java.util.Map;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.learning.LiveEventManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventNetworkModelTest {
    /**
     * Reassigned when the server is started again, so stopServer stops whichever instance is
     * current.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventSentWhileServerIsDownIsStoredAndSentOnceItIsUp() throws Exception {
        server = TestHost.startServer();
        int port = server.port();
        // The port is kept and the server stopped, so the first event finds nothing listening.
        server.stop();
        MediaDBControllerManager store = MediaDBControllerManager.getInstance();
        LiveEventManager live = new LiveEventManager();

        live.sendBeginContent();
        // Polls for up to 10000 ms until the failed send shows up as one stored row.
        TestHost.waitFor(() -> store.getEventLogs().size() == 1, 10000);
        assertEquals("BeginContent", store.getEventLogs().get(0).event);

        // Same port as before, so the address the app already uses reaches this server.
        server = StandInServer.start(port);
        live.sendBeginContent();
        // Waits until the server has both events and the local log has been emptied.
        TestHost.waitFor(() -> server.events().size() == 2 && store.getEventLogs().isEmpty(), 10000);
        int offline = 0;
        for (Map<String, String> event : server.events()) {
            assertEquals("BeginContent", event.get("event"));
            if ("no".equals(event.get("online"))) offline++;
        }
        assertEquals(1, offline);
    }
}
