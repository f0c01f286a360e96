/*
 * Plays a scripted hand animation that drags a trajectory control point and then slides onto the
 * play button to start the game. Draw resets everything on a restart, calls nextXY to advance one
 * step and draws the quad, which is rotated and mirrored about (44, 57) in its last phase. nextXY
 * runs five phases in order, each guarded by flags set by the one before. The hand rises to y =
 * 440 and waits. It then rises while moving points[1] of the path and rebuilding its spline. After
 * a second wait it jumps to (250, 497) and moves left until its tip reaches the button.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Hand extends GameRenderer {

    private static final int VERTS = 4;
    /**
     * Milliseconds per time unit used by nextXY.
     */
    private final float TIME_CONST = 33f;


    private float xPos;
    private float yPos;
    /**
     * Start position, restored on restart.
     */
    private float xP0;
    private float yP0;
    private long startTime, stopTime;
    private float loopTime;
    private float time;
    private FloatBuffer mFVertexBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mTexBuffer;
    private Trajectory mPath;
    private ButtonPlay mPlay;
    /**
     * Phase flags, each set once in sequence and all cleared together only on restart.
     */
    private boolean state_1, state_2, state_3, pause_1, pause_2;

    public Hand(Activity context, int l, int h, float x, float y, Trajectory path, ButtonPlay play) {
        super(context);
        float[] mCoords = {
                0.0f, 0.0f,
                0.0f, h / (float)pow2(h),
                l / (float)pow2(l), h / (float)pow2(h),
                l / (float)pow2(l), 0.0f,
        };

        // A float has 4 bytes so we allocate for each coordinate 4 bytes
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        byteBuffer.order(ByteOrder.nativeOrder());

        mFVertexBuffer = byteBuffer.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());

        mTexBuffer = tbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(h);
        mFVertexBuffer.put(l);
        mFVertexBuffer.put(h);
        mFVertexBuffer.put(l);
        mFVertexBuffer.put(0.0f);


        for (int i = 0; i < VERTS; i++) {
            for (int j = 0; j < 2; j++) {
                mTexBuffer.put(mCoords[i * 2 + j]);
            }
        }

        for (int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short) (i));
        }

        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);



        mPath = path;
        mPlay = play;

        startTime = 0;
        stopTime = 0;		// is used to get the system time
        loopTime = 0;
        time = 0;
        xPos = x; xP0 = x;
        yPos = y; yP0 = y;
        state_1 = false; state_2 = false; state_3 = false; pause_1 = false; pause_2 = false;

    }

    @Override
    public int pow2(int n) {
        int i = 2;
        while (i < n) {
            i = i * 2;
        }
        return i;
    }

    /**
     * Time is measured even while paused, so startTime keeps up and resuming gives no large step;
     * only the movement is skipped.
     */
    public void nextXY() {
        if (startTime == 0)  // it's the first time, set the start time
            startTime = System.currentTimeMillis();  // sets the time to the system time
        stopTime = System.currentTimeMillis();  // gets the current system time
        time = (stopTime - startTime) / TIME_CONST;  // elapsed time in frame units
        if (time > 20) {
            time = 1;
        }
        startTime = stopTime;  // resets the start time

        if (!onPauseP) {
            if (!state_1) {
            // Moves up 4 units per time unit; an overshoot below 440 is clamped so the wait starts
            // at exactly 440.
            yPos = yPos - 4 * time;
                if (yPos < 440) {
                    state_1 = true;
                    yPos = 440;
                }
            }

            // Waits 30 time units, about 990 ms at 33 ms each.
            if (state_1 && !pause_1) {
                loopTime = loopTime + time;
                if (loopTime > 30) {
                    loopTime = 0;
                    pause_1 = true;
                }
            }
            if (pause_1 && !state_2) {
                yPos = yPos - 4 * time;
                // The tip (xPos + 35, yPos + 12) carries control point 1, and createSpline is
                // rerun each step so the curve follows the hand.
                mPath.onCP[1] = true;
                mPath.onCP[0] = true;
                mPath.points[1].x = xPos + 35;
                mPath.points[1].y = yPos + 12;
                mPath.createSpline();
                // There is no clamp here, so yPos ends slightly below 230.
                if (yPos < 230) {
                    state_2 = true;
                }
            }
            if (state_2 && !pause_2) {
                loopTime = loopTime + time;
                if (loopTime > 30) {
                    loopTime = 0;
                    pause_2 = true;
                    // The onCP flags for points 0 and 1 are cleared, and the hand jumps to (250,
                    // 497) for the final phase.
                    mPath.onCP[1] = false;
                    mPath.onCP[0] = false;
                    xPos = 250;
                    yPos = 497;
                }
            }
            if (pause_2 && !state_3) {
                xPos = xPos - 5 * time;
                // The button's hit area spans xV − 10 to xV + 65 and yV − 20 to yV + 50. For
                // example, with xV = 100 the tip arrives once xPos + 35 ≤ 165, that is once xPos ≤
                // 130.
                if (((xPos + 35) >= (mPlay.xV - 10)) && ((xPos + 35) <= (mPlay.xV + 65)) && ((yPos + 12) >= (mPlay.yV-20)) && ((yPos + 12) <= (mPlay.yV+50))) {
                    mSound.playSound(0);
                    // Setting state_3 ends the movement, so the start is triggered only once per
                    // run.
                    onStartP = true; playP = true; state_3 = true;
                }
            }

        }
    }

    @Override
    public void Draw(GL10 gl) {
        // A restart restores the start position and all phases; clearing startTime makes the next
        // nextXY call measure zero elapsed time.
        if (onRestartP) {
            state_1 = false; state_2 = false; state_3 = false; pause_1 = false; pause_2 = false;
            startTime = 0;
            stopTime = 0;
            loopTime = 0;
            xPos = xP0;
            yPos = yP0;
        }
        nextXY();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, handTex[0]);
        gl.glPushMatrix();
        gl.glTranslatef(xPos, yPos, 0);
        // The quad is translated to (44, 57), optionally rotated and mirrored, then translated
        // back, so the turn happens about that point of the quad rather than its corner.
        gl.glPushMatrix();
        gl.glTranslatef(44, 57, 0);
            if (pause_2) {
                gl.glRotatef(-90,0,0,1);
                gl.glScalef(-1, 1, 1);
            }
        gl.glPushMatrix();
        gl.glTranslatef(-44, -57, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Three pops match the three pushes above.
        gl.glPopMatrix();

        gl.glPopMatrix();
        gl.glPopMatrix();
    }

}
