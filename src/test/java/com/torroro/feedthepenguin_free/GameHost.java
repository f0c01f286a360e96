/*
 * Boots the launcher activity under Robolectric with the GLSurfaceView shadow below, which
 * captures the renderer a GameView is given instead of starting a GL thread. The constructor then
 * calls the renderer's surface callbacks itself with a 1024x600 size. Each frame() advances the
 * main looper by FRAME_MS and draws one frame. Each touch, tap, drag and back goes through the
 * activity and is followed by frames, so the scene reacts. scenes records the scene after
 * construction and after every frame.
 */
package com.torroro.feedthepenguin_free;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torroro.feedthepenguin_free.gl.StubGL10;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the game under Robolectric, which has no GL: it starts the launcher
 * activity, takes the renderer that the shown GameView was given, hands it a 1024x600 surface with
 * the GL10 stand-in, draws frames (each moves the clock about 17 ms) and passes touches and the
 * back key through the activity. Tests that use it run with
 * {@code @Config(shadows = GameHost.ShadowGameSurface.class)}.
 */
public class GameHost {

    /**
     * Game time per frame; 1000 / 17 gives about 59 frames a second.
     */
    public static final int FRAME_MS = 17;

    /** Keeps the renderer instead of starting a GL thread. */
    @Implements(GLSurfaceView.class)
    public static class ShadowGameSurface extends ShadowGLSurfaceView {
        /**
         * Set by the shadowed setRenderer and read once by the GameHost constructor.
         */
        GLSurfaceView.Renderer renderer;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer pRenderer) {
            renderer = pRenderer;
        }
    }

    public final ActivityController<HungryPenguinActivity> controller;
    public final HungryPenguinActivity activity;
    public final GameRenderer renderer;
    public final GL10 gl = StubGL10.create();
    /** The simple class names of the scenes shown, in order, each once per change. */
    public final List<String> scenes = new ArrayList<String>();
    /** Prints each scene change when set. */
    public boolean verbose;

    public GameHost() {
        this(false);
    }

    public GameHost(boolean pVerbose) {
        verbose = pVerbose;
        // Every media source reports an hour's duration with no preparation delay, so the game's
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // setup() takes the activity through create, start, resume and visible, so the GameView
        // already holds its renderer when the lines below read it.
        controller = Robolectric.buildActivity(HungryPenguinActivity.class).setup();
        activity = controller.get();
        // Expects the GameView to be the first child of the activity's static layout.
        GameView shown = (GameView) HungryPenguinActivity.mLayout.getChildAt(0);
        renderer = (GameRenderer) ((ShadowGameSurface) Shadow.extract(shown)).renderer;
        // The host makes the surface calls a GL thread would make, once, at the size scene
        // coordinates are written in.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 1024, 600);
        noteScene();
    }

    /**
     * Reads the renderer's private current scene. A missing field fails the test with an
     * AssertionError.
     */
    public IScene scene() {
        try {
            Field f = GameRenderer.class.getDeclaredField("mCurrScene");
            f.setAccessible(true);
            return (IScene) f.get(renderer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void noteScene() {
        String name = scene().getClass().getSimpleName();
        // Adds a name only when it differs from the last entry, so a scene lasting many frames is
        // listed once and a return to an earlier scene is listed again.
        if (scenes.isEmpty() || !scenes.get(scenes.size() - 1).equals(name)) {
            scenes.add(name);
            if (verbose) {
                System.out.println(name);
            }
        }
    }

    public void frame() {
        // Advances the looper before drawing, so posted work due within this frame runs first.
        shadowOf(Looper.getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
        renderer.onDrawFrame(gl);
        noteScene();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    public void waitMs(long ms) {
        // Rounds down to whole frames, with at least one: waitMs(40) draws 2 frames and waitMs(5)
        // draws 1.
        frames((int) Math.max(1, ms / FRAME_MS));
    }

    /** Draws frames until the scene is of the given class, for at most ms of game time. */
    public boolean until(Class<?> sceneClass, long ms) {
        // Checks before each frame, so no frame is drawn if the scene already matches. With ms
        // 10000, at most 589 frames are drawn.
        for (long t = 0; t < ms && !sceneClass.isInstance(scene()); t += FRAME_MS) {
            frame();
        }
        return sceneClass.isInstance(scene());
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.onTouchEvent(e);
        // The event is recycled right after dispatch, so nothing may keep it; the frame after that
        // lets the scene read the touch.
        e.recycle();
        frame();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Two more frames let the scene act on the release before the caller checks it.
        frames(2);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten evenly spaced moves, each with a frame: a drag from x 900 to 400 passes 850, 800 and
        // so on down to 400.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    public void back() {
        activity.onBackPressed();
        frames(2);
    }

    /**
     * Plays commands separated by ';' or new lines: tap X Y, drag X1 Y1 X2 Y2, back, wait MS, in
     * 1024x600 scene units.
     */
    public void play(String script) {
        // Splits on ';' and on new lines, and blank pieces fall into the empty case. For example,
        // "tap 100 200; wait 500" taps once and then draws 29 frames. A missing argument or a bad
        // number throws rather than being skipped.
        for (String line : script.split("[;\n]")) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "":
                    break;
                case "tap":
                    tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                    break;
                case "drag":
                    drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    waitMs(Long.parseLong(w[1]));
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
        }
    }
}
