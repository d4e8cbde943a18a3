/*
 * Runs a fixed chain of device checks before playback and reports the first one that fails. check
 * tries an extra display, a running process named like a recorder, root markers and emulator build
 * values, in that order. On the first hit it calls one listener method and returns false; true
 * means nothing matched.
 */
package kr.co.tellalio.starplayer.player;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.util.List;
import java.util.Locale;

import kr.co.tellalio.starplayer.player.listener.IStarPlayerMediaGuardListener;

/**
 * Device checks run before playback: an external display (HDMI), a running recording tool, a
 * rooted device and a virtual machine. The first failure goes to the listener.
 */
public class MediaGuardCheck {

    /**
     * Locations searched for an su binary; any existing file there counts as root.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    private final Context mContext;
    /**
     * Only stored and returned by isHideNormalFullSwitch; check does not read it.
     */
    private final boolean mHideNormalFullSwitch;

    public MediaGuardCheck(Context context, boolean hideNormalFullSwitch) {
        mContext = context;
        mHideNormalFullSwitch = hideNormalFullSwitch;
    }

    public boolean isHideNormalFullSwitch() {
        return mHideNormalFullSwitch;
    }

    /**
     * Returns true when every check passes.
     */
    public boolean check(IStarPlayerMediaGuardListener listener) {
        DisplayManager dm = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // The device's own screen is one display, so any second one counts. A null DisplayManager
        // skips this check.
        if (dm != null && dm.getDisplays().length > 1) {
            listener.onCheckedHdmi();
            return false;
        }
        String recorder = findRecordingProcess();
        if (recorder != null) {
            listener.onCheckedProcess(recorder);
            return false;
        }
        if (isRooted()) {
            listener.onCheckedRooting();
            return false;
        }
        if (isVirtualMachine()) {
            listener.onCheckedVirtualPc();
            return false;
        }
        return true;
    }

    private String findRecordingProcess() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or process list means no recorder was found.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Lower-casing with Locale.US keeps matching the same in every device locale. The
            // process's own pid is skipped, and the returned name keeps its original case.
            String name = info.processName == null ? "" : info.processName.toLowerCase(Locale.US);
            if (info.pid != Process.myPid() && (name.contains("record") || name.contains("capture"))) {
                return info.processName;
            }
        }
        return null;
    }

    private static boolean isRooted() {
        // A build signed with test keys counts as rooted before any file is checked.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean isVirtualMachine() {
        // String.valueOf turns a null build value into "null", so the checks below never see null.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
