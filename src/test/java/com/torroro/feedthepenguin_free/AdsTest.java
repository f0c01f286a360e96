/*
 * Robolectric tests of the banner layout and the full-screen ad requests, driven through GameHost
 * from the main menu. The before-step turns the sound and ad flags on and runs async tasks inline,
 * so the banner request completes within the frames a test draws. One test follows the banner from
 * setup, through the level screen, into level 5 and the dialog shown after its walk. One checks
 * that the banner stays hidden in the tutorial and when ads are removed. One counts the
 * full-screen ad requests in the analytics log over several finished levels.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smaato.soma.BannerView;
import com.torroro.ads.AdvtModuleParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 17: the ad banner, the specials or stats dialog and the full-screen ad requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class AdsTest {

    private GameHost host;

    @Before
    public void statics() {
        GameRenderer.onSound = true;
        AdvtModuleParameters.needToShowAds = true;
        AdvtModuleParameters.needToWaitAds = true;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the banner request, in step
        host = LevelPlayTest.start();
    }

    /**
     * Counts the analytics log entries whose message starts with the full-screen ad space request,
     * so the result grows over a whole test.
     */
    private static int fullScreenAsks() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            n += item.msg.startsWith("getAd space_blockade") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannerSetUpAtTheMenuShownInLevelsAndFifthLevelShowsTheDialog() {
        FrameLayout ads = AdvtModuleParameters.adsLayout;
        assertSame(HungryPenguinActivity.mLayout, ads.getParent());
        // After two frames the ad module has finished setting up: it is flagged ready, the wait
        // flag is cleared and the banner is in place, yet the banner stays hidden on the menu.
        host.frames(2);
        assertTrue(AdvtModuleParameters.readyToGo);
        assertTrue(ads.findViewById(1007) instanceof BannerView);
        assertFalse(AdvtModuleParameters.needToWaitAds);
        assertEquals(View.GONE, ads.getVisibility());
        LevelPlayTest.levels(host);
        assertEquals(View.GONE, ads.getVisibility());

        // Opening level 5 in the statics lets the tap enter it without playing levels 1 to 4
        // first.
        GameRenderer.openRoomLevel[0][4] = true;
        host.tap(344, 357); // level 5
        assertEquals(View.VISIBLE, ads.getVisibility());
        LevelPlayTest.solve(host, 519, 339, 511, 515);
        LevelPlayTest.tap(host, LevelPlayTest.PLAY);
        LevelPlayTest.walk(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick(); // the first button after the background
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bannerHiddenInTheTutorialAndWhenAdsAreRemoved() {
        host.renderer.setScene(new Room(host.activity, 1, 0));
        assertEquals(View.GONE, AdvtModuleParameters.adsLayout.getVisibility());
        // With removeAdsOn set, the banner stays gone even in a normal level, not only in the
        // tutorial.
        GameRenderer.removeAdsOn = true;
        host.renderer.setScene(new Room(host.activity, 1, 4));
        assertEquals(View.GONE, AdvtModuleParameters.adsLayout.getVisibility());
    }

    @Test
    public void everyThirdLevelAsksOnceForAFullScreenAdWhileAdsAreOn() {
        // Finishing level 3 gives one request within a few frames. Level 4 adds none, and level 6,
        // also a multiple of three, adds none once needToShowAds is off.
        RoomEndTest.finish(host, 1, 3, 0, 3);
        host.frames(5);
        assertEquals(1, fullScreenAsks());
        RoomEndTest.finish(host, 1, 4, 0, 3);
        assertEquals(1, fullScreenAsks());
        AdvtModuleParameters.needToShowAds = false;
        RoomEndTest.finish(host, 1, 6, 0, 3);
        assertEquals(1, fullScreenAsks());
    }
}
