/*
 * Starts the game until the Main scene shows, then taps fixed screen points to check each
 * main-menu button: play, sound, the info share column, exit with its popup, the check-in button
 * and the purchase that removes ads. Taps go through GameHost, which draws frames between steps.
 * Results are read from the active scene, GameRenderer's statics, the intents and dialogs
 * Robolectric records, and the save JSON in the activity's private preferences. @Before resets the
 * sound and ad statics the tests touch, since they outlive an activity.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torroro.ads.AdvtModuleParameters;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2-7: the main menu's buttons, each run from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class MainMenuTest {

    /**
     * The product id that the remove-ads button requests and that the test billing controller
     * completes.
     */
    private static final String REMOVE_ADS = "sku_feedthepenguin_removeads_1";
    // Button centres, from Main.Draw and Main.Share (the share column fully out).
    private static final int[] PLAY = {467, 370}, SOUND = {262, 315}, INFO = {77, 107}, EXIT = {264, 488},
            NO = {674, 404}, YES = {391, 406}, HEYZAP = {858, 66}, REMOVE = {493, 520},
            ANDROID = {76, 228}, FB = {76, 308}, MAIL = {76, 468};

    /**
     * Replaced by a second startMain in the exit test.
     */
    private GameHost host;

    @Before
    public void start() {
        GameRenderer.onSound = true;
        GameRenderer.resumeSound = false;
        AdvtModuleParameters.needToShowAds = true;
        host = startMain();
    }

    private static GameHost startMain() {
        GameHost h = new GameHost();
        assertTrue(h.until(Main.class, 10000));
        // One frame after Main appears, so the scene has drawn once and can take taps.
        h.frame();
        return h;
    }

    private void tap(int[] p) {
        host.tap(p[0], p[1]);
    }

    private SharedPreferences prefs() {
        return host.activity.getPreferences(Activity.MODE_PRIVATE);
    }

    private JSONObject save() throws JSONException {
        // With the empty default, the JSONObject constructor throws when nothing was saved,
        // failing the test.
        return new JSONObject(prefs().getString("Save", ""));
    }

    @Test
    public void playOpensTheDoorScreen() {
        tap(PLAY);
        assertTrue(host.scene() instanceof MainDoor);
    }

    @Test
    public void soundButtonTogglesTheMusicAndTheSettingIsSaved() throws JSONException {
        // Music plays from the start because @Before set onSound.
        assertTrue(GameRenderer.fon.isPlaying());
        tap(SOUND);
        assertFalse(GameRenderer.onSound);
        assertFalse(GameRenderer.fon.isPlaying());
        tap(SOUND);
        assertTrue(GameRenderer.onSound);
        assertTrue(GameRenderer.fon.isPlaying());
        // The third tap leaves sound off; finishing the activity must write the save, which then
        // records false.
        tap(SOUND);
        host.activity.finish();
        assertFalse(save().getBoolean("onSound"));
    }

    @Test
    public void infoSharesToMarketWebAndMailThenHides() {
        tap(INFO);
        // 35 frames let the share column slide fully out, where the tap points expect it.
        host.frames(35);
        tap(ANDROID);
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://search?q="));

        tap(FB);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The share page loads in a WebView, the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.studio.example/r.php?s=fb&n=4&p=31", shadowOf(web).getLastLoadedUrl());
        host.frame();
        // While the dialog shows, the next frame mutes sound and stops the music; closing it with
        // back turns sound on again.
        assertFalse(GameRenderer.onSound);
        assertFalse(GameRenderer.fon.isPlaying());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(GameRenderer.onSound);

        tap(MAIL);
        Intent mail = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support-android@studio.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // A second INFO tap and 25 frames hide the column, after which MAIL's point hits nothing
        // and no intent starts.
        tap(INFO);
        host.frames(25);
        tap(MAIL);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void exitPopupNoBackYesAndBackExits() {
        Main main = (Main) host.scene();
        tap(EXIT);
        assertTrue(main.showPopup);
        tap(NO);
        assertFalse(main.showPopup);
        tap(EXIT);
        // Back with the popup open only closes it and does not finish the activity.
        host.back();
        assertFalse(main.showPopup);
        assertFalse(host.activity.isFinishing());
        tap(EXIT);
        tap(YES);
        assertTrue(host.activity.isFinishing());
        // Exiting sets firstLaunchAppActivated in the activity's preferences.
        assertTrue(prefs().getBoolean("firstLaunchAppActivated", false));

        // A fresh Main with no popup: back alone finishes it, and the flag stays set.
        host = startMain();
        host.back();
        assertTrue(host.activity.isFinishing());
        assertTrue(prefs().getBoolean("firstLaunchAppActivated", false));
    }

    @Test
    public void checkInSendsTheGamesMessage() {
        // The check-in writes exactly one message under the tag read below.
        tap(HEYZAP);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Heyzap");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.endsWith("Feed The Penguin is worth to check in."));
    }

    @Test
    public void removeAdsUnpaidChangesNothingPurchaseRemovesAdsAndIsSaved() throws JSONException {
        final List<String> asked = new ArrayList<String>();
        // Only onRequestPurchaseResponse counts here: it records the item of every purchase
        // request sent.
        BillingController.registerObserver(new AbstractBillingObserver(host.activity) {
            @Override
            public void onBillingChecked(boolean supported) {
            }

            @Override
            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
            }

            @Override
            public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
                asked.add(itemId);
            }
        });
        tap(REMOVE);
        assertEquals(1, asked.size());
        assertEquals(REMOVE_ADS, asked.get(0));
        assertFalse(GameRenderer.removeAdsOn);
        // An unpaid request changes nothing, so a second tap sends a second request.
        tap(REMOVE);
        assertEquals(2, asked.size());

        // Completing the purchase sets removeAdsOn and clears needToShowAds; after that the button
        // sends no request.
        BillingController.completeTestPurchase(REMOVE_ADS);
        assertTrue(GameRenderer.removeAdsOn);
        assertFalse(AdvtModuleParameters.needToShowAds);
        tap(REMOVE);
        assertEquals(2, asked.size());
        // Pause writes the save, which must now hold removeAds true.
        host.controller.pause();
        assertTrue(save().getBoolean("removeAds"));
    }
}
