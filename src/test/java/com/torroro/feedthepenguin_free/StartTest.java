/*
 * Steps frames until Main shows or 10000 of frame time passes, noting each new loading stage. It
 * then checks the scene order, that every stage from 0 to 11 was seen in order, and that music
 * plays one frame later.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the logo, the loading screen in its stages, then the main menu with its music. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class StartTest {

    @Test
    public void logoThenLoadingInStagesThenMainMenu() {
        GameHost host = new GameHost();
        List<Integer> stages = new ArrayList<Integer>();
        for (int t = 0; t < 10000 && !(host.scene() instanceof Main); t += GameHost.FRAME_MS) {
            if (host.scene() instanceof MainPreloader) {
                int pro = ((MainPreloader) host.scene()).pro;
                // get returns an Integer that is unboxed against the int pro, so the values are
                // compared. Only changes are kept, so a stage lasting many frames counts once.
                if (stages.isEmpty() || stages.get(stages.size() - 1) != pro) {
                    stages.add(pro);
                }
            }
            host.frame();
        }
        assertEquals(Arrays.asList("Logo", "MainPreloader", "Main"), host.scenes);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), stages);
        host.frame();
        assertTrue(GameRenderer.fon.isPlaying());
    }
}
