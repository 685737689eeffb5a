/*
 * Keeps two full-screen, touch-through overlay windows over other apps: a tint view coloured from
 * the "overlay_color" and "opacity_percent" preferences, and a black dim view whose opacity is
 * "dim_brightness". onStartCommand creates both windows on the first start, recolours them on
 * later starts, then runs as a foreground service. A receiver registered in onCreate handles two
 * broadcasts: "view_bc" shows or cancels notification 1000, and "view_color_bc" rereads the
 * preferences into existing views. Both rely on sp, and the former also on mBuilder and
 * notificationManager, all of which onStartCommand sets. onDestroy removes the windows and, for a
 * close action, clears "main_service" and broadcasts "toggle_bc".
 */
package comm.scrn.blulightfilter.ScreenServices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import comm.scrn.blulightfilter.R;
import comm.scrn.blulightfilter.Util.AppUtil;
import comm.scrn.blulightfilter.Util.Constants;
import comm.scrn.blulightfilter.Util.Prefs;
import comm.scrn.blulightfilter.Util.RGBConvertereKt;
import comm.scrn.blulightfilter.custom_views.OverlayView;

public class OverlayService extends Service {

    private OverlayView mView;
    WindowManager wm;
    /**
     * Fallback sizes in dp, used when the platform dimen resources are not found.
     */
    private final int DEFAULT_STATUS_BAR_HEIGHT_DP = 25;
    private final int DEFAULT_NAV_BAR_HEIGHT_DP = 48;
    /**
     * -1 until the matching height method first runs; each call overwrites it.
     */
    private int mStatusBarHeight = -1;
    private int mNavigationBarHeight = -1;
    /**
     * Black overlay whose opacity darkens the screen; created after mView and removed with it.
     */
    private OverlayView mDimView;
    SharedPreferences sp;
    NotificationCompat.Builder mBuilder;
    NotificationManager notificationManager;

    public OverlayService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter viewIntentFilter = new IntentFilter();
        viewIntentFilter.addAction("view_bc");
        viewIntentFilter.addAction("view_color_bc");
        registerReceiver(viewBroadcast, viewIntentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(getClass().getSimpleName(), "onStartCommand");

        // sp must be set here before viewDimming and the receiver read it.
        sp = Prefs.get(getBaseContext());
            // Check filter enabled option
            if (!isEnabled(getBaseContext())) {
                Log.e(getClass().toString(), "OverlayService enabled but the screen dim is disabled. Shutting down service...");
                stopSelf();
                return START_NOT_STICKY;
            }

            // Without the draw-over-other-apps permission the window manager would reject addView,
            // so the service stops instead.
            if (!AppUtil.canDrawOverlay(getBaseContext())) {
                // You cant draw here
                Log.e(getClass().toString(), "Permission not granted, stopping service");
                stopSelf();
                return START_NOT_STICKY;
            }

            int opacity = sp.getInt("opacity_percent", 20);
            int mColor = sp.getInt("overlay_color", RGBConvertereKt.rgbFromColor(80));
            // Overlay view
            if (mView == null) {
                // New View
                mView = new OverlayView(this);
                mView.setOpacityPercent(opacity);
                mView.setColor(mColor);

                wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // Height is the screen height plus the status bar, and Y is minus the status bar
                // height; with FLAG_LAYOUT_NO_LIMITS the window starts above the top edge and
                // covers the status bar too. NOT_FOCUSABLE and NOT_TOUCHABLE let keys and touches
                // reach the apps beneath.
                WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, // Width
                        getScreenHeight(), // Height
                        0,
                        -statusBarHeightPx(), // Y
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, // Flags
                        PixelFormat.TRANSLUCENT // Format
                );
                mWindowParams.gravity = Gravity.TOP | Gravity.CENTER;
                mWindowParams.horizontalMargin = 0.0f;
                mWindowParams.verticalMargin = 0.0f;
                wm.addView(mView, mWindowParams);
            } else {
                // Later starts keep the same window and only apply the current preferences; redraw
                // repaints with them.
                mView.setOpacityPercent(opacity);
                mView.setColor(mColor);
                mView.redraw();
            }
            // Runs after the tint window exists, so the hide branch in viewDimming can remove it.
            viewDimming();

