/*
 * Holds the fields that every usage event shares; subclasses add their own and pass their event
 * name up. The protected constructor takes the user, license, online state and event from its
 * caller, and takes the device id, model, OS release, app version and date from this device. The
 * public no-argument constructor leaves every field null, and eventLogIndex at -1.
 */
package kr.co.tellalio.starplayer.model.network.data.event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import kr.co.tellalio.starplayer.util.AppUtils;
import support.lib.player.common.core.util.DeviceInfo;

/**
 * Fields every usage event sends. Gson serialises the events for the offline store
 * (EventNetworkModel.localSave).
 */
public class BaseData {

    public String user_id;
    public String device_id;
    public String device_model;
    public String os_version;
    public String app_version;
    public String license;
    public String date;
    public String online;
    public String event;

    // Index of the stored offline event being resent; -1 for a new event.
    public int eventLogIndex = -1;

    /**
     * Subclasses without a constructor of their own (BeginApp, DeleteContent,
     * DownloadBeginContent, DownloadContent) start from here.
     */
    public BaseData() {
    }

    /**
     * Fills the device fields from this device and dates the event now.
     */
    protected BaseData(Context context, String userId, String license, String online, String event) {
        this.user_id = userId;
        this.device_id = DeviceInfo.getDeviceHash();
        this.device_model = Build.MODEL;
        this.os_version = Build.VERSION.RELEASE;
        this.app_version = getAppVersion(context);
        this.license = license;
        this.date = AppUtils.playerSettings.currentDate();
        this.online = online;
        this.event = event;
    }

    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package can't be found, app_version is sent as an empty string and the
            // event is still built.
            return "";
        }
    }
}
