/*
 * Decides whether ads are shown based on how the app was installed, and keeps that decision in
 * private SharedPreferences. checkFirstRun compares a stored version code with a fixed one. On a
 * match it restores the saved answer into the static showAds flag that other screens read. When no
 * code is stored yet it calls isStoreVersion, which asks PackageManager for the installer and
 * saves the answer, and then the current code is written.
 */
package comm.scrn.blulightfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InstalledSourceCheck  {
    final String PREFS_NAME = "MyPrefsFile";
    final String PREF_FROMPLAY_STORE = "no";
    String isPlaystoreInstalled;
    public static  boolean showAds;

    public void checkFirstRun(Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final int currentVersionCode = 2;
        // -1 means nothing is stored yet. For example, the first launch reads -1, runs
        // isStoreVersion and saves 2; the next launch reads 2 and takes the saved-answer path.
        final int savedVersionCode = prefs.getInt("version_code", -1);
        isPlaystoreInstalled =   prefs.getString(PREF_FROMPLAY_STORE, "no");
        Log.d("isPlaystoreInstalled",""+isPlaystoreInstalled);
        // Check for first run or upgrade
        if (currentVersionCode == savedVersionCode) {

            isPlaystoreInstalled =  prefs.getString(PREF_FROMPLAY_STORE, "yes");
            Log.d("isStoreVersioninelse",""+isPlaystoreInstalled);
            if(isPlaystoreInstalled.equalsIgnoreCase("yes")){
                showAds = true;
            }else{
                showAds = false;
            }
            // This is just a normal run
            return;

        } else if (savedVersionCode == -1) {
            Log.d("isStoreVersion","isStoreVersion method");
            isStoreVersion(context,"test");
        }
        // A stored code that is neither 2 nor -1 is only overwritten with 2, and showAds keeps
        // whatever value it already had.
        prefs.edit().putInt("version_code", currentVersionCode).apply();
    }

     public void isStoreVersion(Context context, String data1) {
        Log.d("isStoreVersion","called");
        try {
            String mInstallerName =
                    context.getPackageManager().getInstallerPackageName(
                            context.getPackageName());

            final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A null installer name stores "no" and turns ads off. An installer name that matches
            // neither case leaves both the preference and showAds unchanged.
            if(mInstallerName==null){
                isPlaystoreInstalled = "no";
                Log.d("fromno",""+isPlaystoreInstalled);
                prefs.edit().putString(PREF_FROMPLAY_STORE, isPlaystoreInstalled).apply();
                showAds = false;
            }else if(mInstallerName.equalsIgnoreCase("com.android.vending")){
                isPlaystoreInstalled = "yes";
                Log.d("fromyes",""+isPlaystoreInstalled);
                prefs.edit().putString(PREF_FROMPLAY_STORE, isPlaystoreInstalled).apply();

                showAds = true;
            }
            Log.d("installedsource",""+mInstallerName);
        } catch (Throwable e) {
            // Any Throwable is only logged, so a PackageManager failure leaves showAds and the
            // preference as they were.
            Log.d("installedsource",""+e.getMessage());
        }
    }


}
