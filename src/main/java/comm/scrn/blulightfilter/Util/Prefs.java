package comm.scrn.blulightfilter.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Opens the private "settings" file, kept apart from PrefUtil's defaults.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
