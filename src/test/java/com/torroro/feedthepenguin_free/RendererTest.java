/*
 * viewport() resizes the renderer as a surface change would and reads back the rectangle it
 * stored. The touch tests send events against that rectangle and read the mapped point and action
 * from GameRenderer's static fields. Those fields hold only the latest touch, so each assertion
 * must follow its own event.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The renderer's viewport fitting and its mapping of touches into 1024x600 scene units. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class RendererTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own host.
     */
    private final GameHost host = new GameHost();

    private int[] viewport(int w, int h) {
        host.renderer.onSurfaceChanged(host.gl, w, h);
        GameRenderer r = host.renderer;
        return new int[] {r.svX, r.svY, r.svW, r.svH};
    }

    @Test
    public void viewportFillsNearRatioElseCentredAndCapped() {
        // Within 0.21 of 1024/600 on either side: the whole window.
        assertArrayEquals(new int[] {0, 0, 1900, 1000}, viewport(1900, 1000));
        // 1500 / 1000 = 1.5 is just inside 1.707 - 0.21 = 1.497, so this window still fills.
        assertArrayEquals(new int[] {0, 0, 1500, 1000}, viewport(1500, 1000));
        // Wider: width capped at ratio+0.21 (1916), centred horizontally.
        assertArrayEquals(new int[] {241, 0, 1916, 1000}, viewport(2400, 1000));
        // Taller: height capped at width/(ratio-0.21) (668), centred vertically.
        assertArrayEquals(new int[] {0, 165, 1000, 668}, viewport(1000, 1000));
    }

    @Test
    public void touchMapsThroughViewportOffsetIntoSceneUnits() {
        viewport(2400, 1000);
        // (1199 - 241) / 1916 * 1024 = 512 and 500 / 1000 * 600 = 300, so the offset is removed
        // and the stored width scales the result.
        host.touch(MotionEvent.ACTION_DOWN, 241 + 958, 500);
        assertEquals(512f, GameRenderer.touthX, 0.01f);
        assertEquals(300f, GameRenderer.touthY, 0.01f);
        viewport(1000, 1000);
        // (332 - 165) / 668 * 600 = 150, and 500 / 1000 * 1024 = 512.
        host.touch(MotionEvent.ACTION_MOVE, 500, 165 + 167);
        assertEquals(512f, GameRenderer.touthX, 0.01f);
        assertEquals(150f, GameRenderer.touthY, 0.01f);
        assertEquals(MotionEvent.ACTION_MOVE, GameRenderer.touthAction);
    }

    @Test
    public void extraPointerDownAndUpCountAsDownAndUpWhereThatFingerIs() {
        // At 1024x600 one pixel is one scene unit, so 400 is finger 1's x (100 + 300 * 1), not
        // finger 0's 100.
        viewport(1024, 600);
        pointer(MotionEvent.ACTION_POINTER_DOWN);
        assertEquals(MotionEvent.ACTION_DOWN, GameRenderer.touthAction);
        assertEquals(400f, GameRenderer.touthX, 0.01f);
        pointer(MotionEvent.ACTION_POINTER_UP);
        assertEquals(MotionEvent.ACTION_UP, GameRenderer.touthAction);
    }

    /** A second finger going down or up (pointer index 1) while the first stays. */
    private void pointer(int action) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 300 * i;
            coords[i].y = 100;
        }
        // Pointer index 1 goes into the action's index bits. Precision is 1, and the times and
        // other fields are all 0.
        MotionEvent e = MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        host.activity.onTouchEvent(e);
        // The event goes back to the pool once the activity has handled it.
        e.recycle();
    }
}
