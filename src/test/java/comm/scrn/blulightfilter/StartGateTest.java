/*
 * Tests StartActivity as a gate on the overlay permission. Without it, the start button opens a
 * dialog whose allow button sends the user to the system overlay setting for this package, and
 * whose deny button finishes the gate. With ShadowSettings granting it, either the button or
 * simply resuming opens MainActivity and finishes the gate.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Activities.StartActivity;

public class StartGateTest extends AppHost {
    /**
     * Taps start, then presses the given button of the dialog that the tap opened.
     */
    private void answer(StartActivity gate, int button) {
        tap(gate.findViewById(R.id.startbtn));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    @Test
    public void withoutThePermissionAllowAsksForItAndDenyClosesTheApp() {
        StartActivity gate = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Without the permission, setup alone starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        answer(gate, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(gate.isFinishing());

        answer(gate, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void withThePermissionTheButtonAndTheReturnOpenTheMainScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        // Stops short of resume, so the tap, rather than resuming, is what opens the main screen.
        StartActivity gate = Robolectric.buildActivity(StartActivity.class).create().start().get();
        tap(gate.findViewById(R.id.startbtn));
        assertTrue(next() instanceof MainActivity);
        assertTrue(gate.isFinishing());

        // A full setup includes resume, which with the permission opens the main screen with no
        // tap.
        gate = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(next() instanceof MainActivity);
        assertTrue(gate.isFinishing());
    }
}
