/*
 * Builds Retrofit calls that report app, device and content events to an event server. Each
 * get...ResponseBody method reads the "base-event-url" and "event-url" options and creates a fresh
 * RestEventApi through getRestApi. It then passes the event object's fields one by one to the
 * matching API method, always with the service URL first. The returned Call is not yet executed;
 * the caller decides whether to run it synchronously or enqueue it. The enum's single constant
 * gives one shared instance, including its public resultLicense field.
 */
package kr.co.tellalio.starplayer.util;

import kr.co.tellalio.starplayer.model.network.RestEventApi;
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
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public enum EventInfo {


    INSTANCE;


    /**
     * Public mutable state on the shared instance; no method in this enum reads or writes it.
     */
    public ResultLicense resultLicense = null;

    /**
     * A new Retrofit instance and API proxy are built on every call, with no converter factory, so
     * the API methods can only return types Retrofit handles on its own, such as ResponseBody.
     * Retrofit rejects a null baseUrl, and a base URL that has a path must end in "/".
     */
    public RestEventApi getRestApi(OkHttpClient client , String baseUrl){

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .build()
                .create(RestEventApi.class);

    }


    public Call<ResponseBody> getRegistDeviceResponseBody(OkHttpClient client , RegisterDeviceId registerDeviceId){
        // Both options are read fresh on each call rather than cached, so every event method
        // resolves its endpoint the same way.
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");


        // Arguments are positional, so their order must match the parameter order of
        // RegsterDeviceId in RestEventApi; here play_type sits between app_version and date, and
        // license comes last.
        return getRestApi(client , baseUrl).RegsterDeviceId(serviceUrl, registerDeviceId.user_id, registerDeviceId.device_id, registerDeviceId.device_model , registerDeviceId.os_version, registerDeviceId.app_version, registerDeviceId.play_type, registerDeviceId.date, registerDeviceId.online, registerDeviceId.event , registerDeviceId.license);
    }

    public Call<ResponseBody> getUnRegsterDeviceIdResponseBody(OkHttpClient client , UnRegisterDeviceId unRegisterDeviceId){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");


        // Same fields as device registration minus play_type, again ending with license.
        return getRestApi(client , baseUrl).UnRegsterDeviceId(serviceUrl, unRegisterDeviceId.user_id, unRegisterDeviceId.device_id, unRegisterDeviceId.device_model , unRegisterDeviceId.os_version, unRegisterDeviceId.app_version, unRegisterDeviceId.date, unRegisterDeviceId.online, unRegisterDeviceId.event , unRegisterDeviceId.license);
    }


    public Call<ResponseBody> getBeginAppResponseBody(OkHttpClient client , BeginApp beginApp){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");


        // Unlike the device events, state and license come right after app_version, before date,
        // online and event.
        return getRestApi(client , baseUrl).BeginApp(serviceUrl, beginApp.user_id, beginApp.device_id, beginApp.device_model , beginApp.os_version, beginApp.app_version, beginApp.state,beginApp.license, beginApp.date, beginApp.online, beginApp.event );

    }

    public Call<ResponseBody> getDeleteContentResponseBody(OkHttpClient client , DeleteContent deleteContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");


        // content_id and content_url identify the removed item; license follows them, then date,
        // online and event.
        return getRestApi(client , baseUrl).DeleteContent(serviceUrl, deleteContent.user_id, deleteContent.device_id, deleteContent.device_model , deleteContent.os_version, deleteContent.app_version, deleteContent.content_id,deleteContent.content_url,deleteContent.license, deleteContent.date, deleteContent.online, deleteContent.event );

    }



    public Call<ResponseBody> getBeginContentResponseBody(OkHttpClient client , BeginContent beginContent){


        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");


        // Content start adds play_type and state before license, and user_param is the final
        // argument.
        return getRestApi(client , baseUrl).BeginContent(serviceUrl, beginContent.user_id, beginContent.device_id, beginContent.device_model , beginContent.os_version, beginContent.app_version, beginContent.content_id, beginContent.content_url, beginContent.play_type ,beginContent.state,beginContent.license, beginContent.date, beginContent.online, beginContent.event, beginContent.user_param );

    }

    public Call<ResponseBody> getPlayingContentResponseBody(OkHttpClient client , PlayingContent playingContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");

        // The largest payload: both play_time pairs, the latest ratio and loopback times, duration
        // and current position, then play_ratio before event; beginContentDate comes after
        // user_param at the very end.
        return getRestApi(client , baseUrl).PlayingContent(serviceUrl, playingContent.user_id, playingContent.device_id, playingContent.device_model , playingContent.os_version, playingContent.app_version,
                playingContent.content_id, playingContent.content_url, playingContent.play_type, playingContent.play_time, playingContent.play_time2,
                playingContent.latest_playtime, playingContent.latest_playtime2, playingContent.latest_ratio_playtime, playingContent.loopback_playtime,
                playingContent.content_duration, playingContent.current_position,playingContent.license,
                playingContent.date, playingContent.online, playingContent.play_ratio, playingContent.event, playingContent.user_param ,playingContent.beginContentDate);
    }



    public Call<ResponseBody> getPlayingRatioStatusResponseBody(OkHttpClient client , PlayingRatioStatus playingRatioStatus){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");
        // A reduced playing report that sends only the play_time2 and latest_playtime2 variants,
        // without play_time, latest_playtime, latest_ratio_playtime or loopback_playtime.
        return getRestApi(client , baseUrl).PlayingRatioStatus(serviceUrl, playingRatioStatus.user_id, playingRatioStatus.device_id, playingRatioStatus.device_model , playingRatioStatus.os_version, playingRatioStatus.app_version, playingRatioStatus.content_id, playingRatioStatus.content_url, playingRatioStatus.play_type, playingRatioStatus.play_time2, playingRatioStatus.latest_playtime2, playingRatioStatus.content_duration, playingRatioStatus.current_position,playingRatioStatus.license, playingRatioStatus.date, playingRatioStatus.online, playingRatioStatus.play_ratio, playingRatioStatus.event, playingRatioStatus.user_param );
    }




    public Call<ResponseBody> getEndContentResponseBody(OkHttpClient client , EndContent endContent){

        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");
        // Adds the sum_latest_playtime pair to the playing fields and places begin_content_date
        // before event, whereas the playing report puts beginContentDate after user_param.
        return getRestApi(client , baseUrl).EndContent(serviceUrl, endContent.user_id, endContent.device_id, endContent.device_model , endContent.os_version, endContent.app_version,
                endContent.content_id, endContent.content_url, endContent.play_type, endContent.play_time, endContent.play_time2,
                endContent.latest_playtime, endContent.latest_playtime2, endContent.sum_latest_playtime, endContent.sum_latest_playtime2,
                endContent.latest_ratio_playtime, endContent.loopback_playtime, endContent.content_duration, endContent.current_position,
                endContent.license, endContent.date, endContent.online, endContent.begin_content_date, endContent.event, endContent.user_param);
    }


    /**
     * Download start and download completion below send identical field lists and differ only in
     * the API method they call.
     */
    public Call<ResponseBody> getDownloadBeginContentResponseBody(OkHttpClient client , DownloadBeginContent beginDownloadContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");
        return getRestApi(client , baseUrl).DownloadBeginContent(serviceUrl, beginDownloadContent.user_id, beginDownloadContent.device_id, beginDownloadContent.device_model , beginDownloadContent.os_version, beginDownloadContent.app_version, beginDownloadContent.content_id, beginDownloadContent.content_url,beginDownloadContent.license, beginDownloadContent.date, beginDownloadContent.online, beginDownloadContent.event , beginDownloadContent.user_param);
    }

    public Call<ResponseBody> getDownloadContentResponseBody(OkHttpClient client , DownloadContent downloadContent){
        String baseUrl = StarPlayerOptions.getProperty("base-event-url");
        String serviceUrl = StarPlayerOptions.getProperty("event-url");
        return getRestApi(client , baseUrl).DownloadContent(serviceUrl, downloadContent.user_id, downloadContent.device_id, downloadContent.device_model , downloadContent.os_version, downloadContent.app_version, downloadContent.content_id, downloadContent.content_url, downloadContent.license, downloadContent.date, downloadContent.online, downloadContent.event , downloadContent.user_param);


    }


}
