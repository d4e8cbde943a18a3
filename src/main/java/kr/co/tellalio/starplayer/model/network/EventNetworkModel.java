/*
 * Reports playback events to the event-url server and keeps failed ones in a local store so they
 * can be sent again. EventInfoSendManager gets this object as its ReceiveAPI, and an optional
 * outer receiver sits behind it. A failure is forwarded and, for a fresh send, saved through
 * localSave. A success either deletes a resent entry or calls resendEventLogs, which replays every
 * stored entry through a new model that has no outer receiver. The isLog flag, set by the
 * networkStart overloads, decides whether a failure is stored.
 */
package kr.co.tellalio.starplayer.model.network;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import kr.co.tellalio.starplayer.model.network.data.event.BaseData;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.util.EventInfoSendManager;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;

// 이벤트 전송 모델
public class EventNetworkModel implements ReceiveAPI {

    private Context mContext;
    ReceiveAPI receiveAPI;
    EventInfoSendManager eventInfoSendManager;

    /**
     * True for fresh sends and false for resends, so a failed resend does not store a second copy
     * of an entry that is still in the store.
     */
    private boolean isLog = true;

    public EventNetworkModel(Context context, ReceiveAPI receiveAPI) {
        this.mContext = context;
        this.receiveAPI = receiveAPI;
    }

    @Override
    public <T> void failRestAPI(T data, String message) {

        if (receiveAPI != null) {
            receiveAPI.failRestAPI(data, message);
        }

        if (this.isLog) {

            localSave(data, message);
        }
    }

    /**
     * Stores an entry only when event logging is on and the data is EndContent, PlayingContent or
     * BeginContent with a non-empty event; for any other type, event stays empty and nothing is
     * saved.
     */
    public  <T> void localSave(T data, String message)
    {
        if (AppUtils.playerSettings.isEventLog() == false)
            return;
        String event = "";
        if (data instanceof EndContent) {
            EndContent dt = (EndContent) data;
            event = dt.event;

        } else if (data instanceof PlayingContent) {

            PlayingContent dt = (PlayingContent) data;
            event = dt.event;

        } else if (data instanceof BeginContent) {

            BeginContent dt = (BeginContent) data;
            event = dt.event;
        }
        String sParam = "";
        String sDate = "";
        if (data instanceof BaseData) {
            BaseData dt = (BaseData) data;

            // Marks the caller's own data object as offline before serializing it, so the stored
            // JSON, and any later resend of it, carries online set to no.
            dt.online = "no";
            sDate = dt.date;
            sParam = new Gson().toJson(data);

        }

        if (event.isEmpty() == false) {
            MediaDBControllerManager.getInstance().addEventLog(message, StarPlayerOptions.getProperty("event-url"), event, sParam, sDate);
        }

    }

    public <T> void networkStart(T data) {

        isLog = true;
        // With no event-url configured, nothing is sent and no failure is reported, so nothing
        // reaches the local store either.
        if (StarPlayerOptions.getProperty("event-url").isEmpty())
            return;
        // Each call replaces the previous manager; the data must be queued before start is called.
        eventInfoSendManager = new EventInfoSendManager<>(this);
        eventInfoSendManager.sendEventInfo(data);
        eventInfoSendManager.start();
    }


    public <T> void networkStartList(List<T> datas) {


        isLog = true;
        if (StarPlayerOptions.getProperty("event-url").isEmpty())
            return;
        eventInfoSendManager = new EventInfoSendManager<>(this);
        eventInfoSendManager.sendEventInfoList(datas);
        eventInfoSendManager.start();
    }

    @Override
    public <T> void successRestAPI(T sendData, T resultData) {

        // A resent offline event is removed from the store; any other success means the server is
        // up again, so the stored events are resent.
        if (sendData instanceof BaseData && ((BaseData) sendData).eventLogIndex >= 0)
            MediaDBControllerManager.getInstance().deleteEventLog(((BaseData) sendData).eventLogIndex);
        else
            resendEventLogs();

        // Models created by resendEventLogs pass a null receiver, so only fresh sends update the
        // last access date and reach the outer receiver.
        if (receiveAPI != null) {
            AppUtils.userStore.setLastAccessDate(this.mContext, AppUtils.playerSettings.currentDate());
            receiveAPI.successRestAPI(sendData, resultData);
        }
    }

    private void resendEventLogs() {
        for (MediaDBControllerManager.EventLogModel log : MediaDBControllerManager.getInstance().getEventLogs()) {
            // Any stored event name other than EndContent or PlayingContent is deserialized as
            // BeginContent.
            Class<? extends BaseData> type = "EndContent".equals(log.event) ? EndContent.class
                    : "PlayingContent".equals(log.event) ? PlayingContent.class : BeginContent.class;
            // Each entry gets its own model and carries its stored index, so a successful resend
            // deletes exactly that entry.
            new EventNetworkModel(mContext, null).networkStart(new Gson().fromJson(log.json, type), log.index);
        }
    }

    /**
     * Resend path: it skips the event-url check and turns off local saving, and it writes the
     * index into BaseData so that successRestAPI can delete the stored entry.
     */
    public <T> void networkStart(T data, int index) {
        isLog = false;
        eventInfoSendManager = new EventInfoSendManager<>(this);
        if (data instanceof BaseData) {
            ((BaseData) data).eventLogIndex = index;
        }
        eventInfoSendManager.sendEventInfo(data);
        eventInfoSendManager.start();
    }
}
