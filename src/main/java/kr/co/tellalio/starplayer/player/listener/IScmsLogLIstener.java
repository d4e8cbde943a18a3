/*
 * Each method sends one kind of SCMS log. It takes the log model and a callback of the matching
 * SCMSLogManager type. LogFileDelete alone takes a server url and a DeleteJsonHttpResponseHandler
 * instead of a callback.
 */
package kr.co.tellalio.starplayer.player.listener;

import kr.co.tellalio.starplayer.download.model.DeleteJsonHttpResponseHandler;
import kr.co.tellalio.starplayer.model.ScmsLogModel;
import kr.co.tellalio.starplayer.util.SCMSLogManager;

/**
 * Sends the SCMS log messages. Every parameter may be null.
 */
public interface IScmsLogLIstener {
    void LogBlock(ScmsLogModel logModel, SCMSLogManager.SCMSLogBlockCallback cbBlock);

    void LogConnected(ScmsLogModel logModel, SCMSLogManager.SCMSLogConnectedCallback cbConnected);

    void LogDisconnected(ScmsLogModel logModel, SCMSLogManager.SCMSLogDisconnectedCallback cbDisconnected);

    void LogDownloaded(ScmsLogModel logModel, SCMSLogManager.SCMSLogDownloadedCallback cbDownloaded);

    void LogFileDelete(String serverUrl, ScmsLogModel logModel, DeleteJsonHttpResponseHandler handler);

    void LogKeepAlive(ScmsLogModel logModel, SCMSLogManager.SCMSLogKeepAliveCallback cbKeepAlive);

    void LogOpened(ScmsLogModel logModel, SCMSLogManager.SCMSLogOpenedCallback cbOpened);
}
