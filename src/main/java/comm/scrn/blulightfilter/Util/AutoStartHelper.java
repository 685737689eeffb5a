/*
 * Finds the first table row whose brand word occurs in the device's brand and maker, and starts
 * that row's settings activity by explicit component; with no match it throws. One shared
 * instance, made on the first request, serves every caller.
 */
package comm.scrn.blulightfilter.Util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Locale;

/**
 * Opens the device maker's own screen that lets an app start by itself. Other devices have none,
 * so there it throws.
 */
public class AutoStartHelper {
    /**
     * A brand, then the package and activity of its auto-start settings screen.
     */
    private static final String[][] SCREENS = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"vivo", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"letv", "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"honor", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
    };

    private static AutoStartHelper instance;

    private AutoStartHelper() {
    }

    public static AutoStartHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartHelper();
        }
        return instance;
    }

    public void getAutoStartPermission(Context context) {
        // Brand and maker are joined and lower-cased, so matching ignores case; row order decides
        // ties, so a device whose joined string contains two brand words gets the earlier row.
        String device = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String[] screen : SCREENS) {
            if (device.contains(screen[0])) {
                // Only the first match opens; startActivity still throws ActivityNotFoundException
                // if that package or activity is not on the device.
                context.startActivity(new Intent().setComponent(new ComponentName(screen[1], screen[2])));
                return;
            }
        }
        // Callers must catch this on devices outside the table; the message carries the brand as
        // given, not lower-cased.
        throw new UnsupportedOperationException("No auto-start settings known for " + Build.BRAND);
    }
}
