/*
 * Forwards SCMS session log events to one registered IScmsLogLIstener, held by a lazily created
 * singleton. Callers pass a ScmsLogModel and a callback. The listener sends the message and
 * reports the server's reply through that callback's methods. This class forwards only connect and
 * disconnect events, and without a listener nothing is sent and no callback runs.
 */
package kr.co.tellalio.starplayer.util;

import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.player.listener.IScmsLogLIstener;

/**
 * Hands SCMS session log messages to the registered sender. The callbacks get the server's
 * session id, status and message ("" where the reply has none).
 */
public class SCMSLogManager {

    public interface SCMSLogOpenedCallback {
        void onOpened(String sessionId, String status, String message);
    }

    public interface SCMSLogConnectedCallback {
        void onConnected(String sessionId, String status, String message);

        void onConnectFailed();
    }

    public interface SCMSLogDisconnectedCallback {
        void onDisconnected(String sessionId, String status, String message);
    }

    public interface SCMSLogBlockCallback {
        void onBlocked(String sessionId, String status, String message);
    }

    public interface SCMSLogKeepAliveCallback {
        void onKeepAlive(String sessionId, String status, String message);
    }

    public interface SCMSLogDownloadedCallback {
        void onDownloaded(String sessionId, String status, String message);
    }

    private static SCMSLogManager instance;

    /**
     * Replaced by each setiScmsLogLIstener call; setting null stops all forwarding until another
     * listener is set.
     */
    private IScmsLogLIstener iScmsLogLIstener;

    /**
     * Created on the first call under the class lock, so concurrent first callers share one
     * instance.
     */
    public static synchronized SCMSLogManager getInstance() {
        if (instance == null) {
            instance = new SCMSLogManager();
        }
        return instance;
    }

    public void setiScmsLogLIstener(IScmsLogLIstener listener) {
        iScmsLogLIstener = listener;
    }

    /* Each message is dropped while no sender is registered. */

    public void LogConnected(ScmsLogModel logModel, SCMSLogConnectedCallback cb) {
        if (iScmsLogLIstener != null) iScmsLogLIstener.LogConnected(logModel, cb);
    }

    public void LogDisconnected(ScmsLogModel logModel, SCMSLogDisconnectedCallback cb) {
        if (iScmsLogLIstener != null) iScmsLogLIstener.LogDisconnected(logModel, cb);
    }
}
