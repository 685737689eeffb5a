/*
 * Tests the dark-window scheduler through the shadow AlarmManager. The scheduler switch, the two
 * time pickers and boot each arm an alaram_start and an alaram_end alarm aimed at
 * AlarmManagerBroadcastReceiver, and firing them must turn the filter on or off and re-arm.
 * alarms() reduces the pending alarms to a sorted map whose text is compared, fire() sends them,
 * and saveTimes() writes the four schedule keys before a launch or boot reads them. Times come
 * from when(), as in +1 06:00, which these asserts read as days ahead of today and a clock time.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeMap;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.broadcast_receivers.AlarmManagerBroadcastReceiver;

public class ScheduleTest extends AppHost {
    private MainActivity main;

    /** The pending alarms by action, each as when it goes off. */
    private TreeMap<String, String> alarms() {
        // A TreeMap sorts by action, so the text always lists alaram_end before alaram_start and
        // compares as one string. A second alarm with the same action would replace the first.
        TreeMap<String, String> alarms = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every pending alarm must target the receiver, so a stray alarm fails here.
            assertEquals(AlarmManagerBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
            alarms.put(intent.getAction(), when(alarm.triggerAtTime));
        }
        return alarms;
    }

    private void fire(String action) throws Exception {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                // Sends each pending alarm whose action matches, then settles once after the loop.
                alarm.operation.send();
            }
        }
        settle();
    }

    private void saveTimes(int fromHour, int fromMinute, int toHour, int toMinute) {
        prefs().edit().putInt("scheduleFromHour", fromHour).putInt("scheduleFromMinute", fromMinute)
                .putInt("scheduleToHour", toHour).putInt("scheduleToMinute", toMinute).apply();
    }

    private void pick(int button, int hour, int minute) {
        tap(main.findViewById(button));
        // The picker is taken as the latest dialog, so the button tap must be what opens it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void schedulerSwitchSetsAndCancelsBothAlarmsAndShowsTheRows() throws Exception {
        // No times picked: the alarms take the 20:00 to 06:00 that the buttons show.
        main = launch();
        tap(main.findViewById(R.id.schedular_service));
        // With the clock just past noon, 20:00 is still to come today, while 06:00 falls tomorrow.
        assertEquals("{alaram_end=+1 06:00, alaram_start=+0 20:00}", alarms().toString());
        // Firing the end alarm leaves it armed for the same time, a day ahead.
        fire("alaram_end");
        assertEquals("+1 06:00", alarms().get("alaram_end"));
        // While scheduling is on, the autorun text hides and the scheduler rows show; turning it
        // off reverses both and clears every alarm.
        assertFalse(shown(R.id.autorun_txt));
        assertTrue(shown(R.id.expanded_view_scheduler) && shown(R.id.expandable_layout_sc));

        tap(main.findViewById(R.id.schedular_service));
        assertTrue(alarms().isEmpty());
        assertTrue(shown(R.id.autorun_txt));
        assertFalse(shown(R.id.expanded_view_scheduler) || shown(R.id.expandable_layout_sc));
    }

    @Test
    public void pickedTimesAreSavedShownArmedAndCountedDown() {
        main = launch();
        tap(main.findViewById(R.id.schedular_service));
        pick(R.id.bFrom, 22, 30);
        pick(R.id.bTo, 5, 15);
        assertEquals(22, prefs().getInt("scheduleFromHour", 0));
        assertEquals(30, prefs().getInt("scheduleFromMinute", 0));
        assertEquals(5, prefs().getInt("scheduleToHour", 0));
        assertEquals(15, prefs().getInt("scheduleToMinute", 0));
        assertEquals("10:30 PM", text(R.id.bFrom));
        assertEquals("05:15 AM", text(R.id.bTo));
        assertEquals("{alaram_end=+1 05:15, alaram_start=+0 22:30}", alarms().toString());
        // 22:30 less 10:29 and some seconds puts the test clock just past 12:00, which the other
        // countdown checks here also assume.
        assertTrue(text(R.id.tvTimeRemaining).startsWith("Time remaining to darken: 10:29:"));
    }

    @Test
    public void countdownLightensInsideTheWindowAndHidesAfterIt() {
        saveTimes(11, 0, 14, 0);
        main = launch();
        // Inside the 11:00 to 14:00 window just past noon, the count is to lighten: 14:00 less the
        // clock gives 01:59 and some seconds.
        assertTrue(text(R.id.tvTimeRemaining).startsWith("Time remaining to lighten: 01:59:"));
        saveTimes(8, 0, 10, 0);
        main = launch();
        // The 08:00 to 10:00 window is over by noon, so no countdown is shown.
        assertFalse(shown(R.id.tvTimeRemaining));
        // After midnight, a window that crosses it is still open until the morning.
        saveTimes(20, 0, 6, 0);
        setLocalTime(2, 0);
        main = launch();
        // At 02:00, the 20:00 to 06:00 window is still open, leaving 03:59 and some seconds until
        // 06:00.
        assertTrue(text(R.id.tvTimeRemaining).startsWith("Time remaining to lighten: 03:59:"));
    }

    @Test
    public void startAndEndAlarmsTurnTheFilterOnAndOffAndArmAgain() throws Exception {
        saveTimes(9, 0, 11, 30);
        main = launch();
        tap(main.findViewById(R.id.schedular_service));
        // Both 09:00 and 11:30 have passed by noon, so both alarms go to tomorrow.
        assertEquals("{alaram_end=+1 11:30, alaram_start=+1 09:00}", alarms().toString());
        CompoundButton filter = main.findViewById(R.id.main_service);

        fire("alaram_start");
        assertTrue(prefs().getBoolean("main_service", false));
        assertTrue(filter.isChecked());
        assertNotNull(service);
        // Starting re-arms the start alarm at the same time, a day ahead.
        assertEquals("+1 09:00", alarms().get("alaram_start"));

        fire("alaram_end");
        assertFalse(prefs().getBoolean("main_service", true));
        assertFalse(filter.isChecked());
        assertNull(service);
        assertEquals("+1 11:30", alarms().get("alaram_end"));
    }

    @Test
    public void bootSetsBothAlarmsAgainFromTheSavedTimes() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With nothing saved, boot uses the 20:00 and 06:00 defaults.
        assertEquals("{alaram_end=+1 06:00, alaram_start=+0 20:00}", alarms().toString());
        saveTimes(22, 30, 6, 15);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals("{alaram_end=+1 06:15, alaram_start=+0 22:30}", alarms().toString());
    }

    @Test
    public void whichDayEachAlarmLandsOn() throws Exception {
        // The clock is fixed at 22:00, so each case below is weighed against that hour.
        setLocalTime(22, 0);
        // At boot the minutes count: 22:30 is still today, 22:00 has come.
        saveTimes(22, 30, 22, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals("{alaram_end=+1 22:00, alaram_start=+0 22:30}", alarms().toString());

        // An alarm that goes off re-arms for tomorrow from its hour on.
        fire("alaram_start");
        assertEquals("+1 22:30", alarms().get("alaram_start"));

        // A picked time later this hour stays today; an earlier hour goes to tomorrow.
        main = launch();
        pick(R.id.bFrom, 22, 10);
        pick(R.id.bTo, 21, 59);
        assertEquals("{alaram_end=+1 21:59, alaram_start=+0 22:10}", alarms().toString());
        // A minute of this hour that has gone by goes to tomorrow too.
        setLocalTime(22, 5);
        pick(R.id.bFrom, 22, 4);
        pick(R.id.bTo, 22, 4);
        assertEquals("{alaram_end=+1 22:04, alaram_start=+1 22:04}", alarms().toString());
    }

    @Test
    public void theWindowEndsTomorrowWhenItCrossesMidnight() {
        saveTimes(20, 0, 6, 0);
        // An end of 06:00 is before the 20:00 start, so the window ends tomorrow; from 06:00 to
        // 20:00 it ends today.
        assertEquals("+1 06:00", when(MainActivity._getCalendarForEnd(app).getTimeInMillis()));
        saveTimes(6, 0, 20, 0);
        assertEquals("+0 20:00", when(MainActivity._getCalendarForEnd(app).getTimeInMillis()));
    }
}
