/*
 * Declares the form-encoded POST calls that report app, device and content events. Each method
 * takes the target path first and inserts it into {fullUrl} without percent-encoding, so slashes
 * stay path separators; a full URL replaces the base, while a relative one resolves against it.
 * The remaining parameters become form fields in parameter order. Every value is a String, so
 * counts, times and ratios are formatted by the caller, and Retrofit leaves out any field whose
 * value is null. Every method sends user_id, device_id, device_model, os_version, app_version,
 * license, date, online and event. EndContent sends the PlayingContent fields without play_ratio,
 * plus sum_latest_playtime and sum_latest_playtime2.
 */
package kr.co.tellalio.starplayer.model.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestEventApi {

    /**
     * Ten form fields and no content fields; state is its only field beyond the shared set, and
     * the sendDateTime parameter goes out under the key date, as in every method here.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> BeginApp(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                @Field("user_id") String userId,
                                @Field("device_id") String deviceId,
                                @Field("device_model") String deviceModel,
                                @Field("os_version") String os_version,
                                @Field("app_version") String app_version,
                                @Field("state") String state,
                                @Field("license") String license,
                                @Field("date") String sendDateTime,
                                @Field("online") String online,
                                @Field("event") String event
    );

    /**
     * Fourteen fields: the BeginApp set plus content_id, content_url, play_type and user_param;
     * play_type and state follow the two content fields, and user_param comes last.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> BeginContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                    @Field("user_id") String userId,
                                    @Field("device_id") String deviceId,
                                    @Field("device_model") String deviceModel,
                                    @Field("os_version") String os_version,
                                    @Field("app_version") String app_version,
                                    @Field("content_id") String content_id,
                                    @Field("content_url") String content_url,
                                    @Field("play_type") String play_type,
                                    @Field("state") String state,
                                    @Field("license") String license,
                                    @Field("date") String sendDateTime,
                                    @Field("online") String online,
                                    @Field("event") String event,
                                    @Field("user_param") String user_param
    );

    /**
     * Twenty-three fields and no state: play_time and latest_playtime each come with a second
     * variant, followed by latest_ratio_playtime, loopback_playtime, content_duration,
     * current_position and play_ratio. begin_content_date is sent last, after user_param.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> PlayingContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                      @Field("user_id") String userId,
                                      @Field("device_id") String device_id,
                                      @Field("device_model") String deviceModel,
                                      @Field("os_version") String os_version,
                                      @Field("app_version") String app_version,
                                      @Field("content_id") String content_id,
                                      @Field("content_url") String content_url,
                                      @Field("play_type") String play_type,
                                      @Field("play_time") String play_time,
                                      @Field("play_time2") String play_time2,
                                      @Field("latest_playtime") String latest_playtime,
                                      @Field("latest_playtime2") String latest_playtime2,
                                      @Field("latest_ratio_playtime") String latest_ratio_playtime,
                                      @Field("loopback_playtime") String loopback_playtime,
                                      @Field("content_duration") String content_duration,
                                      @Field("current_position") String current_position,
                                      @Field("license") String license,
                                      @Field("date") String sendDateTime,
                                      @Field("online") String online,
                                      @Field("play_ratio") String play_ratio,
                                      @Field("event") String event,
                                      @Field("user_param") String user_param,
                                      @Field("begin_content_date") String begin_content_date
    );

    /**
     * begin_content_date comes before event, which is the reverse of PlayingContent.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> EndContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                  @Field("user_id") String userId,
                                  @Field("device_id") String deviceId,
                                  @Field("device_model") String deviceModel,
                                  @Field("os_version") String os_version,
                                  @Field("app_version") String app_version,
                                  @Field("content_id") String content_id,
                                  @Field("content_url") String content_url,
                                  @Field("play_type") String play_type,
                                  @Field("play_time") String play_time,
                                  @Field("play_time2") String play_time2,
                                  @Field("latest_playtime") String latest_playtime,
                                  @Field("latest_playtime2") String latest_playtime2,
                                  @Field("sum_latest_playtime") String sum_latest_playtime,
                                  @Field("sum_latest_playtime2") String sum_latest_playtime2,
                                  @Field("latest_ratio_playtime") String latest_ratio_playtime,
                                  @Field("loopback_playtime") String loopback_playtime,
                                  @Field("content_duration") String content_duration,
                                  @Field("current_position") String current_position,
                                  @Field("license") String license,
                                  @Field("date") String sendDateTime,
                                  @Field("online") String online,
                                  @Field("begin_content_date") String begin_content_date,
                                  @Field("event") String event,
                                  @Field("user_param") String user_param);

    /**
     * Eighteen fields: a reduced PlayingContent that keeps only the second variants play_time2 and
     * latest_playtime2. It drops latest_ratio_playtime, loopback_playtime and begin_content_date,
     * but keeps content_duration, current_position and play_ratio.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> PlayingRatioStatus(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                          @Field("user_id") String userId,
                                          @Field("device_id") String deviceId,
                                          @Field("device_model") String deviceModel,
                                          @Field("os_version") String os_version,
                                          @Field("app_version") String app_version,
                                          @Field("content_id") String content_id,
                                          @Field("content_url") String content_url,
                                          @Field("play_type") String play_type,
                                          @Field("play_time2") String play_time2,
                                          @Field("latest_playtime2") String latest_playtime2,
                                          @Field("content_duration") String content_duration,
                                          @Field("current_position") String current_position,
                                          @Field("license") String license,
                                          @Field("date") String sendDateTime,
                                          @Field("online") String online,
                                          @Field("play_ratio") String play_ratio,
                                          @Field("event") String event,
                                          @Field("user_param") String user_param
    );


    /**
     * Eleven fields: the shared set plus content_id and content_url, with no play_type, state or
     * user_param.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DeleteContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                     @Field("user_id") String userId,
                                     @Field("device_id") String deviceId,
                                     @Field("device_model") String deviceModel,
                                     @Field("os_version") String os_version,
                                     @Field("app_version") String app_version,
                                     @Field("content_id") String content_id,
                                     @Field("content_url") String content_url,
                                     @Field("license") String license,
                                     @Field("date") String sendDateTime,
                                     @Field("online") String online,
                                     @Field("event") String event
    );

    /**
     * Twelve fields: the DeleteContent set with user_param added after event.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DownloadContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                       @Field("user_id") String userId,
                                       @Field("device_id") String deviceId,
                                       @Field("device_model") String deviceModel,
                                       @Field("os_version") String os_version,
                                       @Field("app_version") String app_version,
                                       @Field("content_id") String content_id,
                                       @Field("content_url") String content_url,
                                       @Field("license") String license,
                                       @Field("date") String sendDateTime,
                                       @Field("online") String online,
                                       @Field("event") String event,
                                       @Field("user_param") String user_param
    );

    /**
     * The same twelve fields in the same order as DownloadContent, so on the wire the two differ
     * only by the path and values the caller passes.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> DownloadBeginContent(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                            @Field("user_id") String userId,
                                            @Field("device_id") String deviceId,
                                            @Field("device_model") String deviceModel,
                                            @Field("os_version") String os_version,
                                            @Field("app_version") String app_version,
                                            @Field("content_id") String content_id,
                                            @Field("content_url") String content_url,
                                            @Field("license") String license,
                                            @Field("date") String sendDateTime,
                                            @Field("online") String online,
                                            @Field("event") String event,
                                            @Field("user_param") String user_param
    );

    /**
     * Ten fields and no content fields; play_type is its only field beyond the shared set, and
     * license is sent last, after event.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> RegsterDeviceId(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                       @Field("user_id") String userId,
                                       @Field("device_id") String deviceId,
                                       @Field("device_model") String deviceModel,
                                       @Field("os_version") String os_version,
                                       @Field("app_version") String app_version,
                                       @Field("play_type") String play_type,
                                       @Field("date") String sendDateTime,
                                       @Field("online") String online,
                                       @Field("event") String event,
                                       @Field("license") String license
    );

    /**
     * Nine fields: the RegsterDeviceId set without play_type, with license again sent last.
     */
    @FormUrlEncoded
    @POST("{fullUrl}")
    Call<ResponseBody> UnRegsterDeviceId(@Path(value = "fullUrl", encoded = true) String fullUrl,
                                         @Field("user_id") String userId,
                                         @Field("device_id") String deviceId,
                                         @Field("device_model") String deviceModel,
                                         @Field("os_version") String os_version,
                                         @Field("app_version") String app_version,
                                         @Field("date") String sendDateTime,
                                         @Field("online") String online,
                                         @Field("event") String event,
                                         @Field("license") String license
    );

}
