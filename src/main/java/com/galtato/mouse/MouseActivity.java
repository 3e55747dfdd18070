/*
 * Runs a screen that plays one of three tones picked with toggle buttons, spins an image without
 * end, and shows a banner ad plus an interstitial ad. onCreate builds everything, restores each
 * toggle from its own preferences file and starts the matching tone, then attaches listeners. The
 * listeners keep at most one toggle checked and save each change. The lifecycle methods pause or
 * release the players and the banner. The menu and the back-key dialog send the user to StoreLinks
 * helpers, and rateChoice decides whether a back press shows the dialog or leaves.
 */
package com.galtato.mouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

public class MouseActivity extends AppCompatActivity {
    /**
     * 1 makes onBackPressed show the rate dialog; the dialog's No button sets 2, after which back
     * leaves the screen normally.
     */
    private int rateChoice = 1;
    private ToggleButton btn17, btn19, btn22;
    /**
     * The tones are created once in onCreate, paused rather than stopped so start resumes them,
     * and released in onDestroy.
     */
    private MediaPlayer tone1, tone2, tone3;
    private ImageView image;
    private Animation animation;
    private boolean check17, check19, check22;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouse);
        //===============Ads===============
        mAdView = findViewById(R.id.ad_view);
        // The banner request marks the emulator as a test device; the interstitial request in
        // requestNewInterstitial has no such mark.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // Loading a new interstitial as soon as one closes means the next checked toggle usually
        // finds one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        //===============Ads===============
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0c1926")));
        // Runs before the menu is built so the action bar draws its overflow button even on
        // devices with a hardware menu key.
        getOverflowMenu();
        btn17 = findViewById(R.id.tog17);
        btn19 = findViewById(R.id.tog19);
        btn22 = findViewById(R.id.tog22);
        image = findViewById(R.id.imageView);
        tone1 = MediaPlayer.create(this, R.raw.hz1);
        tone2 = MediaPlayer.create(this, R.raw.hz2);
        tone3 = MediaPlayer.create(this, R.raw.hz3);
        // Spins 0 to 36000 degrees (100 turns) around the image centre over 200000 ms, so one turn
        // takes 2000 ms; it repeats without end, and fill-after keeps the last angle.
        animation = new RotateAnimation(0.0f, 36000.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setDuration(200000);
        image.setAnimation(animation);
        animation.startNow();
        // The state is restored before any listener is attached, so these setChecked calls show no
        // interstitial and write nothing back. Each toggle has its own file and key, and the
        // default false means a first launch plays nothing.
        SharedPreferences preferences17 = getSharedPreferences("guiBatTatX", MODE_PRIVATE);
        check17 = preferences17.getBoolean("TTONX", false);
        if (check17) {
            btn17.setChecked(true);
            tone1.start();
        }
        SharedPreferences preferences19 = getSharedPreferences("guiBatTatY", MODE_PRIVATE);
        check19 = preferences19.getBoolean("TTONY", false);
        if (check19) {
            btn19.setChecked(true);
            tone2.start();
        }
        SharedPreferences preferences22 = getSharedPreferences("guiBatTatZ", MODE_PRIVATE);
        check22 = preferences22.getBoolean("TTONZ", false);
        if (check22) {
            btn22.setChecked(true);
            tone3.start();
        }
        // Checking btn17 shows the interstitial and plays tone1 once without looping. Unchecking
        // it only pauses tone1. Either way the new state is saved.
        btn17.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (btn17.isChecked()) {
                    showInterstitial();
                    tone1.start();
                    tone1.setVolume(90, 90);
                    tone1.setLooping(false);
                    // setChecked(false) fires the other toggle's listener only when its state
                    // really changes. That listener's else branch then pauses its tone and stores
                    // false. For example, with btn19 on, checking btn17 stores TTONY false and
                    // TTONX true.
                    btn19.setChecked(false);
                    btn22.setChecked(false);
                    if (tone2.isPlaying() && tone2 != null) {
                        tone2.pause();
                    }
                    if (tone3.isPlaying() && tone3 != null) {
                        tone3.pause();
                    }
                } else {
                    tone1.pause();
                }
                SharedPreferences preferences = getSharedPreferences("guiBatTatX", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("TTONX", btn17.isChecked());
                // commit writes synchronously, so the saved state is on disk before the handler
                // returns.
                editor.commit();
            }
        });
        btn19.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (btn19.isChecked()) {
                    showInterstitial();
                    tone2.start();
                    tone2.setVolume(90, 90);
                    tone2.setLooping(false);
                    btn17.setChecked(false);
                    btn22.setChecked(false);
                    if (tone1.isPlaying() && tone1 != null) {
                        tone1.pause();
                    }
                    if (tone3.isPlaying() && tone3 != null) {
                        tone3.pause();
                    }
                } else {
                    tone2.pause();
                }
                SharedPreferences preferences = getSharedPreferences("guiBatTatY", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("TTONY", btn19.isChecked());
                editor.commit();
            }
        });
        btn22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Works like the two handlers above, but this branch makes no showInterstitial
                // call.
                if (btn22.isChecked()) {
                    tone3.start();
                    tone3.setVolume(90, 90);
                    tone3.setLooping(false);
                    btn17.setChecked(false);
                    btn19.setChecked(false);
                    if (tone2.isPlaying() && tone2 != null) {
                        tone2.pause();
                    }
                    if (tone1.isPlaying() && tone1 != null) {
                        tone1.pause();
                    }
                } else {
                    tone3.pause();
                }
                SharedPreferences preferences = getSharedPreferences("guiBatTatZ", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("TTONZ", btn22.isChecked());
                editor.commit();
            }
        });
    }

    /**
     * Uses reflection to force ViewConfiguration's private sHasPermanentMenuKey flag to false. Any
     * failure, such as the field not existing on a platform build, is printed and ignored, leaving
     * the menu as the system chose.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the more-apps and rate items show the same toast and call the same
        // StoreLinks.goToApp. Unknown ids fall through to the superclass, which returns false.
        switch (item.getItemId()) {
            case R.id.main_action_share:
                StoreLinks.shareLinkGP(this);
                return true;
            case R.id.action_moreapp:
                Toast.makeText(this, "If you like this app, please rate 5* for us. Thanks!", Toast.LENGTH_LONG).show();
                StoreLinks.goToApp(this);
                return true;
            case R.id.tai_trang:
                StoreLinks.goToStore(this);
                return true;
            case R.id.action_rate:
                Toast.makeText(this, "If you like this app, please rate 5* for us. Thanks!", Toast.LENGTH_LONG).show();
                StoreLinks.goToApp(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.antimouse, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // While rateChoice is 1 the first press only opens the dialog and the activity stays.
        // After No sets 2, the next press calls super and normally finishes the screen.
        if (rateChoice == 1) {
            dialogRate();
        } else {
            super.onBackPressed();
        }
        try {
            // Runs on every back press, whether or not the dialog was shown, so pressing back
            // always silences the tones. Any exception from a player is swallowed.
            if (tone2.isPlaying() && tone2 != null) {
                tone2.pause();
            }
            if (tone1.isPlaying() && tone1 != null) {
                tone1.pause();
            }
            if (tone3.isPlaying() && tone3 != null) {
                tone3.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause. The tones are paused too, so no sound
        // continues once the screen is left.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        try {
            if (tone2.isPlaying() && tone2 != null) {
                tone2.pause();
            } if (tone1.isPlaying() && tone1 != null) {
                tone1.pause();
            } if (tone3.isPlaying() && tone3 != null) {
                tone3.pause();
            }
        } catch (Exception e) {

        }
    }

    private void showInterstitial() {
        // If no ad has finished loading yet, nothing is shown and a load is started instead. A
        // toggle checked early may therefore show no ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    private void requestNewInterstitial() {
        // Requesting only when neither loading nor loaded keeps repeated calls from the listeners
        // and onAdClosed from starting overlapping loads.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before super.onDestroy so it holds no reference to this activity,
        // and the three tones free their native players.
        if (mAdView != null) {
            mAdView.destroy();
        }
        tone1.release();
        tone2.release();
        tone3.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Builds and shows the dialog each time it is called. The choice is kept only in rateChoice,
     * which is not saved, so a new activity instance starts at 1 again.
     */
    public void dialogRate() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Hair Clipper")
                .setMessage("Poke your friends with hair clipper brought laughter all day long !!!")
                        //set positive button
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes keeps rateChoice at 1, so after returning the next back press shows
                        // the dialog again.
                        rateChoice = 1;
                        StoreLinks.HairClipper(MouseActivity.this);
                    }
                })
                        //set negative button
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateChoice = 2;
                    }
                })
                .show();
    }
}
