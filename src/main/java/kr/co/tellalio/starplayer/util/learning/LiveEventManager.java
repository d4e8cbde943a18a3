/*
 * Sends begin, playing and end event logs for streamed content through EventNetworkModel, with a
 * PlayTimeManager timer calling back into this class through ILivePlayTimeManager. setMediaContent
 * should run before any send, because content id and url start as empty strings and the play-time
 * values are initialised there. Every send is skipped when event logging is off in the player
 * settings. Network results go to mReceivedAPI, which is this instance, whose callbacks do
 * nothing, unless setReceivedAPI supplies another receiver.
 */
package kr.co.tellalio.starplayer.util.learning;

import support.lib.player.common.core.PlayerManager;

import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.network.ReceiveAPI;
import kr.co.tellalio.starplayer.model.network.data.event.BeginContent;
import kr.co.tellalio.starplayer.model.network.data.event.EndContent;
import kr.co.tellalio.starplayer.model.network.data.event.PlayingContent;
import kr.co.tellalio.starplayer.player.listener.ILivePlayTimeManager;
import kr.co.tellalio.starplayer.player.playtime.MediaPlayTime;
import kr.co.tellalio.starplayer.player.playtime.PlayTimeManager;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.media.MediaContent;
import kr.co.tellalio.starplayer.util.preferences.AppPreferenceUtil;

public class LiveEventManager implements ILivePlayTimeManager, ReceiveAPI {
    private static final String TAG = "LiveEventManager";

    /**
     * Passed to liveGo as the interval for the periodic playing-content report; the unit is
     * whatever PlayTimeManager uses.
     */
    private final int DEFAULT_PLAYING_CONTENT_SEND_INTERVAL = 180;

    private PlayTimeManager playTimeManager = null;

    private String mContentId = "";     // content id
    private String mContentUrl = ""; // content url
    private String mUserId;
    private String mUserParam;
    private final String mPlayType = "streaming";

    /**
     * Defaults to this instance in the constructor; setReceivedAPI can replace it but never clears
     * it.
     */
    private ReceiveAPI mReceivedAPI;           // 이런식으로 외부 전송이 필요할 경우 설정

    public LiveEventManager() {
        mUserId = AppUtils.UserStore.getUserId(PlayerManager.getAppContext());
        // The manager gets this instance as its listener, so its timer reports back through the
        // send methods here.
        playTimeManager = new PlayTimeManager(this);

        mReceivedAPI = this;
    }

    public void eventTimerStart() {
        if (playTimeManager != null) {
            // A second start while the timer is running is ignored, so the interval is never
            // restarted midway.
            if (playTimeManager.isRunning())
                return;
            playTimeManager.liveGo(DEFAULT_PLAYING_CONTENT_SEND_INTERVAL);
        }
    }

    public void eventTimerStop() {
        if (playTimeManager != null)
            playTimeManager.stop();
    }

    @Override
    public void sendBeginContent() {
        if (!AppUtils.PlayerSettings.isEventLog())
            return;

        new EventNetworkModel(PlayerManager.getAppContext(), mReceivedAPI).networkStart(new BeginContent(PlayerManager.getAppContext(),
                AppUtils.UserStore.getUserId(PlayerManager.getAppContext()),
                mContentId, null, mContentUrl, mPlayType, "normal", "yes", mUserParam));

    }

