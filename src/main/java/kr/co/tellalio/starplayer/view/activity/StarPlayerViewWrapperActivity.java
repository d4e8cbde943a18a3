/*
 * Base activity holding public fields that the player's presenters read and write: the streaming
 * flag, the options singleton, the subpage name and whether that subpage is active. It also
 * declares empty hooks for subclasses to override. Only setNewIntent and dimStatusBar do work
 * here: the first replaces the activity's intent, the second toggles fullscreen.
 */
package kr.co.tellalio.starplayer.view.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;

/**
 * Base of the player screen: the state its presenters share and the hooks the screen overrides.
 */
public class StarPlayerViewWrapperActivity extends AppCompatActivity {

    public boolean mIsStreamingPlaying = false;
    public StarPlayerOptions mStarplayerOpts = StarPlayerOptions.getInstance();
    public String mSubpage = "";
    public boolean mIsActiveSubpage = true;

    public void communityStarPlayerView(String key, Object value) {
    }

    /**
     * Lays the content out under the status bar; the subclass decides how.
     */
    public void dimStatusbarNotNavBar() {
    }

    /**
     * Takes a new player intent while this screen is open.
     */
    public void setNewIntent(Intent intent) {
        // From now on getIntent returns this intent instead of the one that started the screen.
        setIntent(intent);
    }

    /**
     * Hides (true) or shows (false) the status bar.
     */
    public void dimStatusBar(boolean dim) {
        View decorView = getWindow().getDecorView();
        // The window flag and the decor view's fullscreen bit are set or cleared together; the
        // other system UI bits are kept by OR-ing or masking only the fullscreen bit.
        if (dim) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    // Completes the subclass's ColorChooserDialog.ColorCallback: closing the chooser changes nothing.
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }
}
