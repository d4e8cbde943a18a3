package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

/**
 * A BaseTask for anonymous tasks posted through SafeHandler.
 */
public abstract class SafeTask extends BaseTask {
}
