/*
 * Handles three overlay action broadcasts: "hide_overlay", "show_overlay" and "close_overlay".
 * Each one records the chosen action in the static Constants.SELECTED_OVERLAY_ACTION, which is
 * shared across the process. Hide and show then refresh the notification through AppUtil and start
 * OverlayService. Close only stops that service. Any other action, or none at all, matches no
 * branch and is ignored.
 */
package comm.scrn.blulightfilter.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import comm.scrn.blulightfilter.ScreenServices.OverlayService;
import comm.scrn.blulightfilter.Util.AppUtil;
import comm.scrn.blulightfilter.Util.Constants;

public class RecieverNotification extends BroadcastReceiver {
    SharedPreferences sharedPreferences;
    Intent styling_navbar;
    SharedPreferences.Editor editor;
    private static final String SHARED_PREF = "Shared Pref FloatingNavBar";
    private boolean isHide;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("NotificationService", "" + intent.getAction());
        String request = intent.getAction();
        sharedPreferences = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        // The literal is placed first in equals, so a null action simply matches nothing instead
        // of throwing.
        if ("hide_overlay".equals(request)) {
            Log.v("shuffTest", "Pressed YES");
            Constants.SELECTED_OVERLAY_ACTION = "hide_overlay";
            AppUtil.notificationManager(context, true);
            context.startService(new Intent(context, OverlayService.class));
        } else if ("show_overlay".equals(request)){
            Log.v("shuffTest", "Pressed NO");
            Constants.SELECTED_OVERLAY_ACTION = "show_overlay";
            AppUtil.notificationManager(context, true);
            context.startService(new Intent(context, OverlayService.class));
        } else if ("close_overlay".equals(request)){
            // Close stores its action and stops OverlayService, leaving the notification call out.
            Constants.SELECTED_OVERLAY_ACTION = "close_overlay";
            context.stopService(new Intent(context, OverlayService.class));
        }
    }

    private void startBcstRing(Context context) {
        editor = sharedPreferences.edit();
        editor.putString("which", "Setting");
        editor.putString("setting_sub", "Option_notification");
        editor.putString("noty", "noty");
        editor.putBoolean("hide", isHide);

        styling_navbar = new Intent("styling_navbar");
        editor.apply();
        context.sendBroadcast(styling_navbar);

    }
}
