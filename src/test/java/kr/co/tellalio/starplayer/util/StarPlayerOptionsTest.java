/*
 * Reads the options asset with java.util.Properties and checks that StarPlayerOptions returns the
 * same home-url.
 */
package kr.co.tellalio.starplayer.util;

import android.app.Application;
import java.io.InputStream;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StarPlayerOptionsTest {
    @Test
    public void homeUrlIsReadFromTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Properties file = new Properties();
        try (InputStream in = app.getAssets().open(StarPlayerOptions.OPTIONS_FILE)) {
            file.load(in);
        }
        // If the file has no home-url both sides are null and the test still passes.
        assertEquals(file.getProperty("home-url"), StarPlayerOptions.getProperty("home-url"));
    }
}
