/*
 * Builds Trajectory and CTrajectory directly, or through a Room, and checks the sampled spline
 * they compute from their control points: the samples xy, the dots pathPoints, the thinned track
 * and one heading per track point. Touches are fed the way Room does: touthAction, touthX and
 * touthY are set in GameRenderer and then procTouth is called. curve holds the checks both path
 * kinds share. @Before sets the action to UP and clears the play flags, since a drag is ignored
 * once startP is set.
 */
package com.torroro.feedthepenguin_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The penguin's path (Trajectory) and the cockroach's (CTrajectory): the spline through the points,
 * its track and headings, where the default points sit, and dragging them through the touch
 * statics as Room calls procTouth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowGameSurface.class)
public class PathTest {

    /**
     * Action codes as the touch statics take them.
     */
    private static final int DOWN = 0, UP = 1, MOVE = 2;

    private final GameHost host = new GameHost();

    @Before
    public void statics() {
        GameRenderer.onRestartP = false;
        GameRenderer.startP = false;
        GameRenderer.playP = false;
        GameRenderer.touthAction = UP;
    }

    /**
     * procTouth reads the statics rather than arguments, so they must be set first.
     */
    private static void touch(Trajectory path, int action, float x, float y) {
        GameRenderer.touthAction = action;
        GameRenderer.touthX = x;
        GameRenderer.touthY = y;
        path.procTouth();
    }

    /** The inner point a press at (x, y) grabs, or -1; released again. */
    private static int grab(Trajectory path, float x, float y) {
        touch(path, DOWN, x, y);
        int grabbed = -1;
        // Runs down from the highest index so the lowest grabbed one wins; index 0 is not a point
        // but a flag that some point is held, checked next.
        for (int i = path.N_POINTER - 1; i > 0; i--) {
            grabbed = path.onCP[i] ? i : grabbed;
        }
        assertEquals(grabbed > 0, path.onCP[0]);
        // Release must clear both the flag and the grabbed point.
        touch(path, UP, x, y);
        assertFalse(path.onCP[0] || path.onCP[Math.max(grabbed, 0)]);
        return grabbed;
    }

    private static boolean sampled(Vector<GameRenderer.Point> xy, GameRenderer.Point p) {
        for (GameRenderer.Point q : xy) {
            // Exact float match: a point counts only if the spline passes through it exactly.
            if (q.x == p.x && q.y == p.y) {
                return true;
            }
        }
        return false;
    }

    /** Each kept sample after the first is at least gap away from the one before on an axis. */
    private static void thinned(Vector<GameRenderer.Point> kept, int gap) {
        // The last kept sample is left out, as it may sit closer than gap to the one before.
        for (int i = 1; i + 1 < kept.size(); i++) {
            GameRenderer.Point a = kept.get(i - 1), b = kept.get(i);
            // Distance is the larger of the x and y gaps.
            assertTrue("sample " + i, Math.max(Math.abs(b.x - a.x), Math.abs(b.y - a.y)) >= gap);
        }
    }

    /**
     * What both paths keep: the samples run through every point and end next to the last; the
     * dots (20 apart) and the track (gap apart) run from the first sample to the last; one heading
     * per track point, the direction to the next one (degrees, y down), the last 0.
     */
    private static void curve(GameRenderer.Point[] p, Vector<GameRenderer.Point> xy, Vector<GameRenderer.Point> dots,
            Vector<GameRenderer.Point> track, Vector<Float> heading, int gap) {
        for (int i = 0; i < p.length - 1; i++) {
            assertTrue("point " + i, sampled(xy, p[i]));
        }
        GameRenderer.Point end = p[p.length - 1];
        // The last sample may fall up to 8 short of the end point.
        assertEquals(end.x, xy.lastElement().x, 8);
        assertEquals(end.y, xy.lastElement().y, 8);
        for (Vector<GameRenderer.Point> kept : java.util.Arrays.asList(dots, track)) {
            // Identity, not equality: dots and track start and end with the very same sample
            // objects.
            assertTrue(kept.firstElement() == xy.firstElement() && kept.lastElement() == xy.lastElement());
        }
        thinned(dots, 20);
        thinned(track, gap);
        assertEquals(track.size(), heading.size());
        assertEquals(0, heading.lastElement(), 0);
        for (int i = 0; i + 1 < track.size(); i++) {
            double dir = Math.toDegrees(Math.atan2(track.get(i + 1).y - track.get(i).y, track.get(i + 1).x - track.get(i).x));
            // IEEEremainder folds the difference into -180..180, so a heading of 359 matches a
            // direction of -1.
            assertEquals("heading " + i, 0, Math.IEEEremainder(heading.get(i) - dir, 360), 1);
        }
    }

