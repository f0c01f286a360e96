/*
 * Drives Button and ButtonLevel one frame at a time. Each frame helper writes the touch action and
 * position into GameRenderer's statics, draws the widget at a fixed spot and returns what
 * procTouth reports. procTouth is true only on the frame where a release completes a press. For a
 * plain button the tests check press, move-out and release inside or outside; for a level tile
 * they check the open flag, the inner margin and the drag limit.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Press and release of Button and ButtonLevel, driven as the scenes do: the last touch in
 * GameRenderer's statics, then Draw and procTouth each frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class ButtonTest {

    private static final int DOWN = MotionEvent.ACTION_DOWN;
    private static final int MOVE = MotionEvent.ACTION_MOVE;
    private static final int UP = MotionEvent.ACTION_UP;

    private final GameHost host = new GameHost();

    /** A 100x50 button drawn at 200,100: its box with the 10 px margin is x 190..310, y 90..160. */
    private final Button button = new Button(host.activity, 100, 50, new int[] {1, 2}, 0, 1);

    /**
     * Draws first and then asks procTouth, the per-frame order the scenes use, so the hit box
     * follows where the button was just drawn.
     */
    private boolean frame(int action, float x, float y) {
        GameRenderer.touthAction = action;
        GameRenderer.touthX = x;
        GameRenderer.touthY = y;
        button.Draw(host.gl, 200, 100);
        return button.procTouth();
    }

    /** Room 1 level 2's tile (174x191) at 260,70: it reacts 10 px inside, x 270..424, y 80..251. */
    private boolean frame(ButtonLevel level, int action, float x, float y) {
        GameRenderer.touthAction = action;
        GameRenderer.touthX = x;
        GameRenderer.touthY = y;
        level.Draw(host.gl, 260, 70);
        return level.procTouth();
    }

    @Test
    public void buttonFiresOnceOnReleaseInsideAfterPress() {
        // The point 195,95 is 5 px inside the box's top-left corner, so the press registers but
        // nothing fires yet.
        assertFalse(frame(DOWN, 195, 95));
        assertTrue(button.state);
        assertFalse(frame(MOVE, 305, 155));
        assertTrue(button.state);
        // The point 305,155 is 5 px inside the opposite corner, so releasing there completes the
        // press and fires.
        assertTrue(frame(UP, 305, 155));
        assertFalse(button.state);
        // The touch statics keep the release on later frames: it fires only once.
        assertFalse(frame(UP, 305, 155));
    }

    @Test
    public void buttonDoesNotFireWithoutPressOrWhenLeftBeforeRelease() {
        // A release with no press before it does nothing. A press at x 185 is 5 px left of the box
        // at 190, so it doesn't press.
        assertFalse(frame(UP, 250, 120));
        assertFalse(frame(DOWN, 185, 120));
        assertFalse(button.state);
        assertFalse(frame(UP, 250, 120));
        // Pressed, released outside.
        frame(DOWN, 250, 120);
        // y 165 is 5 px below the box's bottom edge at 160.
        assertFalse(frame(UP, 250, 165));
        // Pressed, moved out (which unpresses), released back inside.
        frame(DOWN, 250, 120);
        // x 315 is past the right edge at 310, so the move clears the press.
        frame(MOVE, 315, 120);
        assertFalse(button.state);
        assertFalse(frame(UP, 250, 120));
    }

    @Test
    public void levelFiresOnReleaseOnlyWhenOpenAndNotDragged() {
        ButtonLevel level = new ButtonLevel(host.activity, 174, 191, 2, 3, 1, 2);
        // Index [0][1] is room 1 level 2, the room and level this tile was built for.
        GameRenderer.openRoomLevel[0][1] = false;
        frame(level, DOWN, 300, 150);
        assertFalse(level.state);
        assertFalse(frame(level, UP, 300, 150));
        // Open: a tap just inside the inner margin fires, one at 5 px inside the edge does not.
        GameRenderer.openRoomLevel[0][1] = true;
        // x 265 lies between the tile's edge at 260 and its inner margin at 270, so the tile
        // doesn't react.
        frame(level, DOWN, 265, 150);
        assertFalse(frame(level, UP, 265, 150));
        frame(level, DOWN, 275, 150);
        assertTrue(frame(level, UP, 275, 150));
        // A small slide still fires; a drag of 60 px does not, even released inside.
        frame(level, DOWN, 300, 100);
        // A 30 px slide keeps the press; the 60 px drag below clears it.
        frame(level, MOVE, 300, 130);
        assertTrue(frame(level, UP, 300, 130));
        frame(level, DOWN, 300, 100);
        frame(level, MOVE, 300, 160);
        assertFalse(level.state);
        assertFalse(frame(level, UP, 300, 160));
    }
}
