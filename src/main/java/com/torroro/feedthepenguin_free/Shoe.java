/*
 * Draws a textured shoe at a fixed position every frame and, until it is hit, tests two fixed
 * boxes against two point-and-radius pairs read from mPenguin. A hit latches state, plays the boot
 * sound and sets mPenguin.frame and mPenguin.state. Each frame nextXY turns the gap since its
 * previous call into 37 ms time units. While state and mPenguin.frame both hold, nextXY selects
 * the second texture and adds the units to timeAnim. Once timeAnim reaches 30, nextXY sets
 * mPenguin.sRestart. Draw runs nextXY first, then Collision, then clears state on a restart flag,
 * then draws with shoeTex[loopAnim].
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Shoe extends GameRenderer{

	/**
	 * Scratch values rewritten for each box and pair tested in Collision.
	 */
	private float xC, yC, Radius;
	private float xV, yV;

	private int sizeX, sizeY;

	/**
	 * Reused by every test: C holds the penguin point, A and B the edge ends, D a corner or the
	 * Perpendicular result.
	 */
	private Point
	A = new Point(0,0),
	B = new Point(0,0),
	C = new Point(0,0),
	D = new Point(0,0);

	private Penguin mPenguin;

	/**
	 * Latches true on a hit and only a restart flag in Draw clears it. Unlike a hidden item, the
	 * shoe is still drawn, and state then feeds the texture choice in nextXY.
	 */
	public boolean state;

	/* The buffers that hold our vertices */
    private FloatBuffer mFVertexBuffer;

    /* The buffers that hold our indices */
    private ShortBuffer mIndexBuffer;

    /* The buffers that hold our UV data */
    private FloatBuffer mTexBuffer;

    private static final int VERTS = 4;

    private float xPos, yPos;

    /**
     * Either 0 or 1; it indexes shoeTex in Draw.
     */
    private int loopAnim;
    /**
     * Milliseconds per time unit, so a 74 ms gap between frames gives time = 2.
     */
    private final float TIME_CONST=37.0f;
	private long startTime, stopTime;
	/**
	 * timeAnim sums time units while the hit animation runs; at 30 it sets mPenguin.sRestart.
	 */
	private float time, timeAnim=0;
	
	@Override
	public int pow2(int size) {
    	// Smallest power of two at or above size, starting from 2: 70 gives 128, 2 stays 2.
    	int small = 2;
    	while (small<size)
    		small*=2;
    	return small;
    } 

	public Shoe(Activity context, int sizeX1, int sizeY1, float x, float y, Penguin mP) {
		super(context);

		// Uses only the filled part of the power-of-two texture, for example 70/128 on the top
		// edge for a 70-high image. The corner order matches the vertex order below.
		float[] coords={ 0.000000f, 0.000000f,
                         0.000000f, (float)sizeY1/pow2(sizeY1),
                         (float)sizeX1/pow2(sizeX1), (float)sizeY1/pow2(sizeY1),
                         (float)sizeX1/pow2(sizeX1), 0.000000f, };

        /* Buffers to be passed to gl*Pointer() functions
         * must be direct, i.e., they must be placed on the
         * native heap where the garbage collector cannot
         * move them.
         *
         * Buffers with multi-byte datatypes (e.g., short, int, float)
         * must have their byte order set to native order
         */
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        mFVertexBuffer = byteBuf.asFloatBuffer();

        // 32 bytes: 4 vertices of 2 floats at 4 bytes each.
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        // 4 indices of 2 bytes each.
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        // Corners (0,0), (0,sizeY1), (sizeX1,sizeY1), (sizeX1,0), drawn as a two-triangle fan over
        // indices 0 to 3.
        mFVertexBuffer.put(0.0f);            // X, Y
        mFVertexBuffer.put(0.0f);
    	
    	
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(sizeY1);
        
        mFVertexBuffer.put(sizeX1);
        mFVertexBuffer.put(sizeY1);
        

        mFVertexBuffer.put(sizeX1);
        mFVertexBuffer.put(0.0f);



        /* Texture coordinates, scaled to the power-of-two texture size */
        for(int i = 0; i < VERTS; i++) {
        	for(int j = 0; j < 2; j++) {
        		mTexBuffer.put(coords[i*2+j]);
        	}
        }

        for(int i = 0; i < VERTS; i++) {
        	mIndexBuffer.put((short) i);
        }

        // Rewind after the puts, which leave each position at the end of the written data.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
        
        
        // A startTime of 0 makes the first nextXY call measure a zero gap.
        startTime = 0;
        stopTime = 0;
        time = 0f;
        loopAnim=0;
        timeAnim = 0f;

        mPenguin=mP;
        xPos=x;
        yPos=y;
        // Each Collision call replaces these values of xV, yV, sizeX and sizeY with its fixed
        // boxes.
        xV=xPos;
        yV=yPos;
        sizeX=sizeX1;
        sizeY=sizeY1;
        state=false;
	}

	public void Collision(){
		
        // First box, 36 by 70 at offset (50,16): at (100,200) it spans (150,216) to (186,286).
        xV =xPos+50;
        yV =yPos+16;
        
        sizeX = 36;
        sizeY = 70;
        
        xC = mPenguin.C1.x;
        yC = mPenguin.C1.y;
        
        Radius = mPenguin.Radius1;
        
        // A corner whose Dlina to C is no greater than Radius counts as a hit.
        D.x = xV; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        
        // D counts only within the edge's x and y range, which needs A to be the lower end on both
        // axes; every edge here is built that way.
        A.x=xV; A.y=yV;
        B.x=xV; B.y=yV+sizeY;
        C.x=xC; C.y=yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV;
        B.x = xV+sizeX; B.y = yV;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
            
        A.x = xV+sizeX; A.y = yV;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV+sizeY;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
         

        // The same eight tests run for the second pair on the first box.
        xC = mPenguin.C2.x;
        yC = mPenguin.C2.y;
        
        Radius = mPenguin.Radius2;
                
        
        D.x = xV; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        
        A.x=xV; A.y=yV;
        B.x=xV; B.y=yV+sizeY;
        C.x=xC; C.y=yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV;
        B.x = xV+sizeX; B.y = yV;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
            
        A.x = xV+sizeX; A.y = yV;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV+sizeY;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
             
        
        // Second box, 28 by 13 at offset (20,75): at (100,200) it spans (120,275) to (148,288).
        // Both pairs are tested again, making 32 tests in all, and any one can set state.
        xV =xPos+20;
        yV =yPos+75;
        
        sizeX = 28;
        sizeY = 13;
        
        xC = mPenguin.C1.x;
        yC = mPenguin.C1.y;
        
        Radius = mPenguin.Radius1;
        
        D.x = xV; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        
        A.x=xV; A.y=yV;
        B.x=xV; B.y=yV+sizeY;
        C.x=xC; C.y=yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV;
        B.x = xV+sizeX; B.y = yV;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
            
        A.x = xV+sizeX; A.y = yV;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV+sizeY;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        

        // The second pair on the second box, the last eight of the 32 tests.
        xC = mPenguin.C2.x;
        yC = mPenguin.C2.y;
        
        Radius = mPenguin.Radius2;
                
        
        D.x = xV; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV+sizeX; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        D.x = xV; D.y = yV+sizeY;
        C.x = xC; C.y = yC;
        if (Dlina(C,D)<=Radius)
        	state=true;
        
        A.x=xV; A.y=yV;
        B.x=xV; B.y=yV+sizeY;
        C.x=xC; C.y=yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV;
        B.x = xV+sizeX; B.y = yV;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
            
        A.x = xV+sizeX; A.y = yV;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        A.x = xV; A.y = yV+sizeY;
        B.x = xV+sizeX; B.y = yV+sizeY;
        C.x = xC; C.y = yC;
        D = Perpendicular (A,B,C);
        if (Dlina(C,D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y)
        	state=true;
        
        // Reached at most once per hit, because Draw stops calling Collision once state is true.
        // loopAnim is reset here; nextXY raises it to 1 from the next frame while mPenguin.frame
        // holds. timeAnim restarts the 30-unit wait from the hit.
        if (state){
        	mSound.playSound(Sound.SOUND_BOOT);
        	mPenguin.frame=true;
        	mPenguin.state=true;
        	loopAnim=0;
        	timeAnim=0;
        }
        
	}
	
	public void nextXY() {
		
		// Only on the first call, so that call measures a zero gap.
		if (startTime==0) 	
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		
		// A gap over 20 units (740 ms) counts as just 1 unit. Such a gap follows a pause, since
		// Draw skips nextXY then, and the clamp stops timeAnim from jumping.
		time=(stopTime - startTime)/TIME_CONST;
		if (time > 20)
			time = 1;
		
		// Each gap is measured from the previous call, so consecutive gaps neither overlap nor
		// leave time out.
		startTime = stopTime;
		
		// Recomputed every call, so clearing state or mPenguin.frame brings shoeTex[0] back on the
		// next frame.
		if (state && mPenguin.frame)
			loopAnim=1;
		else
			loopAnim=0;
		
		// At a steady 37 ms per frame, time is 1 per call and sRestart is set on the 30th call
		// after the hit. timeAnim then restarts from 0 and keeps counting while both flags hold.
		if (state && mPenguin.frame) {
			timeAnim+=time;
			if (timeAnim>=30) {	
				timeAnim=0;
				mPenguin.sRestart = true;
			}
		}
	}

	@Override
	public void Draw(GL10 gl) {
			
		// Skipped while paused, so startTime goes stale and the first gap after resuming is
		// clamped in nextXY.
		if (!onPauseP)
			nextXY();
		
		// Once hit, the shoe is not tested again until a restart flag clears state.
		if (!state && !onPauseP && startP)
			Collision();
		  
		
		// Runs after Collision in the same frame. timeAnim and mPenguin.frame are left as they
		// are, and the next hit resets timeAnim in Collision.
		if (onRestartP || mPenguin.restart) {
			state=false;		
			loopAnim=0;
		}
		  	
		/* Bind the texture according to the set parameters */
        gl.glBindTexture(GL10.GL_TEXTURE_2D, shoeTex[loopAnim+0]);
			
		// Push and pop keep the translation to xPos, yPos from reaching later draws.
		gl.glPushMatrix();		
		gl.glTranslatef(xPos, yPos, 0);           
		
        /* Point to our buffers */
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        /* Point to our vertex buffer */
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

        /* Draw the vertices as triangle fan */
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

        //Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glPopMatrix();	
          
	}

}
