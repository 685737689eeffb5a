/*
 * Drives the drawer and its menu entries on the main screen through AppHost, checking which
 * activities, dialogs and toasts each action leads to. Each step settles the looper so broadcasts
 * and service changes land before the asserts, and results are read from Robolectric's shadows:
 * the next started activity, the latest dialog and the latest toast.
 */
package comm.scrn.blulightfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import comm.scrn.blulightfilter.Activities.MainActivity;
import comm.scrn.blulightfilter.Activities.PrivacyPolicy;

public class DrawerTest extends AppHost {
    private MainActivity main;

    private MainActivity start() {
        main = launch();
        // Drops the next pending started activity, so later getNextStartedActivity checks see only
        // what the test's own actions start.
        shadowOf(app).getNextStartedActivity();
        return main;
    }

    private void menu(int item) {
        ((NavigationView) main.findViewById(R.id.dnavview)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Runs the drawer's slide, which Android moves on in each frame's draw; then whether it is open. */
    private static boolean slid(DrawerLayout drawer) {
        // 60 frames of 16 ms give just under a second of clock time, so the slide can finish
        // within the loop.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Moves the rating's saved launch times a day back, as if a day had passed. */
    private void aDayLater() {
        SharedPreferences rater = app.getSharedPreferences("app_rater", 0);
        // A missing value reads as 0; both times shift together, keeping their gap.
        rater.edit().putLong("first_launch_date_time", rater.getLong("first_launch_date_time", 0) - DAY)
                .putLong("launch_date_time", rater.getLong("launch_date_time", 0) - DAY).apply();
    }

    private Dialog dialog() {
        // Returns the last dialog shown, even if it has since been dismissed, so isShowing() tells
        // whether a tap closed it.
        return ShadowDialog.getLatestDialog();
    }

    private void back() {
        main.onBackPressed();
        settle();
    }

    @Test
    public void theMenuButtonOpensTheDrawerAndBackClosesIt() {
        start();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        tap(main.findViewById(R.id.menu_drawer));
        assertTrue(slid(drawer));
        back();
        // Back closes the open drawer instead of leaving the screen; the slide must run again
        // before it reads as closed.
        assertFalse(slid(drawer));
    }

    @Test
    public void thePrivacyPolicyShowsItsPageAndBackCloses() throws Exception {
        start();
        menu(R.id.menuprivacypolicy);
        PrivacyPolicy policy = (PrivacyPolicy) next();
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.title_header)).getText().toString());
        WebView page = policy.findViewById(R.id.privacypolicyweb);
        // The page comes from a bundled asset, so no network is needed; the asset's text is then
        // read.
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream html = app.getAssets().open("privacypolicy.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy Policy</h1>"));
        }
        tap(policy.findViewById(R.id.bckbtn));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void rateNowOpensTheStorePage() {
        start();
        menu(R.id.menurateus);
        // Remind me only closes the dialog; nothing is started, so the next started activity below
        // comes from rate now.
        tap(dialog().findViewById(R.id.remindme));
        assertFalse(dialog().isShowing());
        menu(R.id.menurateus);
        tap(dialog().findViewById(R.id.rate_now));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // No app store to open the page: the app says so and goes on.
        shadowOf(app).checkActivities(true);
        menu(R.id.menurateus);
        tap(dialog().findViewById(R.id.rate_now));
        assertEquals("No app store is installed to rate the app", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void shareOffersTheStorePage() {
        start();
        menu(R.id.menushareapp);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void thePermissionsDialogOpensEachSettingsScreen() {
        start();
        menu(R.id.permission_dialog);
        tap(dialog().findViewById(R.id.autostartper));
        // The device's brand matches no row of AutoStartHelper's table, so the helper throws and
        // this toast follows.
        assertEquals("Auto start is not supported in your device", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());

        // A brand from the table; AutoStartHelper lower-cases it and opens that row's package.
        ShadowBuild.setBrand("Xiaomi");
        menu(R.id.permission_dialog);
        tap(dialog().findViewById(R.id.autostartper));
        assertEquals("com.miui.securitycenter", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        menu(R.id.permission_dialog);
        tap(dialog().findViewById(R.id.protectedapp));
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app.getPackageName(), battery.getDataString());

        // No power service, no battery settings to open.
        ((ShadowContextImpl) Shadow.extract(main.getBaseContext())).removeSystemService(Context.POWER_SERVICE);
        menu(R.id.permission_dialog);
        tap(dialog().findViewById(R.id.protectedapp));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dialog().isShowing());

        menu(R.id.permission_dialog);
        // Back on the open dialog dismisses it; the cancel button below must do the same without
        // finishing the activity.
        back();
        assertFalse(dialog().isShowing());
        menu(R.id.permission_dialog);
        tap(dialog().findViewById(R.id.cancel_btn_dialog));
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backAsksToRateOnceADayUntilRefusedTwiceThenOffersToExit() {
        start();
        // On the first two days the rating prompt comes first and is refused; on the third, back
        // goes straight to the exit dialog.
        for (int day = 0; day < 3; day++) {
            back();
            Dialog prompt = dialog();
            if (day < 2) {
                assertTrue(prompt.isShowing());
                tap(prompt.findViewById(R.id.nothanks));
                back();
            }
            // Not due again today, or refused for good: the exit dialog.
            Dialog exit = dialog();
            assertTrue(exit.isShowing() && exit.findViewById(R.id.save_exit) != null);
            tap(exit.findViewById(R.id.cancle_exit));
            assertFalse(exit.isShowing());
            // Shifting the saved launch times makes the next loop's back count as a later day.
            aDayLater();
        }
        back();
        tap(dialog().findViewById(R.id.save_exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void adsShowOnlyForStoreInstallsAndTheStandInShowsNone() {
        // The installer must be set before start(), since the answer is taken during launch and
        // then kept.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        start();
        assertTrue(InstalledSourceCheck.showAds);
        assertEquals(View.GONE, main.findViewById(R.id.bannerads_placement).getVisibility());
        tap(main.findViewById(R.id.info_btn));

        // Later runs keep the first run's answer.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), null);
        start();
        assertTrue(InstalledSourceCheck.showAds);
    }

    @Test
    public void anAppInstalledOutsideTheStoreShowsNoAds() {
        start();
        assertFalse(InstalledSourceCheck.showAds);
        // The outside-store answer is saved as "no" under the key "no" of the MyPrefsFile
        // preferences.
        assertEquals("no", app.getSharedPreferences("MyPrefsFile", 0).getString("no", null));
    }
}
