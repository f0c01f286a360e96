/*
 * Draws a textured glove quad at a fixed spot and, on each frame, tests a 37×73 box beside it
 * against the penguin's two circles. Draw runs the timing step nextXY first. It then calls
 * Collision while no hit is recorded and the game is started and unpaused, and clears the hit on a
 * restart before drawing. A hit sets state, which switches the texture to gloveTex[1] while the
 * penguin's frame flag is also set. About 30 time units after the hit, nextXY sets
 * mPenguin.sRestart.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Glove extends GameRenderer {

    private static final int VERTS = 4;
    /**
     * Milliseconds per time unit: nextXY divides elapsed milliseconds by 37, so a 74 ms frame
     * gives time = 2.
     */
    private final float TIME_CONST = 37f;
    /**
     * Set true by Collision on a hit and cleared only by Draw on a restart; while it is true,
     * Collision is not called.
     */
    public boolean state;

    /**
     * Scratch points reused by Collision for the corner and edge tests; D is also replaced by the
     * Point that Perpendicular returns.
     */
    private Point A, B, C, D;
    private Penguin mPenguin;
    /**
     * xV, yV hold the tested box's origin; xC, yC and Radius hold the penguin circle currently
     * being tested.
     */
    private float Radius, xV, yV, xC, yC;
    private int sizeX, sizeY;

    private float xPos;
    private float yPos;

    private long startTime, stopTime;
    private float time;
    private FloatBuffer mFVertexBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mTexBuffer;
    /**
     * Offset into gloveTex: 0 for the normal texture, 1 while a hit is shown.
     */
    private int loopAnim;
    /**
     * Time units accumulated since the hit, counted by nextXY toward the 30-unit restart request.
     */
    private float timeAnim = 0;

    public Glove(Activity context, int l, int h, float x, float y, Penguin Pen) {
        super(context);
        // Texture coordinates assume the image sits in the corner of a power-of-two texture: for l
        // = 37, pow2 gives 64, so u reaches 37/64 ≈ 0.578 instead of 1.
        float[] mCoords = {
                0.0f, 0.0f,
                0.0f, h / (float)pow2(h),
                l / (float)pow2(l), h / (float)pow2(h),
                l / (float)pow2(l), 0.0f,
        };

        // A float has 4 bytes so we allocate for each coordinate 4 bytes
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        // Native byte order is needed because OpenGL reads the direct buffer's bytes as they lie
        // in memory.
        byteBuffer.order(ByteOrder.nativeOrder());

        mFVertexBuffer = byteBuffer.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());

        mTexBuffer = tbb.asFloatBuffer();

        // Four indices of 2 bytes each.
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        // Corners in the same order as mCoords, (0,0), (0,h), (l,h), (l,0), so each corner gets
        // its matching texture coordinate.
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

        // Rewind so that OpenGL reads each buffer from its first element.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);

        startTime = 0;
        stopTime = 0;		// is used to get the system time
        time = 0;
        loopAnim = 0;
        timeAnim = 0;


        mPenguin = Pen;
        xPos = x;
        yPos = y;
        xV = xPos;
        yV = yPos;
        sizeX = l; sizeY = h;

        state = false;
        A = new Point(0, 0);
        B = new Point(0, 0);
        C = new Point(0, 0);
        D = new Point(0, 0);
    }

    /**
     * Doubles from 2 until reaching n, giving the smallest power of two at or above n but never
     * below 2: n = 73 gives 128, n = 64 gives 64, n = 1 gives 2.
     */
    @Override
    public int pow2(int n) {
        int i = 2;
        while (i < n) {
            i = i * 2;
        }
        return i;
    }

    /**
     * The box starts 20 units right of xPos and is always 37×73, overriding the size given to the
     * constructor. For each penguin circle there are two tests. A corner hits when its Dlina value
     * from the center is within the radius. An edge hits when the Perpendicular point from the
     * center lies between A and B and is within the radius.
     */
    public void Collision() {
        float H;
        xV = xPos+20; yV = yPos;
        sizeX = 37; sizeY = 73;
        xC = mPenguin.C1.x; yC = mPenguin.C1.y;
        D.x = xV; D.y = yV; C.x = xC; C.y = yC; H = Dlina(C, D);
        Radius = mPenguin.Radius1;
        if (H <= Radius) {
            state = true;
        }
        D.x = xV+sizeX; D.y = yV; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }
        D.x = xV+sizeX; D.y = yV+sizeY; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }
        D.x = xV; D.y = yV+sizeY; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }
        A.x = xV; A.y = yV; B.x = xV; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        // The bounds check works because each edge is built with A at the smaller x and y, so A ≤
        // D ≤ B componentwise means the point lies on the segment.
        if ((H <= Radius) && (D.x >= A.x) && (D.x <= B.x) && (D.y >= A.y) && (D.y <= B.y)) {
            state = true;
        }
        A.x = xV; A.y = yV; B.x = xV+sizeX; B.y = yV; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) && (D.x <= B.x) && (D.y >= A.y) && (D.y <= B.y)) {
            state = true;
        }
        A.x = xV+sizeX; A.y = yV; B.x = xV+sizeX; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) && (D.x <= B.x) && (D.y >= A.y) && (D.y <= B.y)) {
            state = true;
        }
        A.x = xV; A.y = yV+sizeY; B.x = xV+sizeX; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) && (D.x <= B.x)  && (D.y >= A.y) && (D.y <= B.y)) {
            state = true;
        }

        // The same eight tests are repeated against the penguin's second circle and radius.
        xC = mPenguin.C2.x; yC = mPenguin.C2.y;
        D.x = xV; D.y = yV; C.x = xC; C.y = yC; H = Dlina(C, D);
        Radius = mPenguin.Radius2;
        if (H <= Radius) {
            state = true;
        }
        D.x = xV+sizeX; D.y = yV; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }
        D.x = xV+sizeX; D.y = yV+sizeY; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }
        D.x = xV; D.y = yV+sizeY; C.x = xC; C.y = yC; H = Dlina(C, D);
        if (H <= Radius) {
            state = true;
        }

        A.x = xV; A.y = yV; B.x = xV; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) &&(D.x <= B.x) &&(D.y >= A.y) &&(D.y <= B.y)) {
            state = true;
        }
        A.x = xV; A.y = yV; B.x = xV+sizeX; B.y = yV; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) &&(D.x <= B.x) &&(D.y >= A.y) &&(D.y <= B.y)) {
            state = true;
        }
        A.x = xV+sizeX; A.y = yV; B.x = xV+sizeX; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) &&(D.x <= B.x) &&(D.y >= A.y) &&(D.y <= B.y)) {
            state = true;
        }
        A.x = xV; A.y = yV+sizeY; B.x = xV+sizeX; B.y = yV+sizeY; C.x = xC; C.y = yC;  D = Perpendicular (A, B, C); H = Dlina(C, D);
        if ((H <= Radius) && (D.x >= A.x) &&(D.x <= B.x) &&(D.y >= A.y) &&(D.y <= B.y)) {
            state = true;
        }

        // Runs after both circles are tested, so a box touching both still plays the sound and
        // resets timeAnim only once.
        if (state) {
            mSound.playSound(Sound.SOUND_GLOVE);
            mPenguin.frame = true;
            mPenguin.state = true;
            timeAnim = 0;

        }

    }

    /**
     * Elapsed time since the last call is turned into 37 ms units. A gap over 20 units (740 ms),
     * as after a pause when Draw skips this method, counts as 1 so the count does not jump.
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
        // The hit texture is shown only while the penguin's frame flag is also set.
        if (state && mPenguin.frame) {
            loopAnim = 1;
        }
        else {
            loopAnim = 0;
        }
        if (state && mPenguin.frame) {
            timeAnim = timeAnim + time;
            // About 30 × 37 = 1110 ms after the hit, sRestart is raised and the count starts over.
            if (timeAnim >= 30) {
                timeAnim = 0;
                mPenguin.sRestart = true;
            }
        }
    }

    @Override
    public void Draw(GL10 gl) {
        if (!onPauseP) {
            nextXY();
        }
        if (!state && !onPauseP && startP) {
            Collision();
        }
        // Checked after Collision, so a restart in the same frame clears any fresh hit on the
        // glove.
        if (onRestartP || mPenguin.restart) {
            state = false;
            loopAnim = 0;
        }
        // loopAnim selects gloveTex[0] or gloveTex[1].
        gl.glBindTexture(GL10.GL_TEXTURE_2D, gloveTex[0+loopAnim]);
        gl.glPushMatrix();
        gl.glTranslatef(xPos, yPos, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        // A triangle fan over indices 0–3 covers the quad with two triangles.
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glPopMatrix();
    }

}
