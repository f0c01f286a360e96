/*
 * Checks room 1's level screen. A proxy GL10 counts texture binds to tell how many lamps are drawn
 * lit and how many dim. Taps then check a locked level, the Back button, scrolling the level
 * buttons and opening level 3, whose press is written to the analytics log.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Job 9: room 1's level screen, reached from the main menu and the door screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class LevelScreenTest {

    /** Draws one frame, counting the lit and the dim lamps the level buttons bind. */
    private static int[] lamps(GameHost host) {
        // n[0] counts binds of levelelemTex[3] (lit) and n[1] binds of levelelemTex[2] (dim); each
        // bind is taken as one lamp.
        final int[] n = new int[2];
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glBindTexture")) {
                        int tex = (Integer) args[1];
                        n[0] += tex == GameRenderer.levelelemTex[3] ? 1 : 0;
                        n[1] += tex == GameRenderer.levelelemTex[2] ? 1 : 0;
                    }
                    // Int-returning methods get 0 and all others null, so a GL method returning
                    // another primitive type would fail when null is unboxed.
                    return method.getReturnType() == int.class ? 0 : null;
                });
        // Draws through the counting proxy directly, so this frame doesn't advance the clock or
        // update host.scenes.
        host.renderer.onDrawFrame(gl);
        return n;
    }

    @Test
    public void lampsLockedLevelBackScrollAndOpenLevel() {
        GameRenderer.onSound = true;
        GameHost host = LevelPlayTest.levelScreen();
        MainLevel levels = (MainLevel) host.scene();
        GameRenderer.openRoomLevel[0][1] = true;
        GameRenderer.openRoomLevel[0][2] = true;
        GameRenderer.doneRoomLevel[0][0] = true;
        GameRenderer.doneRoomLevel[0][1] = true;
        GameRenderer.openLamp[0][0] = 2;
        GameRenderer.openLamp[0][1] = 3;
        // Level 1 has 2 of 3 lamps and level 2 has 3 of 3, giving 5 lit and 1 dim; level 3 is open
        // but not done and shows none.
        assertArrayEquals(new int[] {5, 1}, lamps(host));

        host.tap(907, 155); // level 4, locked
        assertSame(levels, host.scene());
        host.tap(103, 537); // Back
        assertTrue(host.scene() instanceof MainDoor);

        host.tap(180, 340);
        host.drag(1000, 400, 1000, 300); // scrolls the buttons up by 70
        host.tap(727, 40); // level 3, now at y 0 to 168
        Room room = LevelPlayTest.room(host);
        assertEquals(3, room.nlevel);
        // The first analytics log entry after the tap names pack 1 level 3.
        assertEquals("logEvent: press pack1level3", ShadowLog.getLogsForTag("Flurry").get(0).msg);
    }
}
