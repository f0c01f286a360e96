/*
 * Tests item hits by building Rooms and putting both penguin circles on one chosen spot before
 * calling the item's Draw, which is where the hit is tested. The first test takes one level per
 * food type plus a lamp level. An item must stay untouched with the penguin 21 px left of its hit
 * edge, count at 19 px, and count only once over two draws. The second test lights the lamps, eats
 * a candy and reaches the plate, then runs frames until the penguin's state clears. It then checks
 * that every item and count is back to its start.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Food and lamps as LevelCreator wires them into a Room: the penguin's circles (C1 radius 20, C2
 * radius 19) are put at chosen spots and the item drawn; and what an enemy's restart gives back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class CollisionTest {

    private final GameHost host = new GameHost();

    @Before
    public void statics() {
        // Clears the pause, restart and play flags and parks the touch off-screen with action 1,
        // MotionEvent's ACTION_UP, so that no on-screen button reacts while items are drawn.
        GameRenderer.onPauseP = false;
        GameRenderer.onRestartP = false;
        GameRenderer.playP = false;
        GameRenderer.touthAction = 1;
        GameRenderer.touthX = GameRenderer.touthY = -100;
    }

    private static void at(Penguin p, float x, float y) {
        p.C1.x = p.C2.x = x;
        p.C1.y = p.C2.y = y;
    }

    /**
     * Reads the public state field by reflection, because the items are held only as IMyDraw.
     */
    private static boolean state(IMyDraw item) throws ReflectiveOperationException {
        return item.getClass().getField("state").getBoolean(item);
    }

    @Test
    public void foodAndLampsCountOnceWhenThePenguinComesWithinTwentyOfThem() throws Exception {
        String[] food = {"Candy", "Fish", "Strawberry", "Sausage", "Cookie", "Icecream", "Lamp"};
        // Mid-height of each hit box's left edge, from the item's position.
        int[][] edge = {{0, 23}, {7, 20}, {0, 22}, {0, 19}, {8, 21}, {0, 37}, {8, 21}};
        for (int i = 0; i < food.length; i++) {
            // Food i is taken from room i + 1 (room 1 candy, room 2 fish and so on), and the lamp
            // from room 1.
            int r = i < 6 ? i + 1 : 1;
            Room room = new Room(host.activity, r, 1);
            Penguin p = room.Penguin;
            // Each food field is an array whose first element was built from the first JSON entry,
            // so the two positions match.
            IMyDraw item = (IMyDraw) ((java.lang.Object[]) Room.class.getField(food[i]).get(room))[0];
            JSONObject xy = LevelFilesTest.level(host.activity, r, 1)
                    .getJSONArray(i < 6 ? "primary_elem" : "secondary_elem").getJSONObject(0);
            // Adds the item's edge offset: a candy at 100,200 with offset 0,23 gives the spot
            // 100,223.
            float x = xy.getInt("x") + edge[i][0], y = xy.getInt("y") + edge[i][1];
            at(p, x, y);
            GameRenderer.startP = false; // not before the penguin sets off
            item.Draw(host.gl);
            GameRenderer.startP = true;
            // 21 px left of the edge is just out of reach, since the reach is 20.
            at(p, x - 21, y);
            item.Draw(host.gl);
            assertFalse(food[i], state(item));
            at(p, x - 19, y);
            item.Draw(host.gl);
            // The second draw at the same spot checks that the item isn't counted twice.
            item.Draw(host.gl);
            assertTrue(food[i], state(item));
            // Food counts only into collect and lamps only into lamp.
            assertEquals(food[i], 1, i < 6 ? p.collect : p.lamp);
            assertEquals(food[i], 0, i < 6 ? p.lamp : p.collect);
        }
    }

    @Test
    public void anEnemyHitBringsBackTheEatenFoodAndLitLamps() throws Exception {
        Room room = new Room(host.activity, 1, 6); // 4 candies, 3 lamps, a plate at 675,459
        Penguin p = room.Penguin;
        GameRenderer.startP = true;
        for (int i = 0; i < 3; i++) {
            JSONObject lamp = LevelFilesTest.level(host.activity, 1, 6).getJSONArray("secondary_elem").getJSONObject(i);
            // x + 8 is the lamp's edge offset from the table in the first test.
            at(p, lamp.getInt("x") + 8, lamp.getInt("y"));
            room.Lamp[i].Draw(host.gl);
        }
        at(p, 241, 334); // the first candy
        room.Candy[0].Draw(host.gl);
        assertEquals(3, p.lamp);
        assertEquals(1, p.collect);
        at(p, 704, 510); // the plate
        room.Plate.Draw(host.gl);
        assertTrue(p.state);

        host.renderer.setScene(room);
        // Stops as soon as the penguin's state clears, or after at most 177 frames (3000 ms in
        // steps of 17).
        for (int t = 0; t < 3000 && p.state; t += GameHost.FRAME_MS) {
            host.frame();
        }
        // After the restart the penguin, the plate and the eaten candy are all cleared, the lamps
        // are off and both counts are back to 0.
        assertFalse(p.state || room.Plate.state || room.Candy[0].state);
        for (Lamp lamp : room.Lamp) {
            assertFalse(lamp.state);
        }
        assertEquals(0, p.collect);
        assertEquals(0, p.lamp);
    }
}
