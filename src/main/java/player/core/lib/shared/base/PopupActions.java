package player.core.lib.shared.base;

/**
 * Local broadcast actions of the popup player.
 */
public class PopupActions {

    /** Sent when the popup player asks to return to full screen; int extra "current_position". */
    public static final String POPUP_TO_EXPAND = "com.obbevio.starplayer.action.POPUP_TO_EXPAND";
}
