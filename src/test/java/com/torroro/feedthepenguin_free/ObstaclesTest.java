/*
 * Checks the level enemies as loaded from the level files into a Room: where their hit areas lie,
 * how animated ones move them, the hit-then-restart sequence, and the cockroach's and spider's
 * motion. load finds a type in the first level file that has it, builds that Room and records the
 * enemy's file position in x and y, which all test spots are offset from. at places both penguin
 * circles, and tick advances the main looper by one frame before drawing. The GameRenderer flags
 * startP, onPauseP, onRestartP and playP decide whether a draw moves or hits, so tests set them
 * around each draw and @Before clears them.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 12: the enemies of the level files. The rule tests take each enemy as LevelCreator wired it
 * into a Room, put the penguin's two circles (C1 radius 20, C2 radius 19) at chosen spots and draw
 * the enemy, moving the clock 17 ms per tick only where time matters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class ObstaclesTest {

    /**
     * Each name is both a level-file type and a public field of Room; the first thirteen line up
     * with EDGE, while Cockroach has no entry there.
     */
    private static final String[] TYPES = {"Outlet", "Shoe", "Pillow", "Plate", "Soap", "Sock", "Teapot",
            "Towel", "Umbrella", "Book", "Frame", "Glove", "Spider", "Cockroach"};
    /** Mid-height of the hit box's left edge (at the first frame), from the enemy's position. */
    private static final int[][] EDGE = {{34, 80}, {50, 51}, {29, 39}, {29, 53}, {23, 55}, {33, 47}, {29, 50},
            {13, 52}, {43, 50}, {0, 37}, {6, 41}, {20, 36}, {39, 53}};

    private final GameHost host = new GameHost();
    /**
     * Set by load; the penguin is read from it.
     */
    private Room room;
    /** The loaded enemy's position in its level file. */
    private float x, y;

    @Before
    public void statics() {
        GameRenderer.onPauseP = false;
        GameRenderer.onRestartP = false;
        GameRenderer.onStartP = false;
        GameRenderer.playP = false;
        // Action 1 is the released state (UP in PathTest), so no drag reaches a path.
        GameRenderer.touthAction = 1;
    }

    /** The enemy of the first level file that has the type, in a fresh Room; startP is set. */
    private IMyDraw load(String type) throws Exception {
        // Rooms 1 to 6 and levels 1 to 20 are scanned in order, so a type found in several files
        // is taken from the first.
        for (int r = 1; r <= 6; r++) {
            for (int l = 1; l <= 20; l++) {
                JSONArray enemies = LevelFilesTest.level(host.activity, r, l).getJSONArray("enemy");
                for (int i = 0; i < enemies.length(); i++) {
                    JSONObject e = enemies.getJSONObject(i);
                    if (e.getString("type").equalsIgnoreCase(type)) {
                        // optDouble gives NaN for a missing key, which would put every test spot
                        // at NaN.
                        x = (float) e.optDouble("x");
                        y = (float) e.optDouble("y");
                        room = new Room(host.activity, r, l);
                        // startP is set so the enemy's next draw may hit the penguin.
                        GameRenderer.startP = true;
                        // The Room field is looked up by the type's name, so TYPES must match
                        // those field names exactly.
                        return (IMyDraw) Room.class.getField(type).get(room);
                    }
                }
            }
        }
        throw new AssertionError("no level has " + type);
    }

    private static boolean state(IMyDraw enemy) throws ReflectiveOperationException {
        // Every enemy class has a public boolean state, which turns true once it has hit.
        return enemy.getClass().getField("state").getBoolean(enemy);
    }

    /** Puts both penguin circles at (px, py). */
    private void at(float px, float py) {
        room.Penguin.C1.x = room.Penguin.C2.x = px;
        room.Penguin.C1.y = room.Penguin.C2.y = py;
    }

    /** Moves the clock 17 ms and draws, as a frame does. */
    private void tick(IMyDraw... drawn) {
        // idleFor advances Robolectric's clock, so enemies animated by elapsed time move one
        // frame's worth.
        shadowOf(Looper.getMainLooper()).idleFor(GameHost.FRAME_MS, TimeUnit.MILLISECONDS);
        for (IMyDraw d : drawn) {
            d.Draw(host.gl);
        }
    }

    @Test
    public void routedIntoAPlateThePenguinExplodesAndTheLevelRestarts() {
        // Opens level 6 of room 1 (index 5) so its button can be tapped.
        GameRenderer.openRoomLevel[0][5] = true;
        assertTrue(host.until(Main.class, 10000));
        host.tap(467, 370); // Play
        host.tap(180, 340); // room 1
        host.tap(527, 365); // level 6
        room = (Room) host.scene();
        assertEquals(6, room.nlevel);
        host.drag(513, 468, 715, 545); // the path's point down through the plate at 675,459
        host.tap(58, 544); // Play
        Penguin p = room.Penguin;
        // Frames for up to 5 s until the penguin is hit.
        for (int t = 0; t < 5000 && !p.state; t += GameHost.FRAME_MS) {
            host.frame();
        }
        assertTrue(room.Plate.state);
        assertTrue(p.state);
        assertFalse(p.finish);
        // The plate leaves the penguin shown until the explosion reaches its fifth frame.
        assertFalse(p.frame);
        // 600 ms pass, enough for the explosion to reach its fifth frame.
        host.waitMs(600);
        assertTrue(p.frame);
        // Up to 3 s more of frames until the hit ends; the level is then back at its start, with
        // the penguin at xP0, yP0, nothing collected, flags cleared, no popup and the same Room
        // showing.
        for (int t = 0; t < 3000 && p.state; t += GameHost.FRAME_MS) {
            host.frame();
        }
        assertFalse(p.state);
        assertFalse(room.Plate.state);
        assertFalse(GameRenderer.startP);
        assertFalse(GameRenderer.playP);
        assertEquals(p.xP0, p.xP, 0);
        assertEquals(p.yP0, p.yP, 0);
        assertEquals(0, p.collect);
        assertFalse(room.showPopup);
        assertSame(room, host.scene());
    }

    @Test
    public void enemiesHitOnlyWithinTwentyOfTheirAreaWhilePlaying() throws Exception {
        for (int i = 0; i < EDGE.length; i++) {
            IMyDraw e = load(TYPES[i]);
            // For example, an Outlet at (x, y) has its left edge at mid-height at (x + 34, y +
            // 80).
            float ex = x + EDGE[i][0], ey = y + EDGE[i][1];
            at(ex, ey);
            // With the penguin on the edge, neither a draw with startP off nor one with onPauseP
            // on may hit.
            GameRenderer.startP = false;
            e.Draw(host.gl);
            GameRenderer.startP = true;
            GameRenderer.onPauseP = true;
            e.Draw(host.gl);
            GameRenderer.onPauseP = false;
            assertFalse(TYPES[i], state(e));
            // 21 to the left is just past the 20 of the penguin's circle; 19 is inside, and then
            // enemy and penguin state both turn true.
            at(ex - 21, ey);
            e.Draw(host.gl);
            assertFalse(TYPES[i], state(e) || room.Penguin.state);
            at(ex - 19, ey);
            e.Draw(host.gl);
            assertTrue(TYPES[i], state(e) && room.Penguin.state);
        }
    }

    @Test
    public void animatedEnemiesAreaFollowsTheirFrame() throws Exception {
        String[] types = {"Pillow", "Plate", "Teapot", "Book", "Umbrella"};
        // A spot 21 off the first frame's box but within 20 of the next frame's, and the ticks
        // until that frame: pillow squashes, plate tilts, teapot steams, book opens, umbrella opens.
        int[][] spot = {{55, 87, 31}, {98, 50, 35}, {57, 5, 35}, {25, 91, 18}, {22, 34, 90}};
        for (int i = 0; i < types.length; i++) {
            IMyDraw e = load(types[i]);
            at(x + spot[i][0], y + spot[i][1]);
            e.Draw(host.gl);
            assertFalse(types[i], state(e));
            // The penguin is moved far away so that no tick hits early.
            at(-500, -500);
            // spot[i][2] ticks of 17 ms each, for example 31 for the pillow, about 527 ms.
            for (int t = 0; t < spot[i][2]; t++) {
                tick(e);
            }
            at(x + spot[i][0], y + spot[i][1]);
            e.Draw(host.gl);
            assertTrue(types[i], state(e));
        }
    }

    @Test
    public void everyEnemyBlowsUpThePenguinThenRestartsTheLevel() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            IMyDraw e = load(TYPES[i]);
            Penguin p = room.Penguin;
            // The cockroach moves on its first draw, so it is drawn once and the penguin put on
            // its circle C1.
            if (e instanceof Cockroach) {
                e.Draw(host.gl);
                at(((Cockroach) e).C1.x, ((Cockroach) e).C1.y);
            } else {
                at(x + EDGE[i][0], y + EDGE[i][1]);
            }
            e.Draw(host.gl);
            assertTrue(TYPES[i], state(e) && p.state);
            int ms = 0;
            // Ticks of 17 ms, up to 6 s, until the penguin's state clears.
            for (; ms < 6000 && p.state; ms += GameHost.FRAME_MS) {
                tick(e, p); // Room draws its objects, then the penguin
            }
            // Each enemy plays its own hit animation first: 0.6 s (spider) to 3.9 s (pillow).
            assertTrue(TYPES[i] + " " + ms, ms > 500 && ms < 4500);
            // When the hit ends the enemy is reset, startP is cleared and the penguin is back at
            // xP0.
            assertFalse(TYPES[i], p.state || state(e) || GameRenderer.startP);
            assertEquals(TYPES[i], p.xP0, p.xP, 0);
        }
    }

    @Test
    public void cockroachWalksItsPointsToAndFroAndHitsByItsCircles() throws Exception {
        Cockroach c = (Cockroach) load("Cockroach"); // 1_12: 510,353 then 494,432 then 486,515
        // With startP off it walks without hitting.
        GameRenderer.startP = false;
        c.Draw(host.gl);
        // After the first draw its centre, position plus XP_C and YP_C, is within 14 of the second
        // file point: its walk starts there, not at the first.
        assertEquals(494, c.xP + c.XP_C, 14);
        assertEquals(432, c.yP + c.YP_C, 14);
        CTrajectory path = (CTrajectory) field(Cockroach.class, "mPath").get(c);
        GameRenderer.Point last = path.CTrack.lastElement();
        int[] turns = new int[2];
        // Ticks until left flips twice; at each flip the centre must sit exactly on the track end
        // it turned at, the last point when left turns true and the first otherwise.
        for (int t = 1, n = 0; t < 3000 && n < 2; t++) {
            boolean left = c.left;
            tick(c);
            if (c.left != left) {
                GameRenderer.Point end = c.left ? last : path.CTrack.firstElement();
                assertEquals(end.x, c.xP + c.XP_C, 0);
                assertEquals(end.y, c.yP + c.YP_C, 0);
                turns[n++] = t;
            }
        }
        // One track point per 130 ms: out from its start to the end, back to the second point.
        float step = GameHost.FRAME_MS / 130f;
        // The first turn comes after walking from iStart to the end; the second after walking back
        // over all but one point, each within one tick.
        assertEquals((path.CTrack.size() - 1 - path.iStart) / step, turns[0], 1);
        assertEquals((path.CTrack.size() - 2) / step, turns[1] - turns[0] + 1, 1);
        assertEquals(486, last.x, 3);
        assertEquals(515, last.y, 3);
        assertEquals(510, path.CTrack.firstElement().x, 0);
        assertEquals(353, path.CTrack.firstElement().y, 0);
        // Its circles (radius 20, 13 ahead and 15 behind its centre) meet the penguin's.
        c.Draw(host.gl); // facing forward again, as on every further draw without time passing
        GameRenderer.startP = true;
        // Unit vector from C2 towards C1, which lie 28 apart (13 + 15).
        float ux = (c.C1.x - c.C2.x) / 28, uy = (c.C1.y - c.C2.y) / 28;
        // 41 ahead of C1 is just beyond the 40 that two radius-20 circles reach; 39.5 is within
        // it.
        at(c.C1.x + 41 * ux, c.C1.y + 41 * uy);
        c.Draw(host.gl);
        assertFalse(c.state);
        at(c.C1.x + 39.5f * ux, c.C1.y + 39.5f * uy);
        c.Draw(host.gl);
        assertTrue(c.state && room.Penguin.state);
    }

    @Test
    public void spiderBobsBetweenYUpAndYDownAndRestartsWhereItBegan() throws Exception {
        IMyDraw s = load("Spider"); // 1_13: y 286, yUp 228, yDown 340, going down
        GameRenderer.startP = false;
        // yPos is private, so it is read by reflection.
        Field yPos = field(Spider.class, "yPos");
        s.Draw(host.gl);
        tick(s);
        // It starts going down, and y grows downward on the screen, so y rises after one tick.
        assertTrue(yPos.getFloat(s) > y);
        float min = y, max = y;
        // 300 ticks, 5.1 s, span full swings to both limits.
        for (int t = 0; t < 300; t++) {
            tick(s);
            min = Math.min(min, yPos.getFloat(s));
            max = Math.max(max, yPos.getFloat(s));
        }
        assertEquals(340, max, 1.1);
        assertEquals(228, min, 1.1);
        // onRestartP puts it back at its file y; after that it heads down again.
        GameRenderer.onRestartP = true;
        s.Draw(host.gl);
        assertEquals(y, yPos.getFloat(s), 0);
        GameRenderer.onRestartP = false;
        tick(s);
        assertTrue(yPos.getFloat(s) > y);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields the class itself declares, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
