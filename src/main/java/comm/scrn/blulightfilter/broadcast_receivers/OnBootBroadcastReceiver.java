/*
 * Re-arms the start and end schedule alarms after boot, because AlarmManager alarms do not survive
 * a reboot. It reads the saved from and to times from the Prefs "settings" file. It builds
 * PendingIntents with the same actions and request codes that AlarmManagerBroadcastReceiver uses,
 * so that receiver handles each firing and keeps re-arming them. Nothing here changes main_service
 * or touches OverlayService; only the two alarms are set.
 */
package comm.scrn.blulightfilter.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import comm.scrn.blulightfilter.Util.Prefs;

import java.util.Calendar;

public class OnBootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action triggers scheduling; any other action does nothing.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            final SharedPreferences preferences = Prefs.get(context);

            // Missing schedule values default to 20:00 and 06:00, the times the main screen shows.
            setFromAlaram(
                    context,
                    preferences.getInt("scheduleFromHour", 20),
                    preferences.getInt("scheduleFromMinute", 0));

            // The end alarm is scheduled separately from the start alarm, each for its own next
            // occurrence.
            setToAlaram(context,
                    preferences.getInt("scheduleToHour", 6),
                    preferences.getInt("scheduleToMinute", 0));

        }
    }

    /**
     * Hour and minute are both compared. For a 20:00 start, at 19:59 the alarm is set for today.
     * At exactly 20:00, or at 20:15, minute >= 0 holds, so it moves to 20:00 tomorrow.
     */
    private void setFromAlaram(Context context, int hours, int minutes){
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_start");
        // Request code 0 with "alaram_start" matches AlarmManagerBroadcastReceiver, so a later
        // re-arm replaces this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Already past the scheduled time today
        if (nowHour > hours || (nowHour == hours && Calendar.getInstance().get(Calendar.MINUTE) >= minutes)) {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for next day!");
            updateTime.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for today!");
        }

        // The time fields are set after the possible day shift, so only the clock time changes on
        // the chosen day.
        updateTime.set(Calendar.HOUR_OF_DAY, hours);
        updateTime.set(Calendar.MINUTE, minutes);
        updateTime.set(Calendar.SECOND, 0);
        mgr.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), pi);
    }

    /**
     * For a 06:00 end, at 23:00 hour 23 > 6 gives 06:00 tomorrow. At 02:00 the alarm is set for
     * 06:00 today.
     */
    private void setToAlaram(Context context, int hours, int minutes){
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_end");
        // Request code 1 must stay distinct from the start alarm's 0 and equal to the one
        // AlarmManagerBroadcastReceiver uses.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, 0);

        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Already past the scheduled time today
        if (nowHour > hours || (nowHour == hours && Calendar.getInstance().get(Calendar.MINUTE) >= minutes)) {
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
