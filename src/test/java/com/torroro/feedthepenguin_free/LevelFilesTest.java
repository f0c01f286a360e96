/*
 * Loads every level file into a Room and checks what LevelCreator builds: a penguin, a path of
 * more than one point, a positive food count, and only the room's own food array, filled and
 * complete. It also checks three lamps and one object in arr for each food, lamp and enemy entry.
 * level() reads the same asset JSON, so other tests can take positions from it.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 5: every level file loads into a Room with its penguin, path, food, three lamps and enemies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class LevelFilesTest {

    /** The food array LevelCreator fills for each room (its level type). */
    private static final String[] FOOD = {"Candy", "Fish", "Strawberry", "Sausage", "Cookie", "Icecream"};

    /** A level file as LevelCreator reads it from the assets. */
    static JSONObject level(Activity activity, int room, int level) throws Exception {
        // The path is levels/<room>_<level>.json, for example levels/1_6.json; try-with-resources
        // closes the stream.
        try (InputStream in = activity.getAssets().open("levels/" + room + "_" + level + ".json")) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    @Test
    public void everyLevelLoadsWithPenguinPathFoodThreeLampsAndItsEnemies() throws Exception {
        GameHost host = new GameHost();
        int files = 0;
        for (int r = 1; r <= 6; r++) {
            // Room 1 starts at level 0, the tutorial, so there are 21 + 5 × 20 = 121 files.
            for (int l = r == 1 ? 0 : 1; l <= 20; l++, files++) {
                String name = r + "_" + l;
                Room room = new Room(host.activity, r, l);
                assertNotNull(name, room.Penguin);
                assertTrue(name, room.mPath.PTrack.size() > 1);
                assertTrue(name, room.N_COLLECT > 0);
                for (int f = 0; f < FOOD.length; f++) {
                    java.lang.Object[] food = (java.lang.Object[]) Room.class.getField(FOOD[f]).get(room);
                    // Room r uses FOOD[r - 1]: in room 3 only Strawberry is filled and every other
                    // food field is null.
                    if (f != r - 1) {
                        assertNull(name, food);
                    } else {
                        assertEquals(name, room.N_COLLECT, food.length);
                        assertFalse(name, Arrays.asList(food).contains(null));
                    }
                }
                assertEquals(name, 3, room.Lamp.length);
                assertFalse(name, Arrays.asList(room.Lamp).contains(null));
                // Every enemy entry made its object: a misspelt type or a bad field would not.
                int enemies = level(host.activity, r, l).getJSONArray("enemy").length();
                // arr is expected to hold every food, the three lamps and every enemy, so a
                // dropped enemy makes the sizes differ.
                assertEquals(name, room.N_COLLECT + 3 + enemies, room.arr.size());
            }
        }
        assertEquals(121, files);
    }
}
