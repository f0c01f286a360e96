/*
 * Runs the game with no assertions. The host is held until the Main scene shows or the 10000 limit
 * passes, then plays the touch script from the command line, waits 500 more and prints the last
 * scene's class name.
 */
package com.torroro.feedthepenguin_free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game as its host would and plays the touches in the system property "touches"
 * (see GameHost.play), printing the scene whenever it changes and at the end:
 * {@code mvn -B test -Dtest=Play -Dtouches="tap 467 370"}. Not a test: surefire's default
 * pattern leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class Play {

    @Test
    public void play() {
        GameHost host = new GameHost(true);
        // Touches begin only once the main menu is up, so the script's coordinates refer to that
        // scene.
        host.until(Main.class, 10000);
        host.play(System.getProperty("touches", ""));
        host.waitMs(500);
        System.out.println("end: " + host.scene().getClass().getSimpleName());
    }
}
