package kr.co.tellalio.starplayer.util;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import com.obbevio.starplayer.R;
import com.obbevio.starplayer.TestHost;
import com.obbevio.starplayer.view.main.MainActivity;
import java.io.InputStream;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StarPlayerOptionsTest {
    @Test
    public void homeUrlIsReadFromTheFileAndFollowsSetProperties() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Properties file = new Properties();
        try (InputStream in = app.getAssets().open(StarPlayerOptions.OPTIONS_FILE)) {
            file.load(in);
        }
        assertEquals(file.getProperty("home-url"), StarPlayerOptions.getProperty("home-url"));

        StarPlayerOptions.getInstance().setProperties("home-url", "http://127.0.0.1:9/changed/home");
        TestHost.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = activity.findViewById(R.id.home_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:9/changed/home?token="));
    }
}
