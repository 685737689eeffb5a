/*
 * Runs the daily filter schedule from two one-shot alarms. An "alaram_start" broadcast sets
 * main_service to true in the Prefs "settings" file, sends a toggle_bc broadcast, re-arms the
 * start alarm and starts OverlayService. An "alaram_end" broadcast clears the flag, sends
 * toggle_bc, stops OverlayService and re-arms the end alarm. Because set() fires only once, each
 * firing has to schedule the next one, or the schedule stops after a single day.
 */
package comm.scrn.blulightfilter.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import comm.scrn.blulightfilter.ScreenServices.OverlayService;
import comm.scrn.blulightfilter.Util.AppUtil;
import comm.scrn.blulightfilter.Util.Prefs;

import java.util.Calendar;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final SharedPreferences preferences = Prefs.get(context);

        // An intent without an action is skipped by the null check below.
        String s = intent.getAction();

        Log.i("asdfjsdf", ",,,,,,,,,,,,,,time,," + s);

        if (s != null) {
            if (s.equals("alaram_start")) {
                // apply() writes asynchronously, but the new value is visible at once through this
                // preferences object.
                preferences.edit().putBoolean("main_service", true).apply();

                context.sendBroadcast(new Intent("toggle_bc"));

                // This runs at the start time, so the current hour already equals the scheduled
                // hour. With the default 20:00, a firing at 20:00 re-arms the alarm for 20:00
                // tomorrow.
                setFromAlaram(
                        context,
                        preferences.getInt("scheduleFromHour", 20),
                        preferences.getInt("scheduleFromMinute", 0));

                // From API 26, background code must use startForegroundService, and the service
                // then has to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, OverlayService.class));
                } else {
                    AppUtil.refreshServices(context);
                }

            } else if (s.equals("alaram_end")) {
                preferences.edit().putBoolean("main_service", false).apply();

                context.sendBroadcast(new Intent("toggle_bc"));

                context.stopService(new Intent(context, OverlayService.class));

                // With the default 06:00, a firing at 06:00 sees hour 6 >= 6 and re-arms the alarm
                // for 06:00 the next day.
                setToAlaram(context, preferences.getInt("scheduleToHour", 6), preferences.getInt("scheduleToMinute", 0));
            }
        }
    }

    /**
     * Only the current hour is compared with hours; minutes are ignored. For a 20:30 schedule, at
     * 19:50 the alarm is set for today at 20:30. At 20:10 it moves to tomorrow at 20:30.
     */
    private void setFromAlaram(Context context, int hours, int minutes) {
            AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            intent.setAction("alaram_start");
            // Request code 0 and the "alaram_start" action must match those used by the boot
            // receiver. That way AlarmManager.set replaces the pending start alarm instead of
            // adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

            Calendar updateTime = Calendar.getInstance();
            updateTime.setTimeInMillis(System.currentTimeMillis());

            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= hours) {
                Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for next day!");
                updateTime.add(Calendar.DAY_OF_YEAR, 1);
            } else {
                Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for today!");
            }

            // The hour and minute are set after any day shift, so the chosen day is kept and only
            // the time of day changes.
            updateTime.set(Calendar.HOUR_OF_DAY, hours);
            updateTime.set(Calendar.MINUTE, minutes);

            updateTime.set(Calendar.SECOND, 0);
            // RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
            mgr.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pi);
    }

    private void setToAlaram(Context context, int hours, int minutes){
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_end");
        // Request code 1 keeps the end alarm separate from the start alarm (request code 0).
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, 0);

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());

        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= hours) {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for next day!");
            updateTime.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for today!");
        }

        updateTime.set(Calendar.HOUR_OF_DAY, hours);
        updateTime.set(Calendar.MINUTE, minutes);
        updateTime.set(Calendar.SECOND, 0);
        mgr.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pi);
    }
}
