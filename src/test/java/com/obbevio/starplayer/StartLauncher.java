/*
 * Boots the app headlessly. It starts a local server, binds the download service, resolves the
 * launcher activity from the package manager instead of naming it, runs it from create to resume
 * and drains the main looper. It then walks the decor view's visible tree to print each view with
 * its text or loaded page, renders the same tree to a bitmap and writes it as a PNG. The port and
 * output path come from the server.port and screen.png system properties.
 */
package com.obbevio.starplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (run by start.sh, not part of the test suite): Robolectric is this app's host here.
 * It starts the stand-in server on 127.0.0.1 (port 8080, where the options point), does the
 * host's part, creates the application and the manifest's launcher activity as Android would,
 * lets the main looper run, prints what the screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {
    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the server.port system property and falls back to 8080 when it
        // is unset or not a number.
        StandInServer server = StandInServer.start(Integer.getInteger("server.port", 8080));
        System.out.println("Stand-in server running on " + server.url() + "/");
        // Done before the activity is created, in the same order the tests use.
        TestHost.bindDownloadService();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Activity: " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            System.out.println("Fragments: " + ((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        }
        View root = activity.getWindow().getDecorView();
        printShown(root, "");
        // The bitmap is sized from the laid-out decor view; NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("screen.png", "target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
        server.stop();
    }

    private static void printShown(View view, String indent) {
        // Both INVISIBLE and GONE views are skipped, together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print their text as well; a WebView prints the URL
        // Robolectric last saw it load.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " page " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
