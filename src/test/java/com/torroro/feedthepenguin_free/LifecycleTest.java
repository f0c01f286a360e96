/*
 * Drives the game activity under Robolectric to check that player progress, held in GameRenderer's
 * static fields, is written as JSON under "Save" in the activity's private preferences and read
 * back at the next launch, and that pause mutes sound while resume restores it. The helpers share
 * one fixed set of values: setProgress writes them, assertProgress checks them, and assertDefaults
 * checks what a launch with no readable save leaves. The progress lives in statics that outlive an
 * activity, so each test sets what it relies on before launching, and a launch either reloads or
 * resets them.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 18 and 19: progress saved and loaded across launches, the app's pause and resume; and the
 * progress JSON (getJSON/setJSON) they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class LifecycleTest {

    /**
     * Only create is run, without start or resume, so onCreate alone must load the save or set the
     * defaults.
     */
    private static HungryPenguinActivity launch() {
        return Robolectric.buildActivity(HungryPenguinActivity.class).create().get();
    }

    /**
     * Every value differs from those assertDefaults expects, so a reset and a reload can be told
     * apart. Indices 5 and 19 are the last room and level, as ObstaclesTest walks rooms 1 to 6 and
     * levels 1 to 20.
     */
    private static void setProgress() {
        GameRenderer.Rate = 9;
        GameRenderer.removeAdsOn = true;
        GameRenderer.openRoomLevel[0][1] = true;
        GameRenderer.openRoomLevel[5][19] = true;
        GameRenderer.doneRoomLevel[3][12] = true;
        GameRenderer.openLamp[2][7] = 3;
    }

    /**
     * The two cells checked as false catch a load that sets whole rows or copies one array into
     * the other.
     */
    private static void assertProgress() {
        assertEquals(9, GameRenderer.Rate);
        assertTrue(GameRenderer.removeAdsOn);
        assertTrue(GameRenderer.openRoomLevel[0][1]);
        assertTrue(GameRenderer.openRoomLevel[5][19]);
        assertFalse(GameRenderer.openRoomLevel[1][0]);
        assertTrue(GameRenderer.doneRoomLevel[3][12]);
        assertFalse(GameRenderer.doneRoomLevel[0][0]);
        assertEquals(3, GameRenderer.openLamp[2][7]);
    }

    /**
     * After a launch with nothing to load: Rate 2, ads on, and only room 0 level 0 open.
     */
    private static void assertDefaults() {
        assertEquals(2, GameRenderer.Rate);
        assertFalse(GameRenderer.removeAdsOn);
        assertTrue(GameRenderer.openRoomLevel[0][0]);
        assertFalse(GameRenderer.openRoomLevel[0][1]);
        assertFalse(GameRenderer.openRoomLevel[1][0]);
    }

    @Test
    public void firstLaunchThenProgressSavedOnPauseAndDestroyIsLoadedAtNextLaunch() throws JSONException {
        GameHost host = new GameHost();
        assertTrue(host.until(Main.class, 10000));
        assertDefaults();
        setProgress();
        // The lamp is 0 when pause saves and 3 again before stop and destroy, so the 3 the next
        // launch must show proves a later save replaced the one made at pause.
        GameRenderer.openLamp[2][7] = 0;
        host.controller.pause();
        // With the empty default, the JSONObject constructor throws if pause wrote nothing, which
        // fails the test.
        JSONObject save = new JSONObject(host.activity.getPreferences(Activity.MODE_PRIVATE).getString("Save", ""));
        assertEquals(9, save.getInt("rate"));
        GameRenderer.openLamp[2][7] = 3;
        host.controller.stop().destroy();

        // A launch resets the statics when no save can be read (see
        // garbageSaveKeepsTheDefaultsAtLaunch), so the progress seen here comes from the stored
        // save.
        launch();
        assertProgress();
    }

    @Test
    public void pauseStopsLoopsAndMutesResumeRestoresSound() {
        GameRenderer.onSound = true;
        GameRenderer.resumeSound = false;
        GameHost host = new GameHost();
        assertTrue(host.until(Main.class, 10000));
        final List<Integer> stopped = new ArrayList<Integer>();
        Sound sound = new Sound() {
            @Override
            public void stopSound(int index) {
                // A stop made with sound already off does nothing (see Sound.stopSound).
                if (GameRenderer.onSound) {
                    stopped.add(index);
                }
            }
        };
        sound.initSounds(host.activity);
        GameRenderer.mSound = sound;

        host.controller.pause();
        // Pause stops loops 11, 15 and 9 in that order before muting, then sets resumeSound so
        // that resume knows to turn sound back on.
        assertEquals(Arrays.asList(11, 15, 9), stopped);
        assertFalse(GameRenderer.onSound);
        assertTrue(GameRenderer.resumeSound);
        host.frame();
        assertFalse(GameRenderer.fon.isPlaying());
        // The save made on pause keeps the player's setting, not the mute.
        assertTrue(host.activity.getPreferences(Activity.MODE_PRIVATE).getString("Save", "").contains("\"onSound\":true"));

        // Resume turns sound on because resumeSound was set, and clears that flag so a later
        // resume leaves sound as it is.
        host.controller.resume();
        assertTrue(GameRenderer.onSound);
        assertFalse(GameRenderer.resumeSound);
        host.frame();
        assertTrue(GameRenderer.fon.isPlaying());
    }

    @Test
    public void progressJsonRoundTripsEveryField() throws JSONException {
        HungryPenguinActivity activity = launch();
        // onSound is flipped between getJSON and setJSON, which shows the round trip carries the
        // sound setting as well.
        GameRenderer.onSound = false;
        setProgress();
        String json = activity.getJSON();
        GameRenderer.onSound = true;
        // This second launch finds no save and resets the statics to defaults, so only setJSON can
        // bring the values back.
        launch();
        assertDefaults();
        // The values land in GameRenderer's statics whichever activity instance reads the JSON.
        activity.setJSON(json);
        assertFalse(GameRenderer.onSound);
        assertProgress();
    }

    @Test
    public void saveMissingAKeyThrowsAfterOverwritingEarlierFields() throws JSONException {
        HungryPenguinActivity activity = launch();
        JSONObject save = new JSONObject(activity.getJSON());
        // rate is changed and openLamp dropped: setJSON reads rate before it reaches the missing
        // key, so the exception comes with Rate already 7 and nothing rolled back.
        save.put("rate", 7);
        save.remove("openLamp");
        try {
            activity.setJSON(save.toString());
            fail("no JSONException");
        } catch (JSONException expected) {
            assertEquals(7, GameRenderer.Rate);
        }
    }

    @Test
    public void garbageSaveKeepsTheDefaultsAtLaunch() {
        GameRenderer.Rate = 9;
        // This activity is never created; it only reaches the same private preferences, where a
        // JSON object with no closing brace is stored.
        Robolectric.buildActivity(HungryPenguinActivity.class).get()
                .getPreferences(Activity.MODE_PRIVATE).edit().putString("Save", "{\"rate\": 5").commit();
        // The launch must survive the parse failure and leave the defaults, which includes
        // bringing Rate from 9 back to 2.
        launch();
        assertDefaults();
    }
}