    @Override
    public void sendEndContent(MediaPlayTime time) {
        if (!AppUtils.PlayerSettings.isEventLog())
            return;

        // A null argument falls back to the manager's own MediaPlayTime, which is then changed in
        // place by the next two lines.
        MediaPlayTime mediaPlayTime = time == null ? playTimeManager.mediaPlayTime : time;
        // Each call adds the latest play time into the running sum, and the seconds value is
        // derived from it, e.g. a sum of 2500 plus a latest of 1500 gives 4000 and then 4000 /
        // 1000 = 4.
        mediaPlayTime.sumLatestPlayTime2 += mediaPlayTime.latestPlaytime2;
        mediaPlayTime.sumLatestPlayTime = (mediaPlayTime.sumLatestPlayTime2 / 1000);

        new EventNetworkModel(PlayerManager.getAppContext(), mReceivedAPI).networkStart(new EndContent(PlayerManager.getAppContext(),
                AppUtils.UserStore.getUserId(PlayerManager.getAppContext()),
                mContentId, mContentUrl, mPlayType, mediaPlayTime.playTime + "", mediaPlayTime.playTime2 + "",
                mediaPlayTime.latestPlaytime + "", mediaPlayTime.latestPlaytime2 + "",
                mediaPlayTime.sumLatestPlayTime + "", mediaPlayTime.sumLatestPlayTime2 + "",
                (int) mediaPlayTime.latestRatioPlaytime + "", mediaPlayTime.loopbackPlaytime + "",
                "0", "0", AppUtils.UserStore.getPrefBeginContentDate(PlayerManager.getAppContext()) + "", "yes", mUserParam));

        // After the end event, the stored play time for this url and play type is reset to 0, so
        // the next play starts fresh.
        AppUtils.UserStore.setContentPlaytime(PlayerManager.getAppContext(), mContentUrl, mPlayType, 0);

        // Ending the content also stops the periodic timer.
        if (playTimeManager != null)
            playTimeManager.stop();
    }

    /**
     * No-argument variant that asks the play-time manager to produce its current values; nothing
     * happens without a manager.
     */
    public void sendPlayingContent() {

        if (playTimeManager != null)
            playTimeManager.sendPlayingContentValue();
    }

    public void setReceivedAPI(ReceiveAPI receivedAPI) {
        // A null receiver keeps the current one.
        if (receivedAPI != null)
            mReceivedAPI = receivedAPI;
    }

    public void setBeginContentDate(BeginContent content) {
        if (playTimeManager != null) {
            // The begin date from the server's BeginContent is saved in preferences before the
            // manager sees the content; the end and playing events send the stored begin date read
            // through AppUtils.UserStore.
            AppPreferenceUtil.INSTANCE.putPrefBeginContentDate(PlayerManager.getAppContext(), content.date);
            playTimeManager.beginContentValue(content);
        }
    }

    public void setMediaContent(MediaContent content) {
        // A null content leaves the previous id, url and user parameter in place.
        if (null != content) {
            mContentId = content.contentId;
            mContentUrl = content.url;
            mUserParam = content.user_param;

            playTimeManager.setContentId(mContentId);
            playTimeManager.setContentUrl(mContentUrl, mPlayType);
            // Loads saved play-time values for this url and play type into the shared
            // MediaPlayTime that later events report.
            playTimeManager.mediaPlayTime.initValue(PlayerManager.getAppContext(), mContentUrl, mPlayType);
        }
    }

    @Override
    public void sendPlayingContent(MediaPlayTime time) {
        if (!AppUtils.PlayerSettings.isEventLog())
            return;

        // Playing events are sent only while the timer runs, so nothing goes out after stop or
        // before start.
        if (playTimeManager.isRunning()) {
            MediaPlayTime mediaPlayTime = time == null ? playTimeManager.mediaPlayTime : time;
            new EventNetworkModel(PlayerManager.getAppContext(), mReceivedAPI).networkStart(new PlayingContent(PlayerManager.getAppContext(),
                    AppUtils.UserStore.getUserId(PlayerManager.getAppContext()),
                    mContentId, mContentUrl, mPlayType,
                    mediaPlayTime.playTime + "", mediaPlayTime.playTime2 + "",
                    mediaPlayTime.latestPlaytime + "", mediaPlayTime.latestPlaytime2 + "",
                    (int) mediaPlayTime.latestRatioPlaytime + "", mediaPlayTime.loopbackPlaytime + "",
                    "0", "0", mediaPlayTime.playRatio+"", "yes", mUserParam, AppUtils
                            .UserStore.getPrefBeginContentDate(PlayerManager.getAppContext())));
        }
    }

    // ReceiveAPI override
    @Override
    public <T> void failRestAPI(T respone, String tag) {

    }

    /**
     * With this instance as receiver, both success and failure results are ignored.
     */
    @Override
    public <T> void successRestAPI(T request, T respone) {

    }
}
