package com.obbevio.starplayer.view.settings;

import android.app.Application;
import com.obbevio.starplayer.R;
import com.rey.material.widget.Spinner;
import java.io.File;
import kr.co.tellalio.starplayer.util.AppPreferences;
import kr.co.tellalio.starplayer.util.AppUtils;
import kr.co.tellalio.starplayer.util.ExtStorage;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayer.util.StarPlayerOptions;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks an item as the spinner's drop-down does on a tap. */
    private static void pick(SettingsActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).performItemClick(null, position, position);
    }

    @Test
    public void skipTimeAndDecoderChoicesReachThePlayer() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pick(activity, R.id.spinner_skip_time, 3);
        pick(activity, R.id.spinner_hw_acceleration, 1);

        // What PlayerViewManager and KeyEventManager skip by, and what PlayerAttributeView shows.
        assertEquals(60, AppUtils.PlayerSettings.getSkipTime(StarPlayerPreferences.getPrefSkipTime(app)));
        assertEquals(0, StarPlayerOptions.getHardwareAccelerationValue());
        // Opened again, the screen shows the saved choice.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner_skip_time)).getSelectedItemPosition());
    }

    /** A device with an SD card: Robolectric's context knows only the primary volume. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCardContext extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File card = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard").toFile(),
                    "Android/data/com.obbevio.starplayer/files");
            card.mkdirs();
            return new File[] {getExternalFilesDir(type), card};
        }
    }

    @Test
    @Config(shadows = ShadowSdCardContext.class)
    public void storageChoiceMovesTheContentRootAndDatabase() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        pick(activity, R.id.spinner_storage, 1);

        String storage = ExtStorage.Storage.getAvailableStorages(app).get(1).path;
        String root = new File(storage, I.P.getFolderName()).getAbsolutePath();
        assertEquals(storage, AppPreferences.getInstance().getPrefStoragePath(app));
        // AppApplication heard "setting_storage_path" and moved the media database there.
        assertEquals(root, MediaDBController.getInstance().getDatabaseDirectory());
        assertEquals(root, I.U.getContentRootPath(app, I.P.getFolderName()));
    }
}
