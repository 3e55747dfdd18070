/*
 * Runs MouseActivity under Robolectric, one freshly set-up activity per test. Each test checks
 * what the activity leaves behind: the private tone players and interstitial read by reflection,
 * the preference files, started intents, toasts and dialogs. Each toggle has its own tone, file
 * and key: tog17 uses tone1 and guiBatTatX/TTONX, tog19 uses tone2 and Y, and tog22 uses tone3 and
 * Z.
 */
package com.galtato.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MouseActivityTest {
    /**
     * Equals the link that StoreLinks builds for com.galtato.mouse; share, more-apps and rate all
     * lead here.
     */
    private static final String APP_PAGE = "https://play.google.com/store/apps/details?id=com.galtato.mouse";
    private static final String RATE = "If you like this app, please rate 5* for us. Thanks!";

    /** Host set-up: Robolectric's MediaPlayer plays only sources it has media info for. */
    @Before
    public void addToneMediaInfo() {
        // Media info is looked up by data source, so each string must match the URI the activity
        // sets; MediaInfo(1500, 0) gives a 1500 ms clip that prepares with no delay.
        for (int tone : new int[] {R.raw.hz1, R.raw.hz2, R.raw.hz3}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://com.galtato.mouse/" + tone),
                    new ShadowMediaPlayer.MediaInfo(1500, 0));
        }
    }

    private static ActivityController<MouseActivity> start() {
        // setup runs create, start and resume and makes the window visible, so each test begins
        // from a resumed activity whose first ad loads were already requested.
        return Robolectric.buildActivity(MouseActivity.class).setup();
    }

    private static boolean playing(MouseActivity activity, String tone) {
        // The field is read by name, so renaming tone1, tone2 or tone3 in the activity breaks
        // these tests at run time, not at compile time.
        return ((MediaPlayer) ReflectionHelpers.getField(activity, tone)).isPlaying();
    }

    private static SharedPreferences prefs(String file) {
        // Opens the same app-private files the activity writes; Robolectric gives each test a new
        // application, so values do not carry over between tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static boolean saved(String file, String key) {
        // A missing key reads as false, so a cleared flag and one never written look the same.
        return prefs(file).getBoolean(key, false);
    }

    private static InterstitialAd interstitial(MouseActivity activity) {
        return ReflectionHelpers.getField(activity, "mInterstitialAd");
    }

    private static ToggleButton toggle(MouseActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startsWithBannerTogglesSpinningImageAndAds() {
        MouseActivity activity = start().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNotNull(toggle(activity, R.id.tog17));
        assertNotNull(toggle(activity, R.id.tog19));
        assertNotNull(toggle(activity, R.id.tog22));
        assertNotNull(activity.findViewById(R.id.imageView).getAnimation());
        assertTrue(((AdView) activity.findViewById(R.id.ad_view)).isLoading());
        // The posted completion of the first interstitial load has already run during setup.
        assertTrue(interstitial(activity).isLoaded());
    }

    @Test
    public void tone17ShowsInterstitialThenTone19TakesOver() {
        MouseActivity activity = start().get();
        InterstitialAd interstitial = interstitial(activity);

        toggle(activity, R.id.tog17).performClick();
        assertTrue(playing(activity, "tone1"));
        // Loaded false with loading true means show ran and closed at once, and a new load began
        // that cannot finish before the main looper turns.
        assertFalse(interstitial.isLoaded());
        assertTrue(interstitial.isLoading());
        assertTrue(saved("guiBatTatX", "TTONX"));

        toggle(activity, R.id.tog19).performClick();
        // Turning tog19 on unchecks tog17, stops tone1 and clears its flag before saving its own.
        assertFalse(toggle(activity, R.id.tog17).isChecked());
        assertFalse(playing(activity, "tone1"));
        assertTrue(playing(activity, "tone2"));
        assertFalse(saved("guiBatTatX", "TTONX"));
        assertTrue(saved("guiBatTatY", "TTONY"));
    }

    @Test
    public void tone22PlaysWithoutInterstitial() {
        MouseActivity activity = start().get();
        toggle(activity, R.id.tog22).performClick();
        assertTrue(playing(activity, "tone3"));
        assertTrue(saved("guiBatTatZ", "TTONZ"));
        // Still loaded, because this toggle never shows the interstitial.
        assertTrue(interstitial(activity).isLoaded());

        // A second click on the same toggle turns it off, stopping its tone and clearing its flag.
        toggle(activity, R.id.tog22).performClick();
        assertFalse(playing(activity, "tone3"));
        assertFalse(saved("guiBatTatZ", "TTONZ"));
    }

    @Test
    public void savedToggleIsOnAgainAtNextStart() {
        // commit writes synchronously, so the flag is in place before setup reads it and restores
        // the toggle and its tone.
        prefs("guiBatTatY").edit().putBoolean("TTONY", true).commit();
        MouseActivity activity = start().get();
        assertTrue(toggle(activity, R.id.tog19).isChecked());
        assertTrue(playing(activity, "tone2"));
        assertFalse(toggle(activity, R.id.tog17).isChecked());
    }

    @Test
    public void menuSharesAndOpensStorePages() {
        MouseActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.main_action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(APP_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        for (int item : new int[] {R.id.action_moreapp, R.id.action_rate}) {
            // The reset makes the toast checked below the one this click raised;
            // getNextStartedActivity takes started intents in order, one per click.
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(item);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(APP_PAGE, view.getDataString());
            assertEquals(RATE, ShadowToast.getTextOfLatestToast());
        }

        shadowOf(activity).clickMenuItem(R.id.tai_trang);
        Intent maker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maker.getAction());
        // The pub:galtato part comes from the second dot-separated part of the package name.
        assertEquals("https://play.google.com/store/search?c=apps&q=pub:galtato", maker.getDataString());
    }

    @Test
    public void backShowsRateDialogUntilNo() {
        MouseActivity activity = start().get();
        toggle(activity, R.id.tog17).performClick();
        // Back with a tone on stops the tone and shows a dialog instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(playing(activity, "tone1"));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog passes button clicks to its listener through a posted message, so the looper
        // must run before the intent is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/search?c=apps&q=Hair%20Clipper", view.getDataString());
        // Yes does not switch the dialog off: the next back press builds a new one.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseStopsToneAndDestroyReleasesBannerAndTones() {
        ActivityController<MouseActivity> controller = start();
        MouseActivity activity = controller.get();
        AdView banner = activity.findViewById(R.id.ad_view);
        toggle(activity, R.id.tog17).performClick();
        controller.pause();
        assertFalse(playing(activity, "tone1"));
        controller.stop().destroy();
        assertFalse(banner.isLoading());
        // All three players end released, including the two that were never started.
        for (String tone : new String[] {"tone1", "tone2", "tone3"}) {
            MediaPlayer player = ReflectionHelpers.getField(activity, tone);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
