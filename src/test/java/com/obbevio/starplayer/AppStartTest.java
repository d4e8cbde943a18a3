package com.obbevio.starplayer;

import android.os.Looper;
import android.view.View;
import com.github.clans.fab.FloatingActionMenu;
import com.obbevio.starplayer.bridge.HomeFragment;
import com.obbevio.starplayer.view.main.MainActivity;
import com.obbevio.starplayer.view.main.download.SlideDownloadView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import support.lib.player.common.core.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsHomeWithFloatingMenuAndDownloadPanel() throws Exception {
        TestHost.bindDownloadService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        FloatingActionMenu menu = activity.findViewById(R.id.menu_action);
        assertEquals(View.VISIBLE, menu.getVisibility());
        View panel = activity.findViewById(R.id.ll_download_root);
        assertTrue(((android.view.ViewGroup) panel).getChildAt(0) instanceof SlideDownloadView);
        // AppStartup ran: the device is registered for playback.
        assertTrue(PlayerManager.getInstance().isPlaying());
    }
}