            // From Android O the foreground notification must name an existing channel, so
            // "overlay_service" has to be created before startForeground. The receiver's "view_bc"
            // uses mBuilder and notificationManager on every version.
            mBuilder = AppUtil.notificationManager(this, !sp.getBoolean("main_notification", false));
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "overlay_service";
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .build();
            startForeground(10, notification);

        } else {
            startForeground(10, new Notification());
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    private void viewDimming() {
        // Defaults to 20 when unset; the colour is always the black resource, unlike the tint.
        int brightness_f = sp.getInt("dim_brightness", 20);
        int mColor = getResources().getColor(R.color.black);
        // Overlay view
        if (mDimView == null) {
            // New View
            mDimView = new OverlayView(this);
            mDimView.setOpacityPercent(brightness_f);
            mDimView.setColor(mColor);

            wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Same geometry and flags as the tint window, so both cover the same area.
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, // Width
                    getScreenHeight(), // Height
                    0,
                    -statusBarHeightPx(), // Y
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, // Flags
                    PixelFormat.TRANSLUCENT // Format
            );
            mWindowParams.gravity = Gravity.TOP | Gravity.CENTER;
            mWindowParams.horizontalMargin = 0.0f;
            mWindowParams.verticalMargin = 0.0f;
            // hide_overlay removes the tint window, only when mView exists; this dimming view was
            // never added. A start command after show_overlay adds both again.
            if (Constants.SELECTED_OVERLAY_ACTION == "hide_overlay") {
                if (mView != null) {
                    ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);
                    mDimView = null;
                    mView = null;
                }
            } else {
                wm.addView(mDimView, mWindowParams);
            }

        } else {
            // With both views present, hide removes both windows and clears the fields, so the
            // next start builds them again.
            if (Constants.SELECTED_OVERLAY_ACTION == "hide_overlay") {
                if (mView != null) {
                    ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);
                    ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mDimView);
                    mDimView = null;
                    mView = null;
                }
            } else {
                mDimView.setOpacityPercent(brightness_f);
                mDimView.setColor(mColor);
                mDimView.redraw();
            }
        }
    }


    /**
     * In landscape the real width is the long side, so both branches take the long side plus the
     * status bar. For example, a 1080x2340 display with a 63 px bar gives 2403 px in either
     * orientation.
     */
    private int getScreenHeight() {
        // wm must already be set; both callers assign it before building their layout params.
        Display display = wm.getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getRealMetrics(size);
        if (isPortrait())
            return size.heightPixels + statusBarHeightPx();
        else
            return size.widthPixels + statusBarHeightPx();
    }

    private int statusBarHeightPx() {
        // Looks up the platform's own status_bar_height dimen; an id of 0 means it does not exist,
        // and the 25 dp fallback is used.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0)
            mStatusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        else
            mStatusBarHeight = dpToPx(DEFAULT_STATUS_BAR_HEIGHT_DP);
        return mStatusBarHeight;
    }

    private int navigationBarHeightPx() {
        int navigationBarHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0)
            mNavigationBarHeight = getResources().getDimensionPixelSize(navigationBarHeightId);
        else
            mNavigationBarHeight = dpToPx(DEFAULT_NAV_BAR_HEIGHT_DP);
        return mNavigationBarHeight;
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Example: 25 dp at density 2.75 is 68.75, truncated to 68 px by the cast.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(viewBroadcast);
        Log.d(getClass().getSimpleName(), "onDestroy");

        // After a hide both fields are already null, so the windows are not removed a second time
        // here.
        if (mView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mDimView);
            mDimView = null;
            mView = null;

            AppUtil.notificationManager(this, false);
            stopForeground(true);
        }
        // Only a close action clears the main_service flag and sends "toggle_bc" so receivers can
        // update.
        if (Constants.SELECTED_OVERLAY_ACTION.equals("close_overlay")) {
            sp.edit().putBoolean("main_service", false).apply();
            sendBroadcast(new Intent("toggle_bc"));
        }
    }


    /**
     * Returns true for every context, so the enabled check in onStartCommand does not stop the
     * service.
     */
    public static boolean isEnabled(Context context) {
        Prefs.get(context);
        return true;
    }

    /**
     * Returns true only when filter_enabled was false and is now set; services are refreshed
     * either way.
     */
    public static boolean enable(Context context) {
        SharedPreferences prefs = Prefs.get(context);
        boolean needToggle = !prefs.getBoolean("filter_enabled", false);
        if (needToggle)
            prefs.edit().putBoolean("filter_enabled", true).apply();
        AppUtil.refreshServices(context);
        return needToggle;
    }

    /**
     * Returns true only when filter_enabled was true and is now cleared; services are refreshed
     * either way.
     */
    public static boolean disable(Context context) {
        SharedPreferences prefs = Prefs.get(context);
        boolean needToggle = prefs.getBoolean("filter_enabled", false);
        if (needToggle)
            prefs.edit().putBoolean("filter_enabled", false).apply();
        AppUtil.refreshServices(context);
        return needToggle;
    }

    public BroadcastReceiver viewBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Action = intent.getAction();
            if (Action != null) {
                // A true main_notification cancels notification 1000 and a false one posts it from
                // mBuilder. Id 1000 differs from foreground id 10, so the foreground notification
                // is not affected.
                if (Action.equals("view_bc")) {
                    Log.i("sdfsdfsdfsdf", "notificationManager");
                    if (sp.getBoolean("main_notification", false)) {
                        notificationManager.cancel(1000);
                    } else {
                        notificationManager.notify(1000, mBuilder.build());

                    }
                } else if (Action.equals("view_color_bc")) {
                    Log.i("sdfsdfsdfsdf", "sdfsfsdf");
                    // Only the tint colour is reread; the dim view keeps its black colour and gets
                    // only the new opacity.
                    int op_f = sp.getInt("opacity_percent", 20);
                    int c_f = sp.getInt("overlay_color", RGBConvertereKt.rgbFromColor(80));
                    int brightness_f = sp.getInt("dim_brightness", 20);
                    // Overlay view
                    if (mView != null && mDimView != null) {
                        mView.setOpacityPercent(op_f);
                        mView.setColor(c_f);
                        mDimView.setOpacityPercent(brightness_f);
                        mView.redraw();
                        mDimView.redraw();
                    }
                }
            }
        }
    };
}
