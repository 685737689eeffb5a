package comm.scrn.blulightfilter.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    /**
     * Opens the private "settings" file (mode 0 is MODE_PRIVATE), kept apart from PrefUtil's
     * defaults.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("settings", 0);
    }
}
