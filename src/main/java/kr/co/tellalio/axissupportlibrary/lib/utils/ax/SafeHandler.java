/*
 * Tasks are wrapped and passed to postDelayed. owner serves only as the log tag.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Runs tasks on a looper after a delay. A task that throws is logged under the poster's class name
 * instead of ending the looper's thread.
 */
public class SafeHandler extends Handler {

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public void postDelayedSafe(final Class<?> owner, final SafeRunnable task, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    task.Run();
                } catch (RuntimeException e) {
                    Log.e(owner.getSimpleName(), "task failed", e);
                }
            }
        }, delayMillis);
    }
}
