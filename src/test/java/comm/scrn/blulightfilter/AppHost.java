package comm.scrn.blulightfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Activities.StartActivity;
import comm.scrn.blulightfilter.RAteUsContent.Taper_AppRater;
import comm.scrn.blulightfilter.ScreenServices.OverlayService;
import comm.scrn.blulightfilter.Util.AppUtil;
import comm.scrn.blulightfilter.Util.Constants;
import comm.scrn.blulightfilter.Util.Prefs;
import comm.scrn.blulightfilter.custom_views.OverlayView;

/**
 * Plays the part of Android around the app: it starts the activities that the app asks for, runs
 * OverlayService when the app starts or stops it, and reports it as running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost {
    protected static final long DAY = 24 * 60 * 60 * 1000L;
    protected Application app;
    protected ServiceController<OverlayService> service;
    private int startId;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        setLocalTime(12, 0);
        // Static state outlives a test in Robolectric's shared sandbox.
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", -500L);
        Constants.SELECTED_OVERLAY_ACTION = "";
        InstalledSourceCheck.showAds = false;
        Taper_AppRater.DAYS_UNTIL_PROMPT = 1;
    }

    /**
     * The app reads the real clock: the time zone is set so that it is HH:MM (and half a minute).
     */
    protected static void setLocalTime(int hour, int minute) {
        long now = Instant.now().toEpochMilli();
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L + 30_000 - now, DAY);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "Test"));
    }

    /** When an alarm goes off: days from today, and the local time, as "+1 22:30". */
    protected static String when(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long days = Math.floorDiv(millis - today.getTimeInMillis(), DAY);
        return String.format("+%d %02d:%02d", days, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    protected SharedPreferences prefs() {
        return Prefs.get(app);
    }

    /** Starts the app from its launcher with the overlay permission granted: the main screen. */
    protected MainActivity launch() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(StartActivity.class).setup();
        return (MainActivity) next();
    }

    /** Creates the activity that the app started last. */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A user's tap, a second after the last one. */
    protected void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        settle();
    }

    /** Delivers broadcasts and runs the service starts and stops that the app asked for. */
    protected void settle() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            Intent stopped = shadowOf(app).getNextStoppedService();
            busy = started != null || stopped != null;
            if (started != null) {
                if (service == null) {
                    service = Robolectric.buildService(OverlayService.class, started).create();
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
            if (stopped != null && service != null) {
                service.destroy();
                service = null;
            }
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            if (service != null) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, OverlayService.class);
                running.add(info);
            }
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        }
    }

    /** The overlay windows on the screen: the tint, then the dimming layer. */
    protected List<View> overlays() {
        List<View> overlays = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        overlays.removeIf(view -> !(view instanceof OverlayView));
        return overlays;
    }

    /** The colour that an overlay window lays over the screen. */
    protected static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }
}
