/*
 * The capital-R Run() is what SafeHandler calls inside its catch.
 */
package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

/**
 * A task SafeHandler runs on its looper.
 */
public interface SafeRunnable {
    void Run();
}
