/*
 * Walks the door screen under GameHost. It opens the screen from the main menu, taps a locked door
 * and closes its popup, and uses three drags to scroll to the last door and its popup. It then
 * leaves by the Back button and by the back key, and finally enters the open first room.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the door screen, reached from the main menu's Play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class DoorScreenTest {

    /**
     * Reads MainDoor's private scroll offset x by reflection, since the test has no other way to
     * see it.
     */
    private static float scroll(MainDoor door) throws ReflectiveOperationException {
        Field x = MainDoor.class.getDeclaredField("x");
        x.setAccessible(true);
        return x.getFloat(door);
    }

    private static MainDoor play(GameHost host) {
        host.tap(467, 370);
        return (MainDoor) host.scene();
    }

    @Test
    public void lockedRoomLastDoorScrollBackAndOpenRoom() throws ReflectiveOperationException {
        GameHost host = new GameHost();
        assertTrue(host.until(Main.class, 10000));
        MainDoor doors = play(host);

        host.tap(470, 340); // room 2, locked
        assertTrue(doors.showPopup);
        assertEquals(2, doors.room);
        host.tap(507, 416); // OK
        assertFalse(doors.showPopup);

        host.drag(900, 400, 400, 400);
        // A 500 px leftward drag moves the doors by 350 px, not 500; the 0.5 tolerance allows for
        // float rounding.
        assertEquals(-350f, scroll(doors), 0.5f);
        host.drag(900, 400, 400, 400);
        host.drag(900, 400, 400, 400);
        host.tap(830, 400); // the last door, now at 1745 - 1050
        assertTrue(doors.showPopup2);
        host.tap(507, 446); // OK
        assertFalse(doors.showPopup2);

        host.tap(73, 57); // Back
        assertTrue(host.scene() instanceof Main);
        play(host);
        host.back();
        assertTrue(host.scene() instanceof Main);

        play(host);
        host.tap(180, 340); // room 1, open
        assertTrue(host.scene() instanceof MainLevel);
    }
}
