/*
 * Reads the same "app_rater" preferences as Taper_AppRater and calls its app_launched, with the
 * rate-us layout and button ids, only when a prompt could be due. It returns whether that call was
 * made. A zero first-launch time means app_launched has never run, so it is called without further
 * checks. Otherwise every threshold is checked first: a day since the stored launch time, and the
 * launch, no-thanks and rate counters all within their maximums.
 */
package comm.scrn.blulightfilter.RAteUsContent;

import android.content.Context;
import android.content.SharedPreferences;

import comm.scrn.blulightfilter.R;

public class Taper_RateUs_contain {
    Context context;
    public Taper_RateUs_contain(Context mcontext) {
        this.context = mcontext;
    }
    public Boolean apprateus() {

        SharedPreferences prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);

        int total_launch_count = prefs.getInt("total_launch_count", 1);
        int never_count = prefs.getInt("never_count", 1);

        int rate_count = prefs.getInt("rate_count", 1);

        Long first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
        Long launch_date_time = prefs.getLong("launch_date_time", 0);


        if (first_launch_date_time == 0) {

            Taper_AppRater.app_launched(context,
                    R.layout.taper_rateus_layout,
                    R.id.nothanks,
                    R.id.remindme,
                    R.id.rate_now,
                    "start");
            // True means app_launched ran, not that a dialog appeared; the opt-out flag can still
            // stop it.
            return true;

        } else {
            if (System.currentTimeMillis() >= (launch_date_time + (1000 * 60 * 60 * 24)) && total_launch_count <= Taper_AppRater.MAX_REMIND_PROMPT && never_count <= Taper_AppRater.MAX_NEVER_PROMPT && rate_count <= Taper_AppRater.MAX_RATE_PROMPT) {

                Taper_AppRater.app_launched(context,
                        R.layout.taper_rateus_layout,
                        R.id.nothanks,
                        R.id.remindme,
                        R.id.rate_now,
                        "start");
                return true;
            }
        }
        return false;
    }

}
