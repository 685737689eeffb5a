/*
 * Decides on each launch whether to show a three-button rating dialog, keeping its counters and
 * opt-out flag in the private "app_rater" preferences. app_launched loads the counters into static
 * fields and records the first and latest launch times. It calls showRateDialog on the first
 * counted launch, or when a day has passed since the stored launch time, for at most five counted
 * launches. The dialog's click handlers read those static counters, so app_launched must run first
 * for them to hold current values; the no-thanks and rate buttons each set the permanent opt-out
 * on their third press.
 */
package comm.scrn.blulightfilter.RAteUsContent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class Taper_AppRater {

    /**
     * Non-final and held only in memory: it rises by one on each app_launched call that passes the
     * day check while it is at most five, and starts again at 1 in each new process.
     */
    public static int DAYS_UNTIL_PROMPT = 1;
    public static final int MAX_NEVER_PROMPT = 2;
    public static final int MAX_REMIND_PROMPT = 5;
    public static final int MAX_RATE_PROMPT = 2;

    /**
     * Static copies of the preference counters, loaded by app_launched and read later by the
     * dialog's click listeners.
     */
    public static int never_count;
    public static int total_launch_count;
    public static Long launch_date_time;
    public static Long first_launch_date_time;
    public static int rate_count;
    public static Context context;

    public static void app_launched(Context mContext, int layout_resource, int nothanks, int remindme, int rate_now, String class_name) {
        context = mContext.getApplicationContext();
        SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Missing counters default to 1, so a fresh install counts as launch 1.
        total_launch_count = prefs.getInt("total_launch_count", 1);
        never_count = prefs.getInt("never_count", 1);
        rate_count = prefs.getInt("rate_count", 1);
        // Check if the user does not want it to shown again
        if (prefs.getBoolean("do_not_show_again", false)) {
            return;
        }
        first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
        // 0 means no first launch has been stored yet; only then is the current time saved.
        if (first_launch_date_time == 0) {
            first_launch_date_time = System.currentTimeMillis();
            editor.putLong("first_launch_date_time", first_launch_date_time);
        }
        launch_date_time = prefs.getLong("launch_date_time", 0);
        // 86,400,000 ms is one day. On first run the stored value 0 makes this true, so the
        // current time is written at once.
        if ((System.currentTimeMillis() >= (launch_date_time + (1000 * 60 * 60 * 24)))
                && (DAYS_UNTIL_PROMPT <= MAX_REMIND_PROMPT)) {
            editor.putLong("launch_date_time", System.currentTimeMillis());
            DAYS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT + 1;
        }
        // Check if it's time to show the rate dialog
        if (total_launch_count <= MAX_REMIND_PROMPT) {
            if (editor != null) {
                editor.putInt("total_launch_count", total_launch_count + 1);
                editor.commit();
            }
            // Show the rate dialog on the first launch
            if (total_launch_count == 1) {
                // Show the rate dialog
                showRateDialog(mContext, layout_resource, nothanks, remindme, rate_now, class_name);
            } else if (System.currentTimeMillis() >= (launch_date_time + (1000 * 60 * 60 * 24))) {
                // Uses the launch time read before the update above, so a day since the previously
                // stored time still shows the dialog even though a fresh time was just written.
                showRateDialog(mContext, layout_resource, nothanks, remindme, rate_now, class_name);
            }
        }
        // Commits the first-launch and launch-time writes when the count branch was skipped.
        editor.commit();
    }

    /**
     * Show the rate dialog unless the user opted out of it
     */
    public static void showRateDialog(final Context mContext, int layout_resource, int nothanks, int remindme, int rate_now, String class_name) {

        final SharedPreferences prefs = mContext.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // Check if the user does not want it to shown again
        if (prefs.getBoolean("do_not_show_again", false)) {
            return;
        }

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The cast requires mContext to be an Activity; an application context would throw
        // ClassCastException.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        // Inflated without a parent because the dialog takes the view through setContentView.
        View view = inflater.inflate(layout_resource, null);

        // No thanks
        View noThanks = view.findViewById(nothanks);
        // findViewById returns null when an id is not in the layout, and the setOnClickListener
        // calls below would then throw.
        View remindMe = view.findViewById(remindme);
        View rateNow = view.findViewById(rate_now);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // never_count is the value app_launched loaded, not reread here. Values 1 and 2
                // are bumped; 3 or more sets the permanent opt-out.
                if (never_count <= MAX_NEVER_PROMPT) {
                    if (editor != null) {
                        editor.putInt("never_count", never_count + 1);
                        editor.commit();
                    }
                } else {
                    if (editor != null) {
                        editor.putBoolean("do_not_show_again", true);
                        editor.commit();
                    }
                }
                dialog.dismiss();

            }
        });

        // Remind me later
        remindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog, so the next eligible launch shows it again.
                dialog.dismiss();
            }
        });

        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scheme as no thanks: values 1 and 2 open the store page, and a third press
                // sets the opt-out without opening it.
                if (rate_count <= MAX_RATE_PROMPT) {
                    if (editor != null) {
                        editor.putInt("rate_count", rate_count + 1);
                        editor.commit();
                    }

                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + mContext.getPackageName()));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No app store is installed to rate the app", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (editor != null) {
                        editor.putBoolean("do_not_show_again", true);
                        editor.commit();
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }//end of showRateDialog
}
