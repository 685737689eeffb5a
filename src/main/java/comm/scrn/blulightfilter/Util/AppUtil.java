package comm.scrn.blulightfilter.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.app.NotificationCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import comm.scrn.blulightfilter.Activities.InformationScreen;
import comm.scrn.blulightfilter.R;
import comm.scrn.blulightfilter.ScreenServices.OverlayService;
import comm.scrn.blulightfilter.broadcast_receivers.RecieverNotification;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Helpers shared by the screens, OverlayService and the receivers. Every flag lives in the
 * "settings" file that Prefs opens.
 */
public class AppUtil {
    public static final boolean IS_AT_LEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * A tap within this many milliseconds of the last accepted one is refused.
     */
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = -CLICK_INTERVAL;

    public static boolean isCheckedClicked;

    public static boolean canDrawOverlay(Context context) {
        return !IS_AT_LEAST_MARSHMALLOW || Settings.canDrawOverlays(context);
    }

    public static boolean isClickable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Turns the filter on when its service isn't running, so that a change of strength, colour or
     * a switch shows at once; "toggle_bc" moves the main switch to match.
     */
    public static void touchServiceOn(Context context, Class<?> serviceClass) {
        if (!isMyServiceRunning(context, serviceClass)) {
            Prefs.get(context).edit().putBoolean("main_service", true).apply();
            context.startService(new Intent(context, serviceClass));
            context.sendBroadcast(new Intent("toggle_bc"));
        }
    }

    /**
     * Saves the flag of the switch that changed and acts on it.
     */
    public static void toggleButtons(CompoundButton button, boolean isChecked, Context context) {
        SharedPreferences.Editor editor = Prefs.get(context).edit();
        int id = button.getId();
        if (id == R.id.main_service) {
            editor.putBoolean("main_service", isChecked).apply();
            refreshServices(context);
        } else if (id == R.id.notification) {
            editor.putBoolean("main_notification", isChecked).apply();
            context.sendBroadcast(new Intent("view_bc"));
        } else if (id == R.id.schedular_service) {
            editor.putBoolean("main_scheduler", isChecked).apply();
            View root = button.getRootView();
            root.findViewById(R.id.autorun_txt).setVisibility(isChecked ? View.GONE : View.VISIBLE);
            for (int rows : new int[]{R.id.expanded_view_scheduler, R.id.expandable_layout_sc}) {
                ExpandableLayout layout = root.findViewById(rows);
                if (isChecked) {
                    layout.expand();
                } else {
                    layout.collapse();
                }
            }
        }
    }

    /**
     * Starts OverlayService when the saved main_service is on, and stops it when off.
     */
    public static void refreshServices(Context context) {
        Intent service = new Intent(context, OverlayService.class);
        if (Prefs.get(context).getBoolean("main_service", false)) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the running OverlayService to re-read its opacity, colour and dimming.
     */
    public static void broadcast_intent(Context context) {
        context.sendBroadcast(new Intent("view_color_bc"));
    }

    /**
     * Posts the status notification 1000, with its hide, show and close actions, or cancels it.
     * Returns its builder, which OverlayService keeps to post it again.
     */
    public static NotificationCompat.Builder notificationManager(Context context, boolean show) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    "overlay_service", "Screen filter", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "overlay_service")
                .setSmallIcon(R.drawable.ic_moonlight)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("The screen filter is on")
                .setOngoing(true)
                .addAction(0, "Hide", notificationAction(context, "hide_overlay"))
                .addAction(0, "Show", notificationAction(context, "show_overlay"))
                .addAction(0, "Close", notificationAction(context, "close_overlay"));
        if (show) {
            manager.notify(1000, builder.build());
        } else {
            manager.cancel(1000);
        }
        return builder;
    }

    private static PendingIntent notificationAction(Context context, String action) {
        Intent intent = new Intent(context, RecieverNotification.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public static void drawerOpen(DrawerLayout drawer, int gravity) {
        drawer.openDrawer(gravity);
    }

    public static void drawerClose(DrawerLayout drawer, int gravity) {
        drawer.closeDrawer(gravity);
    }

    /**
     * Opens the intro on the app's first launch only.
     */
    public static void firstTimeScreen(Activity activity) {
        SharedPreferences prefs = Prefs.get(activity);
        if (!prefs.getBoolean("first_time_screen", false)) {
            prefs.edit().putBoolean("first_time_screen", true).apply();
            activity.startActivity(new Intent(activity, InformationScreen.class));
        }
    }

    /**
     * Highlights the view with a short explanation; the listener may be null.
     */
    public static void ShowTabTargetView(Activity activity, int viewId, TapTargetView.Listener listener) {
        TapTargetView.showFor(activity, TapTarget.forView(activity.findViewById(viewId),
                "Turn the filter on here", "Then set its strength, dimming and colour below."), listener);
    }
}