    private static double direction(GameRenderer.Point a, GameRenderer.Point b) {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    private static void assertSmoothAt(Vector<GameRenderer.Point> xy, GameRenderer.Point p) {
        // Starts at 1; the point must lie at least 6 samples from either end, or get throws.
        int at = 1;
        while (xy.get(at).x != p.x || xy.get(at).y != p.y) {
            at++;
        }
        // The heading over the 6 samples before the point and over the 6 after must agree within
        // 10 degrees.
        assertEquals(direction(xy.get(at - 6), xy.get(at)), direction(xy.get(at), xy.get(at + 6)), 10);
    }

    @Test
    public void splinesRunThroughTheirPointsWithThinnedTrackAndHeadings() {
        Trajectory path = new Trajectory(host.activity, 100, 300, 900, 320, 5);
        // With 5 points from 100,300 to 900,320 the inner ones are 300,305, 500,310 and 700,315
        // (steps of 200 and 5), so 510,320 falls in point 2's box.
        touch(path, DOWN, 510, 320); // point 2 at 500,310
        // The point takes the finger's place less 15 on each axis: 515,465 gives 500,450.
        touch(path, MOVE, 515, 465);
        assertEquals(500, path.points[2].x, 0);
        assertEquals(450, path.points[2].y, 0);
        // The penguin's track keeps samples 11 apart; the cockroach's below keeps them 7 apart.
        curve(path.points, path.xy, path.pathPoints, path.PTrack, path.PAngleArr, 11);
        // The spline is smooth through a dragged point: no kink in its heading there.
        assertSmoothAt(path.xy, path.points[2]);

        GameRenderer.Point[] p = {host.renderer.new Point(510, 353), host.renderer.new Point(494, 432),
                host.renderer.new Point(486, 515), host.renderer.new Point(300, 560)};
        CTrajectory c = new CTrajectory(host.activity, 4, p, 2);
        curve(p, c.xy, c.pathPoints, c.CTrack, c.CAngleArr, 7);
        assertSmoothAt(c.xy, p[1]);
        // The cockroach starts just past the first track point at or after point sPoint (2).
        assertEquals(486, c.CTrack.get(c.iStart - 1).x, 8);
        assertEquals(515, c.CTrack.get(c.iStart - 1).y, 8);
    }

    @Test
    public void defaultPointsSpreadEvenlyFromStartToEndAndRestartPutsThemBack() {
        // start x, y, end x, y, points, then the first inner point (integer steps).
        int[][] cases = {{100, 500, 900, 100, 5, 300, 400}, {100, 100, 903, 503, 4, 367, 234},
                {900, 500, 100, 100, 5, 700, 400}, {900, 100, 100, 500, 5, 700, 200}};
        for (int[] c : cases) {
            Trajectory path = new Trajectory(host.activity, c[0], c[1], c[2], c[3], c[4]);
            for (int i = 1; i < c[4] - 1; i++) {
                assertEquals(c[0] + (c[5] - c[0]) * i, path.points[i].x, 0);
                assertEquals(c[1] + (c[6] - c[1]) * i, path.points[i].y, 0);
            }
        }
        Trajectory path = new Trajectory(host.activity, 100, 500, 900, 100, 5);
        // A press within point 1's box at 300,400 and a move to 215,215 put it at 200,200.
        touch(path, DOWN, 305, 405);
        touch(path, MOVE, 215, 215);
        path.Draw(host.gl);
        assertEquals(200, path.points[1].x, 0);
        // A draw with onRestartP set puts the points back at their defaults and samples the spline
        // again.
        GameRenderer.onRestartP = true;
        path.Draw(host.gl);
        assertEquals(300, path.points[1].x, 0);
        assertEquals(400, path.points[1].y, 0);
        assertTrue(sampled(path.xy, path.points[1]));
    }

    @Test
    public void onlyInnerPointsAreGrabbedNearTheirMarkerOnePerGesture() {
        Trajectory path = new Trajectory(host.activity, 100, 300, 900, 300, 5); // inner: 300, 500, 700
        assertEquals(-1, grab(path, 105, 305)); // start
        assertEquals(-1, grab(path, 905, 305)); // end
        // The marker's box runs from 10 before to 50 past the point, edges left out.
        assertEquals(1, grab(path, 291, 291));
        assertEquals(1, grab(path, 349, 349));
        assertEquals(-1, grab(path, 290, 300));
        assertEquals(-1, grab(path, 350, 300));
        assertEquals(-1, grab(path, 300, 290));
        assertEquals(-1, grab(path, 300, 350));
        // Two markers under the finger: the lower-numbered point alone is taken and moved.
        path.points[3].x = 310;
        // 320,310 lies in both point 1's box (300,300) and the box of point 3, now moved to
        // 310,300.
        touch(path, DOWN, 320, 310);
        touch(path, MOVE, 415, 415);
        assertTrue(path.onCP[1] && !path.onCP[3]);
        assertEquals(400, path.points[1].x, 0);
        assertEquals(310, path.points[3].x, 0);
        // After release, a move changes nothing until the next press.
        touch(path, UP, 415, 415);
        touch(path, MOVE, 615, 415);
        assertEquals(400, path.points[1].x, 0);
    }

    @Test
    public void dragPutsPointUnderFingerInsideTheScreenAndNotWhileWalking() {
        Trajectory path = new Trajectory(host.activity, 100, 300, 900, 300, 5);
        touch(path, DOWN, 305, 305);
        assertEquals(300, path.points[1].x, 0); // a press alone does not move it
        touch(path, MOVE, 415, 215);
        assertEquals(400, path.points[1].x, 0);
        assertEquals(200, path.points[1].y, 0);
        assertTrue(sampled(path.xy, path.points[1]));
        // Moves to x <= 30, y <= 30, x >= 1024 or y >= 600 are ignored.
        float[][] outside = {{30, 300}, {500, 30}, {1024, 300}, {500, 600}};
        for (float[] o : outside) {
            touch(path, MOVE, o[0], o[1]);
            assertEquals(400, path.points[1].x, 0);
            assertEquals(200, path.points[1].y, 0);
        }
        // 31,31 is just inside, and the point goes to 16,16, the finger less 15.
        touch(path, MOVE, 31, 31);
        assertEquals(16, path.points[1].x, 0);
        // 1023,599 is also inside and gives 1008,584.
        touch(path, MOVE, 1023, 599);
        assertEquals(1008, path.points[1].x, 0);
        assertEquals(584, path.points[1].y, 0);

        // In a level, Room hands the touches on only until the penguin sets off.
        Room room = new Room(host.activity, 1, 1);
        // Two frames let the room draw before the drag.
        host.renderer.setScene(room);
        host.frames(2);
        host.drag(534, 354, 484, 208); // 519,339 to 469,193
        assertEquals(469, room.mPath.points[1].x, 0);
        assertEquals(193, room.mPath.points[1].y, 0);
        // After Play, startP is set within 10 frames, and then the same drag leaves point 1 where
        // it was.
        host.tap(58, 544); // Play
        host.frames(10);
        assertTrue(GameRenderer.startP);
        host.drag(484, 208, 300, 300);
        assertEquals(469, room.mPath.points[1].x, 0);
        assertEquals(193, room.mPath.points[1].y, 0);
    }
}
