package kr.co.tellalio.axissupportlibrary.lib.utils.ax;

/**
 * Base class of tasks posted through SafeHandler; subclasses implement Run().
 */
public abstract class BaseTask implements SafeRunnable {
}
