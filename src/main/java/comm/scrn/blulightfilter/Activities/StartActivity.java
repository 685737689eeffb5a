/*
 * Lets the user reach MainActivity only once the app may draw over other apps. On devices where
 * AppUtil reports Marshmallow or later, the start button either goes straight to MainActivity or,
 * if the permission is missing, shows a dialog that leads to the system overlay settings; choosing
 * Deny closes the app's task. onResume repeats the check each time the screen comes back to the
 * foreground, so granting the permission and returning moves on automatically, and older devices
 * or ones already granted skip this screen at once.
 */
package comm.scrn.blulightfilter.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import comm.scrn.blulightfilter.R;
import comm.scrn.blulightfilter.Util.AppUtil;

public class StartActivity extends AppCompatActivity {
    /**
     * This request code is used only to recognise the settings result in onActivityResult.
     */
    private final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        findViewById(R.id.startbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are handled only while AppUtil.isClickable() returns true.
                if (AppUtil.isClickable()) {

                    if (AppUtil.IS_AT_LEAST_MARSHMALLOW) {
                        // Settings.canDrawOverlays exists only from API level 23, which is why it
                        // is called only behind the version flag.
                        if (!canShowOverlays()) {
                            builder = new AlertDialog.Builder(v.getContext());
                            // The dialog cannot be cancelled, so back or a tap outside cannot
                            // dismiss it and the user must choose Allow or Deny.
                            builder.setMessage("Please Allow the Overlay Permission \n\n " +
                                    "(Note: if you are unable to access even after allowing the permission please restart the Application. ")
                                    .setCancelable(false)
                                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // Ask the user to allow the overlay permission
                                            allowSystemAlertWindow();
                                        }
                                    })
                                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            // finishAffinity closes this activity and the ones
                                            // below it in the task that share its affinity, so
                                            // Deny leaves the app instead of returning to the
                                            // start button.
                                            StartActivity.this.finishAffinity();
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Overlay Permission");
                            alert.show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            // Finishing here removes this screen, so pressing back in MainActivity
                            // does not return to it.
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

    }

    private boolean canShowOverlays() {
        return Settings.canDrawOverlays(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after onCreate, so when the permission is already granted the start
        // button is never shown.
        if (AppUtil.IS_AT_LEAST_MARSHMALLOW) {
            if (canShowOverlays()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    public void allowSystemAlertWindow() {
        // The package: URI opens the overlay settings page for this app only.
        startActivityForResult(
                new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())),
                OVERLAY_PERMISSION_REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // MainActivity is opened by onResume, which runs after this once the activity is back
            // in the foreground.
            canShowOverlays();
        }
    }

}
