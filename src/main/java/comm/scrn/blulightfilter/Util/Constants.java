package comm.scrn.blulightfilter.Util;

public class Constants {
    /**
     * The last action taken from the status notification: "hide_overlay", "show_overlay" or
     * "close_overlay"; empty until one is taken.
     */
    public static String SELECTED_OVERLAY_ACTION = "";
}
