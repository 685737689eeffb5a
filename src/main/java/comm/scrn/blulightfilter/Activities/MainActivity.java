/*
 * Runs the main screen of a screen color overlay. The sliders and preset tiles write settings into
 * the SharedPreferences from Prefs.get and then call AppUtil.broadcast_intent, so OverlayService
 * can apply them; AppUtil.touchServiceOn starts that service when needed. Tiles in three grids,
 * plus seek bars for dimming, temperature and intensity, write keys such as overlay_color,
 * dim_brightness and opacity_percent. The schedule stores a start and an end time, arms one-shot
 * alarms aimed at AlarmManagerBroadcastReceiver, and reloadButtonUIs keeps a live countdown.
 * onResume syncs the switches from stored state and asks for the overlay permission while it is
 * missing.
 */
package comm.scrn.blulightfilter.Activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import comm.scrn.blulightfilter.Adapter.OverlayItems;
import comm.scrn.blulightfilter.Adapter.OverlayItemsHidden;
import comm.scrn.blulightfilter.Adapter.OverlayItemsHidden2;
import comm.scrn.blulightfilter.InstalledSourceCheck;
import comm.scrn.blulightfilter.R;
import comm.scrn.blulightfilter.RAteUsContent.Taper_AppRater;
import comm.scrn.blulightfilter.RAteUsContent.Taper_RateUs_contain;
import comm.scrn.blulightfilter.ScreenServices.OverlayService;
import comm.scrn.blulightfilter.Util.AppUtil;
import comm.scrn.blulightfilter.Util.AutoStartHelper;
import comm.scrn.blulightfilter.Util.Prefs;
import comm.scrn.blulightfilter.Util.RGBConvertereKt;
import comm.scrn.blulightfilter.broadcast_receivers.AlarmManagerBroadcastReceiver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Serves as the shared checked-change listener for the main, notification and scheduler switches;
 * onCheckedChanged tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the name of the tile last tapped in the third grid. colorPickerDialog saves it as
     * overlay_color_name only when the user presses Apply, so the tile listener must set it before
     * the dialog opens.
     */
    private String OverLayName;
    /**
     * Assigned at the start of init(). Every listener, the receiver and onResume read it, so
     * nothing that touches it may run before init().
     */
    SharedPreferences sp;
    DrawerLayout drawer_layout;
    /**
     * Tile data for the three grids. setRecyclerview fills each list once and hands it to one
     * adapter.
     */
    ArrayList<OverlayItems.OverlayItemsModel> list_shown;
    ArrayList<OverlayItems.OverlayItemsModel> list_hidden;
    ArrayList<OverlayItems.OverlayItemsModel> list_hidden_2;
    RecyclerView shown_res, hidden_res, hidden_res_2;
    OverlayItems overlayItems;
    OverlayItemsHidden overlayItemsHidden;
    OverlayItemsHidden2 overlayItemsHidden2;
    NavigationView navigationView;
    ExpandableLayout expanded_view, expanded_view_scheduler, expandable_layout_sc;
    SeekBar dimming_seek, tempareture_seek3;
    Switch main_service, notification, schedular_service;
    DrawerLayout menu_drawer;
    AlertDialog.Builder builder;
    /**
     * Request code for the overlay permission settings screen, which the onResume dialog starts.
     */
    int REQUEST_CODE = 101;

    Dialog exitdialog;
    TextView save_btn;
    LinearLayout cancle_btn, bannerads_placement;

    /**
     * Debounce for the privacy and share drawer items. A tap clears it and a Handler sets it back
     * 500 ms later, so a double tap opens only one screen.
     */
    private boolean isClickable = true;
    /**
     * Created once in init() and reused by permissionDialog. onBackPressed dismisses it first when
     * it is showing.
     */
    Dialog dialog; // for permission

    /**
     * Exists only when showAds was set in onCreate, so the info button checks showAds again before
     * touching it.
     */
    InterstitialAd mInterstitialAd;

    /**
     * The single running schedule countdown. reloadButtonUIs cancels it before starting a new one
     * and onDestroy cancels it, so at most one timer writes to the label.
     */
    private CountDownTimer timer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The receiver is registered for both actions before init(), but onReceive acts only on
        // toggle_bc. The matching unregisterReceiver is in onDestroy, so the two must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("toggle_bc");
        filter.addAction("view_color_bc");
        registerReceiver(toggleBc, filter);
        bannerads_placement = findViewById(R.id.bannerads_placement);
        /* get first run */
        InstalledSourceCheck check = new InstalledSourceCheck();
        check.checkFirstRun(MainActivity.this);

        // Binds views, loads preferences and wires every control. The menu button listener set in
        // settingToolbar below relies on drawer_layout being set here.
        init();

        if (InstalledSourceCheck.showAds) {
            MobileAds.initialize(this, getString(R.string.app_id));
            showNativeads();

            // Loads the interstitial ahead of time so the info button can show it at once. The
            // listener below reloads it after each close, so later taps have one ready.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    //Load the next interstitial.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }

        // Passes in the menu button view. Inside settingToolbar the parameter hides the
        // menu_drawer field of the same name.
        settingToolbar(findViewById(R.id.menu_drawer));



    }


    /**
     * Keeps the placement container hidden until a native ad actually arrives. On load it shows
     * the container and fills the template with a white background style.
     */
    void showNativeads() {
        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_ads_id)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                bannerads_placement.setVisibility(View.VISIBLE);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(MainActivity.this, R.color.white));
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(colorDrawable).build();
                TemplateView template = findViewById(R.id.my_template);
                template.setStyles(styles);
                template.setNativeAd(unifiedNativeAd);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets the title and shows the menu and info buttons. The menu button opens the drawer on the
     * start side. The info button is guarded by AppUtil.isClickable; it opens InformationScreen
     * and then shows the interstitial only if it has finished loading, otherwise it just logs.
     */
    public void settingToolbar(View menu_drawer) {
        TextView title_header = findViewById(R.id.title_header);
        title_header.setText("Screen Blue Light Filter");

        findViewById(R.id.info_btn).setVisibility(View.VISIBLE);
        menu_drawer.setVisibility(View.VISIBLE);
        menu_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.drawerOpen(drawer_layout, GravityCompat.START);
            }
        });
        findViewById(R.id.info_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isClickable()) {
                    Intent info_intent = new Intent(v.getContext(), InformationScreen.class);
                    startActivity(info_intent);
                    if (InstalledSourceCheck.showAds) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
            }
        });
    }


    /**
     * Binds views and restores saved state. Order matters: the RecyclerViews must be found before
     * setRecyclerview runs. Each seek bar also gets its saved progress before its listener is
     * attached, so restoring values neither starts the service nor sends a broadcast.
     */
    private void init() {
        sp = Prefs.get(this);
        list_shown = new ArrayList<>();
        list_hidden = new ArrayList<>();
        list_hidden_2 = new ArrayList<>();
        dialog = new Dialog(this);
        dimming_seek = findViewById(R.id.dimming_seek);
        tempareture_seek3 = findViewById(R.id.tempareture_seek3);
        drawer_layout = findViewById(R.id.drawer_layout);
        expanded_view = findViewById(R.id.expanded_view);
        expanded_view_scheduler = findViewById(R.id.expanded_view_scheduler);
        expandable_layout_sc = findViewById(R.id.expandable_layout_sc);
        main_service = findViewById(R.id.main_service);
        notification = findViewById(R.id.notification);
        schedular_service = findViewById(R.id.schedular_service);
        shown_res = findViewById(R.id.shown_res);
        hidden_res = findViewById(R.id.hidden_res);
        hidden_res_2 = findViewById(R.id.hidden_res_2);
        setRecyclerview();
        navigationView = findViewById(R.id.dnavview);
        navigationView.setItemIconTintList(null);
        navigationViewClickListner();

        // One listener serves all three switches. The setChecked calls made later in onResume
        // reach onCheckedChanged whenever a switch's state changes.
        main_service.setOnCheckedChangeListener(this);
        notification.setOnCheckedChangeListener(this);
        schedular_service.setOnCheckedChangeListener(this);

        AppUtil.drawerClose(drawer_layout, GravityCompat.START);

        // expand if required
        if (sp.getBoolean("main_scheduler", false)) {
            // With the scheduler on, the auto-run hint is hidden and both schedule sections are
            // open at launch.
            findViewById(R.id.autorun_txt).setVisibility(View.GONE);
            expanded_view_scheduler.expand();
            expandable_layout_sc.expand();
        }

        // set maxs
        tempareture_seek3.setMax(200);
        // Dimming runs from 0 to 100 and is shown as a percent. The temperature bar's 0 to 200 is
        // fed straight to RGBConvertereKt.
        dimming_seek.setMax(100);
        // init seeks


        ((TextView) findViewById(R.id.dimming_intensity)).setText("" + sp.getInt("dim_brightness", 20) + "%");
        // The label and the bar both default to 20 percent when dim_brightness was never saved.
        dimming_seek.setProgress(sp.getInt("dim_brightness", 20));
        dimming_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Runs on every step of a drag: it starts the service if needed, shows the value,
                // saves it and then broadcasts, so the service reads the value just stored.
                AppUtil.touchServiceOn(MainActivity.this, OverlayService.class);
                ((TextView) findViewById(R.id.dimming_intensity)).setText("" + i + "%");
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("dim_brightness", i);
                editor.apply();
                AppUtil.broadcast_intent(getApplicationContext());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Toggles the extra options panel and swaps the icon and label between More and Less to
        // match.
        findViewById(R.id.expandview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded_view.isExpanded()) {
                    expanded_view.collapse();
                    ((ImageView) findViewById(R.id.image_expnd)).setImageResource(R.drawable.ic_more);
                    ((TextView) findViewById(R.id.text_expnd)).setText("More");
                } else {
                    expanded_view.expand();
                    ((ImageView) findViewById(R.id.image_expnd)).setImageResource(R.drawable.ic_less);
                    ((TextView) findViewById(R.id.text_expnd)).setText("Less");
                }
            }
        });

        // Each step feeds the raw bar value, 0 to 200, through RGBConvertereKt before the
        // broadcast. getColorTemperature gives the label and rgbFromColor gives the stored
        // overlay_color, the same conversion the preset tiles use.
        tempareture_seek3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                ((TextView) findViewById(R.id.tempreture_ind)).setText("" + RGBConvertereKt.getColorTemperature(i) + "k");
                sp.edit().putInt("overlay_color", RGBConvertereKt.rgbFromColor(i)).apply();
                AppUtil.broadcast_intent(getApplicationContext());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        final TextView bFromBtn = findViewById(R.id.bFrom);
        final TextView bTo = findViewById(R.id.bTo);

        // Fills the two time labels and starts the countdown before the pickers are wired.
        reloadButtonUIs();
        bFromBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a 12-hour picker at the saved start time. When none is saved it uses
                // 20:00, the same default as reloadButtonUIs and _getCalendarForStart.
                SharedPreferences prefs = Prefs.get(getApplicationContext());
                int fromHour = prefs.getInt("scheduleFromHour", 20);
                int fromMinute = prefs.getInt("scheduleFromMinute", 0);

                Context c = v.getContext();
                TimePickerDialog mTimePicker = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The save comes first because reloadButtonUIs reads the times back from
                        // preferences. After that, the start alarm is armed for the chosen time.
                        Prefs.get(timePicker.getContext())
                                .edit()
                                .putInt("scheduleFromHour", selectedHour)
                                .putInt("scheduleFromMinute", selectedMinute)
                                .apply();
                        reloadButtonUIs();
                        setFromAlaram(selectedHour, selectedMinute);
                    }
                }, fromHour, fromMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        bTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow for the end time, with 06:00 as the default when none is saved.
                SharedPreferences prefs = Prefs.get(getApplicationContext());
                int toHour = prefs.getInt("scheduleToHour", 6);
                int toMinute = prefs.getInt("scheduleToMinute", 0);

                Context c = v.getContext();
                TimePickerDialog mTimePicker = new TimePickerDialog(c, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Prefs.get(timePicker.getContext())
                                .edit()
                                .putInt("scheduleToHour", selectedHour)
                                .putInt("scheduleToMinute", selectedMinute)
                                .apply();
                        reloadButtonUIs();
                        setToAlaram(selectedHour, selectedMinute);
                    }
                }, toHour, toMinute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();

            }
        });

        final SeekBar sbDarkenIntensity = findViewById(R.id.sbDarkenIntensity);

        // Intensity defaults to 20 percent. The bar is set before its listener is attached, so
        // this restore sends nothing.
        int opacity_percent = sp.getInt("opacity_percent", 20);
        sp.getInt("overlay_color", Color.BLACK);
        sbDarkenIntensity.setProgress(opacity_percent);

        ((TextView) findViewById(R.id.intensity_indicator)).setText("" + opacity_percent + "%");

        sbDarkenIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int percent, boolean b) {

                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("opacity_percent", percent);
                AppUtil.touchServiceOn(MainActivity.this, OverlayService.class);

                ((TextView) findViewById(R.id.intensity_indicator)).setText("" + percent + "%");

                // Zero means off: dragging to 0 stores filter_enabled as false, and any value from
                // 1 up stores true.
                if (percent > 0) {
                    editor.putBoolean("filter_enabled", true);
                } else {
                    editor.putBoolean("filter_enabled", false);
                }

                // One apply commits the percent and the flag together. It comes before the
                // broadcast, so the service sees both.
                editor.apply();
                AppUtil.broadcast_intent(getApplicationContext());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        AppUtil.isCheckedClicked = false;
    }


    private void timePicker() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(MainActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Each tile carries a name, an icon, normal and selected colors, and an int that is passed
     * back to the listener as temp. Values from 0 to 250 are fed to RGBConvertereKt. -2 marks the
     * sleeping tile, which sets plain black, and -1 marks the picker tile, which opens the color
     * dialog.
     */
    private void setRecyclerview() {
        list_shown.add(new OverlayItems.OverlayItemsModel("night", R.drawable.ic_moonlight, R.color.color_night, R.color.color_night_sel, 80));
        list_shown.add(new OverlayItems.OverlayItemsModel("candle", R.drawable.ic_candle, R.color.candle, R.color.candle_sel, 0));
        list_shown.add(new OverlayItems.OverlayItemsModel("sun", R.drawable.ic_sunny, R.color.sun, R.color.sun_sel, 20));
        list_shown.add(new OverlayItems.OverlayItemsModel("cloud", R.drawable.ic_cloudy, R.color.cloud, R.color.cloud_sel, 200));

        list_hidden.add(new OverlayItems.OverlayItemsModel("lamp", R.drawable.ic_bulb, R.color.lamp, R.color.lamp_sel, 40));
        list_hidden.add(new OverlayItems.OverlayItemsModel("nightlamp", R.drawable.ic_nightlamp, R.color.night_lmp, R.color.night_lmp_sel, 100));
        list_hidden.add(new OverlayItems.OverlayItemsModel("sunday", R.drawable.ic_beach, R.color.sunday, R.color.sunday_sel, 120));
        list_hidden.add(new OverlayItems.OverlayItemsModel("sleeping", R.drawable.ic_slepping, R.color.sleep, R.color.sleep_sel, -2));

        list_hidden_2.add(new OverlayItems.OverlayItemsModel("reading", R.drawable.ic_reading, R.color.read, R.color.read_sel, 250));
        list_hidden_2.add(new OverlayItems.OverlayItemsModel("picker", R.drawable.ic_colorpicker, R.color.picker, R.color.picker_sel, -1));

        // A top-row tap saves the temperature label, the converted color and the tile name, then
        // broadcasts. It refreshes all three adapters so every grid redraws after the choice.
        overlayItems = new OverlayItems(this, list_shown, new OverlayItems.ItemSelected() {
            @Override
            public void itemclicked(int temp, String OverlayName) {
                AppUtil.touchServiceOn(MainActivity.this, OverlayService.class);
                final TextView tempreture_ind = findViewById(R.id.tempreture_ind);
                int temperature = RGBConvertereKt.getColorTemperature(temp);

                tempreture_ind.setText(temperature + "K");
                sp.edit().putString("pref_temp_indicator", temperature + "K").apply();
                sp.edit().putInt("overlay_color", RGBConvertereKt.rgbFromColor(temp)).apply();
                AppUtil.broadcast_intent(getApplicationContext());
                sp.edit().putString("overlay_color_name", OverlayName).apply();
                overlayItems.notifyDataSetChanged();
                overlayItemsHidden.notifyDataSetChanged();
                overlayItemsHidden2.notifyDataSetChanged();
            }
        });
        // Each grid is four columns wide, so the four shown tiles fill exactly one row.
        shown_res.setLayoutManager(new GridLayoutManager(this, 4));
        shown_res.setAdapter(overlayItems);


        overlayItemsHidden = new OverlayItemsHidden(this, list_hidden, new OverlayItems.ItemSelected() {
            @Override
            public void itemclicked(int temp, String OverlayName) {
                AppUtil.touchServiceOn(MainActivity.this, OverlayService.class);
                // The sleeping tile has no temperature, so the label shows "-" and the color is
                // black. The other tiles in this grid use the same conversion as the top row.
                if (temp == -2) {
                    final TextView tempreture_ind = findViewById(R.id.tempreture_ind);
                    tempreture_ind.setText("-");
                    sp.edit().putString("pref_temp_indicator", "-").apply();
                    sp.edit().putInt("overlay_color", getResources().getColor(R.color.black)).apply();
                    sp.edit().putString("overlay_color_name", OverlayName).apply();
                    AppUtil.broadcast_intent(getApplicationContext());
                    overlayItems.notifyDataSetChanged();
                    overlayItemsHidden.notifyDataSetChanged();
                    overlayItemsHidden2.notifyDataSetChanged();
                } else {
                    final TextView tempreture_ind = findViewById(R.id.tempreture_ind);
                    int temperature = RGBConvertereKt.getColorTemperature(temp);
                    tempreture_ind.setText(temperature + "K");
                    sp.edit().putString("pref_temp_indicator", temperature + "K").apply();
                    sp.edit().putInt("overlay_color", RGBConvertereKt.rgbFromColor(temp)).apply();
                    sp.edit().putString("overlay_color_name", OverlayName).apply();
                    AppUtil.broadcast_intent(getApplicationContext());
                    overlayItems.notifyDataSetChanged();
                    overlayItemsHidden.notifyDataSetChanged();
                    overlayItemsHidden2.notifyDataSetChanged();
                }
            }
        });
        hidden_res.setLayoutManager(new GridLayoutManager(this, 4));
        hidden_res.setAdapter(overlayItemsHidden);


        overlayItemsHidden2 = new OverlayItemsHidden2(this, list_hidden_2, new OverlayItems.ItemSelected() {
            @Override
            public void itemclicked(int temp, String OverlayName) {
                AppUtil.touchServiceOn(MainActivity.this, OverlayService.class);
                // Saved before the branch so colorPickerDialog can store this name if the user
                // applies a color.
                OverLayName = OverlayName;
                // Nothing is saved here for the picker tile; its color reaches preferences only
                // from the dialog's Apply button. The broadcast and grid refresh below still run
                // at once.
                if (temp == -1) {
                    colorPickerDialog();
                } else {
                    final TextView tempreture_ind = findViewById(R.id.tempreture_ind);
                    int temperature = RGBConvertereKt.getColorTemperature(temp);
                    tempreture_ind.setText(temperature + "K");
                    sp.edit().putInt("overlay_color", RGBConvertereKt.rgbFromColor(temp)).apply();
                    sp.edit().putString("overlay_color_name", OverlayName).apply();
                    sp.edit().putString("pref_temp_indicator", temperature + "K").apply();

                    AppUtil.broadcast_intent(getApplicationContext());
                }

                AppUtil.broadcast_intent(getApplicationContext());
                overlayItems.notifyDataSetChanged();
                overlayItemsHidden.notifyDataSetChanged();
                overlayItemsHidden2.notifyDataSetChanged();
            }
        });
        hidden_res_2.setLayoutManager(new GridLayoutManager(this, 4));
        hidden_res_2.setAdapter(overlayItemsHidden2);

    }

    /**
     * Each menu id is checked in its own if, and returning false leaves the tapped item unselected
     * in the drawer. Privacy policy and share pass through the isClickable debounce, while rate-us
     * opens the rating dialog without it. The permission item closes the drawer before opening
     * permissionDialog.
     */
    private void navigationViewClickListner() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.menuprivacypolicy) {
                    if (isClickable) {
                        isClickable = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickable = true;
                            }
                        }, 500);
                        Intent intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                        startActivity(intent);
                        drawer_layout.closeDrawer(GravityCompat.START);
                    }
                }
                if (id == R.id.menurateus) {
                    Taper_AppRater.showRateDialog(MainActivity.this, R.layout.rateus_layout_only_rate, R.id.nothanks, R.id.remindme, R.id.rate_now, "start");
                }
                if (id == R.id.menushareapp) {
                    if (isClickable) {
                        isClickable = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickable = true;
                            }
                        }, 500);
                        // Shares a plain-text recommendation with the store page link for this
                        // package through the system chooser.
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_SEND);
                        i.setType("text/plain");

                        i.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application " +
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(i, "Share"));
                        drawer_layout.closeDrawer(GravityCompat.START);
                    }
                }

                if (id == R.id.permission_dialog) {
                    drawer_layout.closeDrawer(GravityCompat.START);
                    permissionDialog(MainActivity.this);
                }
                return false;
            }
        });
    }

    /**
     * Arms the one-shot start alarm. The PendingIntent uses request code 0 and action
     * alaram_start, and cancelFromAlram must build the same pair to match it. Because set replaces
     * any earlier alarm for an equal PendingIntent, picking a new time moves the alarm rather than
     * adding a second one.
     */
    private void setFromAlaram(int Hour, int Minutes) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_start");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Calendar cal_now = Calendar.getInstance();
        int hourNow = cal_now.get(Calendar.HOUR_OF_DAY);

        // A time that has come today moves to tomorrow. At 20:30, a pick of 20:10 or 20:30 goes
        // to tomorrow, one of 20:40 stays today.
        if (hourNow > Hour || (hourNow == Hour && cal_now.get(Calendar.MINUTE) >= Minutes)) {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for next day!");
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for today!");
        }

        // Puts the chosen hour and minute on today's or tomorrow's date, with seconds at zero.
        // RTC_WAKEUP lets the alarm fire while the device sleeps.
        calendar.set(Calendar.HOUR_OF_DAY, Hour);
        calendar.set(Calendar.MINUTE, Minutes);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Works like setFromAlaram but for the end time, with request code 1 and action alaram_end so
     * the two alarms stay distinct. Example: at 23:00 an end of 06:00 gives hourNow 23, which is
     * greater than 6, so the alarm is set for 06:00 tomorrow.
     */
    private void setToAlaram(int Hour, int Minutes) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_end");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        Calendar cal_now = Calendar.getInstance();
        int hourNow = cal_now.get(Calendar.HOUR_OF_DAY);

        if (hourNow > Hour || (hourNow == Hour && cal_now.get(Calendar.MINUTE) >= Minutes)) {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for next day!");
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        } else {
            Log.e("dfsdfsdfsdfsdf", "Alarm will schedule for today!");
        }

        calendar.set(Calendar.HOUR_OF_DAY, Hour);
        calendar.set(Calendar.MINUTE, Minutes);
        calendar.set(Calendar.SECOND, 0);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }


    /**
     * Keeps the main switch in step when toggle_bc arrives, reading main_service with true as the
     * default. setChecked re-enters onCheckedChanged only when the state actually changes.
     */
    public BroadcastReceiver toggleBc = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("toggle_bc")) {
                    main_service.setChecked(sp.getBoolean("main_service", true));
                }
            }
        }
    };


    /**
     * Stops the countdown so no further ticks write to this screen's views, then unregisters the
     * receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        unregisterReceiver(toggleBc);
    }

    /**
     * Opens a color dialog with a brightness slider and no alpha slider. Apply stores the picked
     * color as overlay_color unchanged and sets the label and pref_temp_indicator to "-", since a
     * free color has no temperature. It then saves OverLayName, refreshes the grids and
     * broadcasts. Cancel only refreshes the grids and closes the dialog.
     */
    private void colorPickerDialog() {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this)
                .setTitle("Pick color")
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton("Apply", new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope ce, boolean b) {
                        sp.edit().putInt("overlay_color", ce.getColor()).apply();
                        ((TextView) findViewById(R.id.tempreture_ind)).setText("-");
                        sp.edit().putString("pref_temp_indicator", "-").apply();
                        sp.edit().putString("overlay_color_name", OverLayName).apply();
                        overlayItems.notifyDataSetChanged();
                        overlayItemsHidden.notifyDataSetChanged();
                        overlayItemsHidden2.notifyDataSetChanged();
                        AppUtil.broadcast_intent(getApplicationContext());
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                overlayItems.notifyDataSetChanged();
                                overlayItemsHidden.notifyDataSetChanged();
                                overlayItemsHidden2.notifyDataSetChanged();

                                dialogInterface.dismiss();
                            }
                        })
                .attachAlphaSlideBar(false)
                .attachBrightnessSlideBar(true);
        builder.show();

    }


    /**
     * Shows the saved times and a countdown to the next change of the schedule window. With the
     * defaults 20:00 to 06:00 at 03:00, the start is today 20:00 and the end is tomorrow 06:00.
     * End-of-last-night is today 06:00 and now is before it, so the window shifts to yesterday
     * 20:00 through today 06:00, and the label counts 3 hours to lightening. At 12:00 nothing
     * shifts and it counts 8 hours to darkening; at 21:00 it counts 9 hours to lightening.
     */
    private void reloadButtonUIs() {

        final SharedPreferences prefs = Prefs.get(this);
        int fromH = prefs.getInt("scheduleFromHour", 20);
        int fromM = prefs.getInt("scheduleFromMinute", 0);
        int toH = prefs.getInt("scheduleToHour", 6);
        int toM = prefs.getInt("scheduleToMinute", 0);

        final TextView bFromBtn = findViewById(R.id.bFrom);
        final TextView bTo = findViewById(R.id.bTo);

        final TextView tvRemaining = findViewById(R.id.tvTimeRemaining);

        final Calendar now = Calendar.getInstance();
        Calendar calendarOfStart = _getCalendarForStart(MainActivity.this);
        Calendar calendarOfEnd = _getCalendarForEnd(MainActivity.this);
        // A window that crosses midnight and began yesterday evening is open until this morning.
        Calendar endOfLastNight = (Calendar) calendarOfEnd.clone();
        endOfLastNight.add(Calendar.DATE, -1);
        if (now.before(endOfLastNight)) {
            calendarOfStart.add(Calendar.DATE, -1);
            calendarOfEnd = endOfLastNight;
        }

        // Cancels the old countdown before a new one replaces it. This method runs again after
        // every time pick and every timer finish.
        if (timer != null) {
            timer.cancel();
        }

        final String str_remaining1 = getResources().getString(R.string.time_remaining_to_darken_label);
        final String str_remaining2 = getResources().getString(R.string.time_remaining_to_lighten_label);

        tvRemaining.setVisibility(View.VISIBLE);
        // Three states. Strictly inside the window, count down to lightening. Before the window's
        // start, count down to darkening. Otherwise the label is hidden. Both comparisons are
        // strict, so exactly at the start or end the label is hidden.
        if (now.getTimeInMillis() > calendarOfStart.getTimeInMillis() && now.getTimeInMillis() < calendarOfEnd.getTimeInMillis()) {
            long time_to_lighten = calendarOfEnd.getTimeInMillis() - now.getTimeInMillis();
            timer = new CountDownTimer(time_to_lighten, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // %tT formats the count as a clock time in the default time zone, and
                    // subtracting the raw offset cancels that shift so the text reads as a
                    // duration. Example: 9,000,000 ms left in a zone one hour ahead formats
                    // 5,400,000 ms, which shows as 02:30:00.
                    String timeStr = str_remaining2 + ": " + String.format(Locale.getDefault(), "%tT", millisUntilFinished - TimeZone.getDefault().getRawOffset());
                    tvRemaining.setText(timeStr);
                }

                @Override
                public void onFinish() {

                    // When the count ends, everything is recomputed, so the label moves to the
                    // next phase and a new timer starts for it.
                    reloadButtonUIs();
                }
            };
            timer.start();

        } else if (now.getTimeInMillis() < calendarOfStart.getTimeInMillis()) {
            // Before the window opens, the label counts down to darkening instead, using the same
            // formatting.
            long time_to_darken = calendarOfStart.getTimeInMillis() - now.getTimeInMillis();

            timer = new CountDownTimer(time_to_darken, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String timeStr = str_remaining1 + ": " + String.format(Locale.getDefault(), "%tT", millisUntilFinished - TimeZone.getDefault().getRawOffset());
                    tvRemaining.setText(timeStr);
                }

                @Override
                public void onFinish() {

                    reloadButtonUIs();
                }
            };
            timer.start();
        } else {
            tvRemaining.setVisibility(View.GONE);
        }

        // android.icu needs API 24, so on older versions the time labels keep their layout text.
        // The values are joined as plain numbers, for example "20:0" for the default start, then
        // parsed and shown in 12-hour form with an AM or PM marker. A parse failure is only
        // printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String fromDateTime = "" + fromH + ":" + fromM;
            String toDateTime = "" + toH + ":" + toM;
            DateFormat parseFormat = new SimpleDateFormat("hh:mm");
            DateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
            try {
                bFromBtn.setText(displayFormat.format(parseFormat.parse(fromDateTime)));
                bTo.setText(displayFormat.format(parseFormat.parse(toDateTime)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (getApplicationContext() != null) {
            // Runs on every reload, including each countdown finish, so the services are refreshed
            // whenever the schedule display changes.
            AppUtil.refreshServices(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets main_service from whether OverlayService is really running, before the switches are set
     * from preferences. That way the main switch reflects a service that was stopped elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtil.isMyServiceRunning(this, OverlayService.class)) {
            sp.edit().putBoolean("main_service", true).apply();
        } else {
            sp.edit().putBoolean("main_service", false).apply();
        }
        ((TextView) findViewById(R.id.tempreture_ind)).setText(sp.getString("pref_temp_indicator", "2900k"));
        main_service.setChecked(sp.getBoolean("main_service", false));
        notification.setChecked(sp.getBoolean("main_notification", false));
        schedular_service.setChecked(sp.getBoolean("main_scheduler", false));
        // onResume runs again on return from the settings screen, so the permission is re-checked
        // each time and the dialog keeps coming back until it is granted. Back and outside taps
        // cannot dismiss it. Allow opens the overlay permission page for this package; Deny closes
        // every activity in the task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtil.IS_AT_LEAST_MARSHMALLOW) {
            if (!Settings.canDrawOverlays(this)) {
                builder = new AlertDialog.Builder(this);
                builder.setMessage("Please Allow the Overlay Permission \n\n (Note: if you are unable to access even after allowing the permission please restart the Application. ").setCancelable(false).setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_CODE);

                    }
                }).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Overlay Permission");
                alert.show();
            } else {
                // When the permission is held, the first-time screen helper runs on each resume.
                // The tap target on the main switch is shown only once, guarded by the
                // first_tine_info flag.
                AppUtil.firstTimeScreen(MainActivity.this);
                if (!sp.getBoolean("first_tine_info", false)) {
                    sp.edit().putBoolean("first_tine_info", true).apply();
                    AppUtil.ShowTabTargetView(MainActivity.this, R.id.main_service, null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("App", "OnActivity Result.");
        if (requestCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        // continue here - permission was granted
                    }
                }
            }
        }
    }


    //Help methods
    public static Calendar _getCalendarForStart(final Context context) {
        // Returns today's date at the saved start time, 20:00 by default, with seconds cleared to
        // zero.
        final SharedPreferences prefs = Prefs.get(context);
        int fromH = prefs.getInt("scheduleFromHour", 20);
        int fromM = prefs.getInt("scheduleFromMinute", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, fromH);
        calendar.set(Calendar.MINUTE, fromM);
        calendar.clear(Calendar.SECOND);
        return calendar;
    }

    /**
     * Returns today's date at the saved end time, 06:00 by default. It moves one day ahead when it
     * falls before today's start, so a window crossing midnight ends the next morning. Example:
     * 20:00 to 06:00 gives tomorrow 06:00, while 08:00 to 18:00 stays today. Equal times are not
     * moved, which leaves a window of zero length.
     */
    public static Calendar _getCalendarForEnd(final Context context) {
        final SharedPreferences prefs = Prefs.get(context);
        int toH = prefs.getInt("scheduleToHour", 6);
        int toM = prefs.getInt("scheduleToMinute", 0);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, toH);
        calendar.set(Calendar.MINUTE, toM);
        calendar.clear(Calendar.SECOND);

        if (calendar.getTimeInMillis() < _getCalendarForStart(context).getTimeInMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;

    }

    // On chech change listiner
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // When AppUtil.isClickable() allows it, the change starts the service and
        // AppUtil.toggleButtons handles it; otherwise each switch is set back from its stored key.
        // In both branches the scheduler switch reads main_scheduler back, using isChecked only as
        // the default for a missing key. If the flag is on, both alarms are armed; if off, both
        // are cancelled.
        if (AppUtil.isClickable()) {
            AppUtil.touchServiceOn(this, OverlayService.class);
            AppUtil.toggleButtons(compoundButton, isChecked, this);
            if (compoundButton.getId() == R.id.schedular_service) {
                // setChecked re-enters this method only if the stored flag differs from the
                // current state.
                compoundButton.setChecked(sp.getBoolean("main_scheduler", isChecked));
                if (sp.getBoolean("main_scheduler", isChecked)) {
                    // A missing time defaults to 20:00 and 06:00, as in the pickers and
                    // reloadButtonUIs.
                    setFromAlaram(sp.getInt("scheduleFromHour", 20), sp.getInt("scheduleFromMinute", 0));
                    setToAlaram(sp.getInt("scheduleToHour", 6), sp.getInt("scheduleToMinute", 0));
                } else {
                    cancelFromAlram();
                    cancelToAlram();
                }
            }
        } else {
            if (compoundButton.getId() == R.id.main_service) {
                compoundButton.setChecked(sp.getBoolean("main_service", isChecked));
            }
            if (compoundButton.getId() == R.id.notification) {
                compoundButton.setChecked(sp.getBoolean("main_notification", isChecked));
            }

            if (compoundButton.getId() == R.id.schedular_service) {
                compoundButton.setChecked(sp.getBoolean("main_scheduler", isChecked));

                if (sp.getBoolean("main_scheduler", isChecked)) {
                    setFromAlaram(sp.getInt("scheduleFromHour", 20), sp.getInt("scheduleFromMinute", 0));
                    setToAlaram(sp.getInt("scheduleToHour", 6), sp.getInt("scheduleToMinute", 0));
                } else {
                    cancelFromAlram();
                    cancelToAlram();
                }
            }

        }

    }

    /**
     * Rebuilds the exact end-alarm PendingIntent: same receiver, action alaram_end and request
     * code 1. That lets AlarmManager match and remove the alarm set by setToAlaram.
     */
    private void cancelToAlram() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_end");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Counterpart for the start alarm. Action alaram_start and request code 0 must match
     * setFromAlaram.
     */
    private void cancelFromAlram() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        intent.setAction("alaram_start");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Reuses the one dialog built in init(). setContentView replaces its views each time, so the
     * listeners are attached again on every call, and each action closes the dialog after running.
     */
    private void permissionDialog(Context context) {
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        dialog.findViewById(R.id.cancel_btn_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.autostartper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the auto-start helper becomes a short toast on the passed
                // context instead of a crash.
                try {
                    AutoStartHelper.getInstance().getAutoStartPermission(view.getContext());
                } catch (Exception e) {
                    Toast.makeText(context, "Auto start is not supported in your device", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.protectedapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                String packageName = view.getContext().getPackageName();
                PowerManager pm = (PowerManager) view.getContext().getSystemService(POWER_SERVICE);
                // If the app already ignores battery optimizations, the general settings list
                // opens; otherwise the system request for this package is shown. Below API 23
                // nothing is launched and the dialog just closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null) {
                    if (pm.isIgnoringBatteryOptimizations(packageName))
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    else {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                    }
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Back first closes the drawer, then the permission dialog. Only when neither is open does it
     * ask Taper_RateUs_contain. If apprateus() returns true the press ends there; otherwise an
     * exit dialog with a banner ad appears.
     */
    @Override
    public void onBackPressed() {

        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else if (dialog.isShowing()) {
            dialog.dismiss();

        } else {
            final Taper_RateUs_contain contain = new Taper_RateUs_contain(this);
            if (contain.apprateus()) {

            } else {
                // A new exit dialog is built on each press. The exit button calls finishAffinity
                // to close every activity in the task; the other button only dismisses the dialog.
                exitdialog = new Dialog(this);
                exitdialog.setContentView(R.layout.exit_dialog);

                exitdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                save_btn = exitdialog.findViewById(R.id.save_exit);
                cancle_btn = exitdialog.findViewById(R.id.cancle_exit);


                MobileAds.initialize(this, getString(R.string.app_id));
                AdView adView1 = exitdialog.findViewById(R.id.adView1);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView1.loadAd(adRequest);

                save_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishAffinity();
                        exitdialog.dismiss();
                    }
                });

                cancle_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitdialog.dismiss();
                    }
                });
                exitdialog.show();
            }
        }
    }


}
