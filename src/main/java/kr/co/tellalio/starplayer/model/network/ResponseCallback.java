/*
 * Adapts a Retrofit callback to OnResponseCallback and tags each outcome with the CallbackType
 * given at construction, so one listener can tell several requests apart. A response counts as a
 * success only when it has a body whose text is non-empty.
 */
package kr.co.tellalio.starplayer.model.network;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback implements Callback<ResponseBody> {

    private CallbackType mType;
    private OnResponseCallback onResponseCallback;

    public ResponseCallback(CallbackType type, OnResponseCallback onResponseCallback) {

        mType = type;
        this.onResponseCallback = onResponseCallback;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

        onResponseCallback.OnFail(mType, t);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        // A null body, which Retrofit gives for error statuses, fails with the message null.
        if (response.body() == null) {

            onResponseCallback.OnFail(mType, new Throwable("null"));
            return;
        }

        String result = "";

        // If reading fails, the result stays empty and is reported below as an empty failure
        // rather than as the IOException.
        try {

            result = response.body().string();

        } catch (IOException e) {

            e.printStackTrace();
        }

        if (result.isEmpty()) {

            onResponseCallback.OnFail(mType, new Throwable("empty"));
        } else {

            onResponseCallback.OnSuccss(mType, result);
        }
    }

    public interface OnResponseCallback {

        public void OnSuccss(CallbackType type, String result);

        public void OnFail(CallbackType type, Throwable t);
    }

    /**
     * Tags handed back unchanged to the listener; they only identify which request finished.
     */
    public enum CallbackType {

        BeginApp,
        RegisterDeviceId,
        UnRegisterDeviceId,
        BeginContent,
        PlaingContent,
        EndContent,
        DeleteContet,
        DownloadContent,
        DownloadBeginContent
    }
}
