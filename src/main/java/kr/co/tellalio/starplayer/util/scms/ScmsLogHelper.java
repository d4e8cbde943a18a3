/*
 * Turns SCMS server replies into callback calls. Each success method pulls the id, status and
 * message strings out of the JSON reply and passes them, in that order, to the matching
 * SCMSLogManager callback; the connect-failure method passes nothing. Fields are read with
 * optString, so a missing key gives an empty string instead of an exception. The helper keeps no
 * state, so its methods may be called in any order.
 */
package kr.co.tellalio.starplayer.util.scms;

import org.json.JSONObject;

import kr.co.tellalio.starplayer.util.SCMSLogManager;

/**
 * Reads an SCMS reply ({"id", "status", "message"}) and calls the message's callback with it.
 * A null callback is skipped.
 */
public class ScmsLogHelper {

    /**
     * The first argument every success callback receives, e.g. the session id that StarPlayerView
     * keeps from a connected reply.
     */
    private static String id(JSONObject json) {
        return json.optString("id");
    }

    public void LogOpenedOnSuccess(JSONObject json, SCMSLogManager.SCMSLogOpenedCallback cb) {
        if (cb != null) cb.onOpened(id(json), json.optString("status"), json.optString("message"));
    }

    public void LogConnectedOnSuccess(JSONObject json, SCMSLogManager.SCMSLogConnectedCallback cb) {
        if (cb != null) cb.onConnected(id(json), json.optString("status"), json.optString("message"));
    }

    public void LogConnectedOnFailure(SCMSLogManager.SCMSLogConnectedCallback cb) {
        if (cb != null) cb.onConnectFailed();
    }

    public void LogDisconnectedOnSuccess(JSONObject json, SCMSLogManager.SCMSLogDisconnectedCallback cb) {
        if (cb != null) cb.onDisconnected(id(json), json.optString("status"), json.optString("message"));
    }

    public void LogBlockOnSuccess(JSONObject json, SCMSLogManager.SCMSLogBlockCallback cb) {
        if (cb != null) cb.onBlocked(id(json), json.optString("status"), json.optString("message"));
    }

    public void LogKeepAliveOnSuccess(JSONObject json, SCMSLogManager.SCMSLogKeepAliveCallback cb) {
        if (cb != null) cb.onKeepAlive(id(json), json.optString("status"), json.optString("message"));
    }

    public void LogDownloadedOnSuccess(JSONObject json, SCMSLogManager.SCMSLogDownloadedCallback cb) {
        if (cb != null) cb.onDownloaded(id(json), json.optString("status"), json.optString("message"));
    }
}
