/*
 * Plays levels end to end through GameHost. Shared static helpers, also used by other test
 * classes, start the game to the main menu, open room 1's level screen, drag path points and run
 * frames until the penguin finishes. The tests cover the tutorial and its skip, dragging and
 * restarting, a failed level with replay and menu, and a completed level with its lamp animation,
 * save data, sharing and next. They also cover pause by button and by back key, and the sound
 * buttons. The before-step sets the sound and ad statics each test depends on.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torroro.ads.AdvtModuleParameters;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10, 11, 13, 14 and 16, and the level's sound buttons (job 3), played from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class LevelPlayTest {

    // Room buttons, from Room.Draw, Pause, LevelFailed and LevelCompleted.
    static final int[] PLAY = {58, 544}, SOUND = {786, 45}, RESTART = {872, 45}, PAUSE = {958, 45},
            SKIP = {907, 531}, NEXT = {762, 457};

    private GameHost host;

    @Before
    public void statics() {
        GameRenderer.onSound = true;
        GameRenderer.resumeSound = false;
        AdvtModuleParameters.needToShowAds = true;
    }

    /** Starts the game up to the main menu. */
    static GameHost start() {
        // Allows up to 10000 ms of game time for the start-up scenes to reach the main menu, and
        // fails the test otherwise.
        GameHost h = new GameHost();
        assertTrue(h.until(Main.class, 10000));
        return h;
    }

    /** Main menu Play, then door 1: room 1's level screen. */
    static void levels(GameHost h) {
        h.tap(467, 370);
        h.tap(180, 340);
    }

    static GameHost levelScreen() {
        GameHost h = start();
        levels(h);
        return h;
    }

    static Room room(GameHost h) {
        return (Room) h.scene();
    }

    static void tap(GameHost h, int[] p) {
        h.tap(p[0], p[1]);
    }

    /** Drags path points: per point its default x, y then target x, y (grabbed 15 below right). */
    static void solve(GameHost h, int... xy) {
        // Each group of four values is one point: solve(h, 516, 297, 555, 488) drags from 531,312
        // to 570,503.
        for (int i = 0; i < xy.length; i += 4) {
            h.drag(xy[i] + 15, xy[i + 1] + 15, xy[i + 2] + 15, xy[i + 3] + 15);
        }
    }

    /** Frames until the penguin of the shown room reaches the path's end. */
    static void walk(GameHost h) {
        Room r = room(h);
        // Allows at most 20000 ms of game time, after which the assertion fails if the end wasn't
        // reached.
        for (int t = 0; t < 20000 && !r.Penguin.finish; t += GameHost.FRAME_MS) {
            h.frame();
        }
        assertTrue(r.Penguin.finish);
    }

    private Room level2() {
        host = levelScreen();
        // Level 2 is opened in the statics first, so its tile at 537,160 accepts the tap.
        GameRenderer.openRoomLevel[0][1] = true;
        host.tap(537, 160);
        return room(host);
    }

    @Test
    public void tutorialHandDragsAndPlaysThenFinishOrSkipGoesToLevelOne() {
        host = levelScreen();
        // 347,165 is the tutorial tile, level 0.
        host.tap(347, 165);
        Room tutorial = room(host);
        assertEquals(0, tutorial.nlevel);
        float y0 = tutorial.mPath.points[1].y;
        boolean walked = false;
        // The tutorial plays itself: frames run until the scene changes, noting whether the
        // penguin ever set off.
        for (int t = 0; t < 15000 && host.scene() == tutorial; t += GameHost.FRAME_MS) {
            host.frame();
            walked |= GameRenderer.startP;
        }
        assertTrue(walked);
        // The hand moved path point 1 more than 150 up.
        assertTrue(tutorial.mPath.points[1].y < y0 - 150);
        assertEquals(1, room(host).nlevel);

        // Back brings up the pause popup, whose Select level returns to the level screen.
        host.back();
        host.tap(317, 376); // Select level
        host.tap(347, 165);
        assertEquals(0, room(host).nlevel);
        tap(host, SKIP);
        assertEquals(1, room(host).nlevel);
    }

    @Test
    public void dragPlayWalksEatsAndLightsRestartStartsOver() {
        Room r = level2();
        solve(host, 516, 297, 555, 488);
        tap(host, PLAY);
        // Runs until the first food is eaten, or until the end if none is.
        while (r.Penguin.collect == 0 && !r.Penguin.finish) {
            host.frame();
        }
        assertTrue(GameRenderer.startP);
        tap(host, RESTART);
        assertFalse(GameRenderer.startP);
        assertEquals(0, r.Penguin.collect);
        // Restart puts the penguin back at its starting x.
        assertEquals(r.Penguin.xP0, r.Penguin.xP, 0f);
        for (Candy c : r.Candy) {
            assertFalse(c.state);
        }

        solve(host, 516, 297, 555, 488);
        // Tapping the penguin starts the walk just as Play does.
        host.tap(153, 188); // the penguin
        walk(host);
        assertEquals(r.N_COLLECT, r.Penguin.collect);
        assertEquals(3, r.Penguin.lamp);
        for (Lamp l : r.Lamp) {
            assertTrue(l.state);
        }
    }

    @Test
    public void foodLeftShowsFailedPopupReplayAndMenu() {
        Room r = level2();
        tap(host, PLAY);
        walk(host);
        assertTrue(r.showPopup);
        assertTrue(r.Penguin.collect < r.N_COLLECT);
        assertFalse(r.popupLevelNext || r.popupLevelNew || r.popupLevelFin);
        // A failed level is not marked done.
        assertFalse(GameRenderer.doneRoomLevel[0][1]);

        host.tap(659, 457); // Replay
        assertFalse(r.showPopup);
        assertFalse(r.Penguin.finish);
        tap(host, PLAY);
        walk(host);
        host.tap(371, 457); // Menu
        assertTrue(host.scene() instanceof MainLevel);
    }

    /**
     * The WebView is the first child of the dialog's content; the Robolectric shadow reports the
     * last url passed to loadUrl.
     */
    private static String url(Dialog d) {
        return shadowOf((WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl();
    }

    @Test
    public void allFoodEatenCompletesLightsLampsSavesSharesReplayAndNext() throws JSONException {
        host = levelScreen();
        host.tap(347, 165);
        // Skipping lands on level 1, which this drag solves.
        tap(host, SKIP);
        Room r = room(host);
        solve(host, 519, 339, 469, 193);
        tap(host, PLAY);
        walk(host);
        assertTrue(r.popupLevelNext);
        // The lamps light one by one after the popup shows: none at first, one after 1000 ms and
        // all three by 2500 ms.
        assertEquals(0, r.ilamp);
        host.waitMs(1000);
        assertEquals(1, r.ilamp);
        host.waitMs(1500);
        assertEquals(3, r.ilamp);
        assertEquals(4, GameRenderer.Rate);
        assertTrue(GameRenderer.doneRoomLevel[0][0]);
        assertEquals(3, GameRenderer.openLamp[0][0]);
        assertTrue(GameRenderer.openRoomLevel[0][1]);
        // The save is read back from the activity's private preferences as JSON, which checks that
        // the result was stored and not only kept in the statics.
        JSONObject save = new JSONObject(host.activity.getPreferences(Activity.MODE_PRIVATE).getString("Save", ""));
        assertEquals(4, save.getInt("rate"));
        assertEquals(3, save.getJSONArray("openLamp").getJSONObject(0).getInt("oP00"));
        assertTrue(save.getJSONArray("openRoomLevel").getJSONObject(0).getBoolean("oRL01"));

        host.tap(378, 308); // Mail
        // The mail button starts an ACTION_SEND activity, which Robolectric records instead of
        // launching.
        Intent mail = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("I passed 1 in the Room 1"));
        host.tap(508, 308); // Fb
        // Each share button opens a dialog whose WebView loads a share url; each dialog is closed
        // before the next button is tapped.
        Dialog fb = ShadowDialog.getLatestDialog();
        assertEquals("http://www.studio.example/r.php?s=fbapps&n=4&p=31", url(fb));
        fb.dismiss();
        host.tap(638, 308); // Tw
        assertEquals("http://www.studio.example/r.php?s=tw&n=4&p=31", url(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        host.tap(514, 457); // Replay
        assertFalse(r.showPopup);
        tap(host, PLAY);
        walk(host);
        assertTrue(r.popupLevelNext);
        // Next goes on to level 2 of the same room.
        tap(host, NEXT);
        assertEquals(2, room(host).nlevel);
    }

    @Test
    public void pauseByButtonOrBackResumeRestartSelectLevelMainMenu() {
        Room r = level2();
        tap(host, PLAY);
        // Twenty frames of walking before the pause, so the penguin has moved off its start.
        host.frames(20);
        tap(host, PAUSE);
        assertTrue(r.showPopup);
        float x = r.Penguin.xP;
        host.frames(20);
        // While paused, the penguin doesn't move at all.
        assertEquals(x, r.Penguin.xP, 0f);
        host.tap(354, 224); // Resume
        assertFalse(r.showPopup);
        host.frames(20);
        assertNotEquals(x, r.Penguin.xP, 0f);

        // The back key opens the same pause popup as the button.
        host.back();
        assertTrue(r.showPopup);
        host.tap(654, 287); // Restart level
        assertFalse(r.showPopup);
        assertFalse(GameRenderer.startP);
        assertEquals(r.Penguin.xP0, r.Penguin.xP, 0f);

        host.back();
        host.tap(317, 376); // Select level
        assertTrue(host.scene() instanceof MainLevel);
        // Reopens level 2 to reach the pause popup's Main menu.
        host.tap(537, 160);
        host.back();
        host.tap(566, 452); // Main menu
        assertTrue(host.scene() instanceof Main);
    }

    @Test
    public void levelAndPausePopupSoundButtonsToggleTheMusic() {
        level2();
        // Entering a level with sound on starts the background music.
        assertTrue(GameRenderer.bg.isPlaying());
        tap(host, SOUND);
        assertFalse(GameRenderer.onSound);
        assertFalse(GameRenderer.bg.isPlaying());
        tap(host, SOUND);
        assertTrue(GameRenderer.onSound);
        assertTrue(GameRenderer.bg.isPlaying());

        // Back opens the pause popup, whose Sound button toggles the same flag and the music.
        host.back();
        host.tap(752, 423); // the popup's Sound
        assertFalse(GameRenderer.onSound);
        assertFalse(GameRenderer.bg.isPlaying());
        host.tap(752, 423);
        assertTrue(GameRenderer.onSound);
    }
}
