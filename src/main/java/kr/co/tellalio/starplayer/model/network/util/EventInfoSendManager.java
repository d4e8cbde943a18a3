/*
 * Batches event payload objects and sends them through EventInfo's Retrofit calls on demand.
 * Callers queue objects with sendEventInfo or sendEventInfoList, then start enqueues one
 * asynchronous call per object in queue order and empties the queue. Each object's runtime type
 * picks the EventInfo request and the callback type. Every outcome, success or failure, is posted
 * to receiveAPI on the main thread with the original object, so the receiver can tell which event
 * a reply belongs to.
 */
package kr.co.tellalio.starplayer.model.network.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.ResponseCallback;
import kr.co.tellalio.starplayer.model.network.ResponseCallback.CallbackType;
import kr.co.tellalio.starplayer.model.network.data.event.BeginApp;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DeleteContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadBeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.DownloadContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingRatioStatus;
import kr.co.tellalio.starplayer.model.network.data.event.RegisterDeviceId;
import kr.co.tellalio.starplayer.model.network.data.event.UnRegisterDeviceId;
import kr.co.tellalio.starplayer.util.EventInfo;
import kr.co.tellalio.starplayer.util.learning.OkhttpClient;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Queues usage events and, on start(), posts each one to base-event-url + event-url through
 * EventInfo. Every outcome reaches receiveAPI on the main looper with the event that was sent.
 */
public class EventInfoSendManager<T> {

    private final ReceiveAPI receiveAPI;
    /**
     * Pending events in queue order; the two sendEventInfo methods fill it and start empties it.
     */
    private final List<T> datas = new ArrayList<>();
    /**
     * Bound to the main looper, so receiveAPI is called on the UI thread whatever thread the
     * Retrofit callback runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One OkHttp client shared by every call this manager makes.
     */
    private final OkHttpClient client = new OkhttpClient().defaultClient();

    public EventInfoSendManager(ReceiveAPI receiveAPI) {
        this.receiveAPI = receiveAPI;
    }

    /**
     * Only queues the event; nothing goes out until start.
     */
    public void sendEventInfo(T data) {
        datas.add(data);
    }

    public void sendEventInfoList(List<T> list) {
        datas.addAll(list);
    }

    /**
     * Calls are enqueued, not awaited, so responses may arrive in any order. clear runs after the
     * loop, so each event queued before start is sent once.
     */
    public void start() {
        for (T data : datas) {
            send(data);
        }
        datas.clear();
    }

    /**
     * Type checks run top to bottom. An object matching none of the listed classes is reported as
     * failed without any request.
     */
    private void send(final T data) {
        EventInfo info = EventInfo.INSTANCE;
        Call<ResponseBody> call;
        CallbackType type;
        if (data instanceof BeginApp) {
            call = info.getBeginAppResponseBody(client, (BeginApp) data);
            type = CallbackType.BeginApp;
        } else if (data instanceof RegisterDeviceId) {
            call = info.getRegistDeviceResponseBody(client, (RegisterDeviceId) data);
            type = CallbackType.RegisterDeviceId;
        } else if (data instanceof UnRegisterDeviceId) {
            call = info.getUnRegsterDeviceIdResponseBody(client, (UnRegisterDeviceId) data);
            type = CallbackType.UnRegisterDeviceId;
        } else if (data instanceof BeginContent) {
            call = info.getBeginContentResponseBody(client, (BeginContent) data);
            type = CallbackType.BeginContent;
        } else if (data instanceof PlayingContent) {
            call = info.getPlayingContentResponseBody(client, (PlayingContent) data);
            type = CallbackType.PlaingContent;
        } else if (data instanceof PlayingRatioStatus) {
            call = info.getPlayingRatioStatusResponseBody(client, (PlayingRatioStatus) data);
            // Shares the PlaingContent type with PlayingContent, so only the data object passed to
            // receiveAPI tells the two apart.
            type = CallbackType.PlaingContent;
        } else if (data instanceof EndContent) {
            call = info.getEndContentResponseBody(client, (EndContent) data);
            type = CallbackType.EndContent;
        } else if (data instanceof DeleteContent) {
            call = info.getDeleteContentResponseBody(client, (DeleteContent) data);
            type = CallbackType.DeleteContet;
        } else if (data instanceof DownloadContent) {
            call = info.getDownloadContentResponseBody(client, (DownloadContent) data);
            type = CallbackType.DownloadContent;
        } else if (data instanceof DownloadBeginContent) {
            call = info.getDownloadBeginContentResponseBody(client, (DownloadBeginContent) data);
            type = CallbackType.DownloadBeginContent;
        } else {
            handler.post(() -> receiveAPI.failRestAPI(data, "unknown event"));
            return;
        }

        call.enqueue(new ResponseCallback(type, new ResponseCallback.OnResponseCallback() {
            @Override
            public void OnSuccss(CallbackType type, String result) {
                handler.post(() -> receiveAPI.<Object>successRestAPI(data, result));
            }

            @Override
            public void OnFail(CallbackType type, Throwable t) {
                // t.getMessage() can be null, so the failure message may be null.
                handler.post(() -> receiveAPI.failRestAPI(data, t.getMessage()));
            }
        }));
    }
}
