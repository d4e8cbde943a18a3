package kr.co.tellalio.starplayer.util;

import android.app.Application;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kr.co.tellalio.starplayer.util.preferences.StarPlayerPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();

    /** The rules the settings, the player and the bridge's login rest on. */
    @Test
    public void storedSettingsAndUserAreReadBackAsTheirUsersExpect() throws Exception {
        // Decoder: option_hardware positions auto, software, hardware → -1, 0, 2 (PlayerAttributeView).
        int[] decoder = new int[3];
        for (int position = 0; position < 3; position++) {
            prefs.setPrefHWAcceleration(app, position);
            decoder[position] = StarPlayerOptions.getHardwareAccelerationValue();
        }
        assertEquals("[-1, 0, 2]", java.util.Arrays.toString(decoder));
        // Skip time: unset is 10 s; positions 0..3 are 5, 10, 30, 60 s.
        assertEquals(10, AppUtils.PlayerSettings.getSkipTime(StarPlayerPreferences.getPrefSkipTime(app)));
        assertEquals(5, AppUtils.PlayerSettings.getSkipTime(0));
        assertEquals(30, AppUtils.PlayerSettings.getSkipTime(2));

        // Storage: unset, it is the first storage the settings list (so the mount receiver keeps it);
        // set empty, the content root still falls back to it.
        String first = ExtStorage.Storage.getAvailableStorages(app).get(0).path;
        assertEquals(first, prefs.getPrefStoragePath(app));
        prefs.setPrefStoragePath(app, "");
        assertEquals(new File(first, "contents").getAbsolutePath(), I.U.getContentRootPath(app, "contents"));

        // User: what the login writes through I.A, every reader sees; listeners hear each change once.
        List<String> heard = new ArrayList<>();
        I.A.addListener(heard::add);
        I.A.setUserId(app, "u1");
        I.A.setUserName(app, "Kim");
        I.A.setUserName(app, "Kim");
        I.A.setToken(app, "t.1");
        assertEquals("[user_id, user_name, token]", heard.toString());
        assertEquals("u1", AppUtils.UserStore.getUserId(app));
        assertEquals("Kim", UserStore.INSTANCE.getUserName(app));
        assertEquals("t.1", UserStore.INSTANCE.getInstance().getToken(app));
    }
}
