/*
 * Subclasses see the owner only through getOwner(), so every message they handle must check for
 * null before using it.
 */
package app.core.base.common.lib;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler that holds its owner weakly, so pending messages do not keep it alive.
 * getOwner() is null once the owner has been collected.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
