package app.core.base.common.lib.util.index;

/**
 * Index of scanned media; GetMediaItemsRunnable only declares a field of this type.
 */
public class MediaIndex {
}
