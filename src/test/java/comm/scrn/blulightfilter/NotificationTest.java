/*
 * Checks the filter's status notification. Turning the main switch on must post notification 1000
 * on the overlay_service channel, with hide, show and close actions. Sending each action's
 * PendingIntent must hide the two overlay windows, show them again, or stop the filter and clear
 * both the switch and its saved setting.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.CompoundButton;

import org.junit.Test;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Util.AppUtil;

public class NotificationTest extends AppHost {
    private MainActivity main;

    /**
     * Null when no notification with id 1000 is posted, which is how the cancel is seen.
     */
    private Notification status() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1000);
    }

    /**
     * Also keeps the launched screen in main, which the tests tap and check after the notification
     * acts.
     */
    private Notification filterOn() throws Exception {
        main = launch();
        tap(main.findViewById(R.id.main_service));
        return status();
    }

    /**
     * Index 0 is hide, 1 is show and 2 is close, in the order the first test asserts; settling
     * afterwards lets the checks see what the intent set off.
     */
    private void press(Notification notification, int action) throws Exception {
        notification.actions[action].actionIntent.send();
        settle();
    }

    @Test
    public void theFilterPostsTheNotificationWithItsThreeActions() throws Exception {
        Notification status = filterOn();
        assertNotNull(status);
        assertEquals("overlay_service", status.getChannelId());
        String[] actions = {"hide_overlay", "show_overlay", "close_overlay"};
        assertEquals(actions.length, status.actions.length);
        for (int i = 0; i < actions.length; i++) {
            assertEquals(actions[i], shadowOf(status.actions[i].actionIntent).getSavedIntent().getAction());
        }
    }

    @Test
    public void hideRemovesBothWindowsUntilShow() throws Exception {
        Notification status = filterOn();
        press(status, 0);
        assertEquals(0, overlays().size());
        // Hidden is not stopped: the service is still up, but it has no windows.
        assertNotNull(service);

        // A start while hidden, as the main screen's refresh gives, keeps them hidden.
        AppUtil.refreshServices(main);
        settle();
        assertEquals(0, overlays().size());

        press(status, 1);
        assertEquals(2, overlays().size());
    }

    @Test
    public void closeStopsTheFilterAndTurnsTheSwitchOff() throws Exception {
        press(filterOn(), 2);
        assertNull(service);
        assertEquals(0, overlays().size());
        assertFalse(prefs().getBoolean("main_service", true));
        assertFalse(((CompoundButton) main.findViewById(R.id.main_service)).isChecked());
    }

    @Test
    public void notificationSwitchCancelsAndPostsItAgain() throws Exception {
        filterOn();
        tap(main.findViewById(R.id.notification));
        assertNull(status());
        tap(main.findViewById(R.id.notification));
        assertNotNull(status());
    }
}
