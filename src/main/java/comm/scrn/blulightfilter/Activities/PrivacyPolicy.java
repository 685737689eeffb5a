/*
 * Shows the privacy policy from an HTML file bundled in the app's assets inside a WebView, under a
 * titled toolbar whose back button closes the screen. A banner ad is requested first, but only
 * when the shared showAds flag is set.
 */
package comm.scrn.blulightfilter.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import comm.scrn.blulightfilter.InstalledSourceCheck;
import comm.scrn.blulightfilter.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // showAds is a static boolean and stays false until InstalledSourceCheck sets it, so
        // without that check no ad is ever requested here.
        if(InstalledSourceCheck.showAds) {
            MobileAds.initialize(this, getString(R.string.app_id));
            AdView adView = findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        WebView wv = findViewById(R.id.privacypolicyweb);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl( "file:///android_asset/privacypolicy.html" );

        settingToolbar();
    }


    public void settingToolbar() {
        TextView titleheader = findViewById(R.id.title_header);
        titleheader.setText("Privacy Policy");
        findViewById(R.id.bckbtn).setVisibility(View.VISIBLE);

        findViewById(R.id.bckbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
