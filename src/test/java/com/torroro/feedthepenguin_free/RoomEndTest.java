/*
 * Checks what a finished level does to shared progress. finish() builds a room, sets its penguin
 * done with a food shortfall and a lamp count, and draws one frame. The test then reads the popup
 * flags and GameRenderer's static arrays and Rate, which are indexed [room - 1][level - 1].
 * lamps() seeds a room's other levels so that one finish just misses or just reaches that room's
 * lamp total.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torroro.ads.AdvtModuleParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 15, played, and the rules of the end of a level (Room.Draw after the penguin finishes), on
 * rooms set up directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class RoomEndTest {

    private GameHost host;

    @Before
    public void start() {
        // Runs before each test, so sound and ads start on in every test.
        GameRenderer.onSound = true;
        AdvtModuleParameters.needToShowAds = true;
        host = LevelPlayTest.start();
    }

    /** Shows a room whose penguin has finished with food missing and lamps lit, for one frame. */
    static Room finish(GameHost host, int nroom, int level, int missing, int lamps) {
        Room r = new Room(host.activity, nroom, level);
        host.renderer.setScene(r);
        r.Penguin.finish = true;
        // Missing 0 is a full clear; any shortfall is a failure whatever the lamps.
        r.Penguin.collect = r.N_COLLECT - missing;
        r.Penguin.lamp = lamps;
        // The end rules act during this frame, so callers read the flags after it.
        host.frame();
        return r;
    }

    /** Gives room r's levels other than level 7 lamps adding up to total, three at most each. */
    private static void lamps(int r, int total) {
        for (int i = 0; i < 20; i++) {
            // Index 6 (level 7) stays 0 for finish to fill. The others take up to 3 each until the
            // total runs out, e.g. 36 gives 3 to indexes 0-5 and 7-12.
            GameRenderer.openLamp[r - 1][i] = i == 6 ? 0 : Math.max(0, Math.min(3, total));
            total -= GameRenderer.openLamp[r - 1][i];
        }
    }

    @Test
    public void reachingTheRoomsLampTotalOpensTheNextRoomAndNextGoesToTheDoors() {
        for (int i = 0; i < 19; i++) {
            GameRenderer.openRoomLevel[0][i] = true;
            GameRenderer.doneRoomLevel[0][i] = true;
            GameRenderer.openLamp[0][i] = 2;
        }
        GameRenderer.openRoomLevel[0][19] = true;
        LevelPlayTest.levels(host);
        host.tap(909, 390); // level 20, the list scrolled to its end
        Room r = LevelPlayTest.room(host);
        assertEquals(20, r.nlevel);
        LevelPlayTest.solve(host, 303, 362, 276, 516, 493, 347, 500, 523, 683, 332, 672, 478);
        LevelPlayTest.tap(host, LevelPlayTest.PLAY);
        LevelPlayTest.walk(host);
        // 41 is the 38 from the 19 levels above plus 3 from this play. That passes room 1's total
        // of 40, so room 2 opens.
        assertEquals(41, r.nlamp);
        assertTrue(r.popupLevelNew);
        assertTrue(GameRenderer.openRoomLevel[1][0]);
        LevelPlayTest.tap(host, LevelPlayTest.NEXT);
        assertTrue(host.scene() instanceof MainDoor);
        host.tap(470, 340); // door 2
        assertTrue(host.scene() instanceof MainLevel);
    }

    @Test
    public void failedChangesNothingCompleteMarksDoneOpensNextAndKeepsBestLamps() {
        // Room 1, level 2 (index 1) with one food missing fails even with three lamps.
        Room r = finish(host, 1, 2, 1, 3);
        assertTrue(r.showPopup);
        assertFalse(r.popupLevelNext || r.popupLevelNew || r.popupLevelFin);
        assertFalse(GameRenderer.doneRoomLevel[0][1]);
        assertFalse(GameRenderer.openRoomLevel[0][2]);
        assertEquals(0, GameRenderer.openLamp[0][1]);

        r = finish(host, 1, 2, 0, 2);
        assertTrue(r.popupLevelNext);
        assertTrue(GameRenderer.doneRoomLevel[0][1]);
        assertTrue(GameRenderer.openRoomLevel[0][2]);
        assertEquals(2, GameRenderer.openLamp[0][1]);
        // A worse clear keeps the best count, 2; a better one raises it to 3.
        finish(host, 1, 2, 0, 1);
        assertEquals(2, GameRenderer.openLamp[0][1]);
        r = finish(host, 1, 2, 0, 3);
        assertEquals(3, GameRenderer.openLamp[0][1]);
        host.tap(265, 457); // Menu
        assertTrue(host.scene() instanceof MainLevel);
    }

    @Test
    public void rateGrowsByTwoOnlyOnAFirstFullClearUpTo100() {
        GameRenderer.Rate = 10;
        finish(host, 2, 3, 1, 3);
        assertEquals(10, GameRenderer.Rate);
        // The first full clear adds 2 even with one lamp; clearing the level again at 209 adds
        // nothing.
        finish(host, 2, 3, 0, 1);
        assertEquals(12, GameRenderer.Rate);
        finish(host, 2, 3, 0, 3);
        assertEquals(12, GameRenderer.Rate);
        // At the next first clear, 99 + 2 = 101 is held to 100.
        GameRenderer.Rate = 99;
        finish(host, 2, 4, 0, 3);
        assertEquals(100, GameRenderer.Rate);
    }

    @Test
    public void eachRoomsLampTotalOpensTheNextRoomOnceAtAnyLevel() {
        int[] totals = {40, 43, 46, 49, 52};
        for (int r = 1; r <= 5; r++) {
            // total - 4 plus level 7's 3 lamps is one short, e.g. 39 of room 1's 40;
            // openRoomLevel[r] is the next room.
            lamps(r, totals[r - 1] - 4);
            Room room = finish(host, r, 7, 0, 3);
            assertTrue(room.popupLevelNext);
            assertFalse(GameRenderer.openRoomLevel[r][0]);
            // One more lamp reaches the total exactly: 37 + 3 = 40 for room 1.
            lamps(r, totals[r - 1] - 3);
            room = finish(host, r, 7, 0, 3);
            assertEquals(totals[r - 1], room.nlamp);
            assertTrue(room.popupLevelNew);
            assertTrue(GameRenderer.openRoomLevel[r][0]);
            // With the next room already open, the same clear gives the Next popup again.
            assertTrue(finish(host, r, 7, 0, 3).popupLevelNext);
        }
    }

    @Test
    public void levelTwentyShortOfTheTotalOrInRoomSixGivesTheFinalPopup() {
        // 36 + 3 = 39, short of 40, so level 20 gives the final popup instead of opening room 2.
        lamps(1, 36);
        Room r = finish(host, 1, 20, 0, 3);
        assertTrue(r.popupLevelFin);
        assertFalse(r.popupLevelNext || r.popupLevelNew);
        assertFalse(GameRenderer.openRoomLevel[1][0]);
        // 57 gives 3 to every other level of room 6, yet level 20 there still gives the final
        // popup.
        lamps(6, 57);
        assertTrue(finish(host, 6, 19, 0, 3).popupLevelNext);
        assertTrue(finish(host, 6, 20, 0, 3).popupLevelFin);
        host.tap(351, 457); // the final popup's Menu
        assertTrue(host.scene() instanceof MainLevel);
    }
}
