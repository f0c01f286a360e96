/*
 * Draws a textured rectangle at a fixed position and, each frame until it is hit, tests a fixed 47
 * by 18 box against two point-and-radius pairs read from mPenguin. The constructor fills three
 * direct buffers once: corner positions, texture coordinates and fan indices. Draw calls Collision
 * while the sausage is unhit, unpaused and started. A hit latches state, plays the eat sound and
 * raises mPenguin.collect. The sausage then stays hidden until onRestartP or mPenguin.restart
 * clears state.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Sausage extends GameRenderer{

	/**
	 * Scratch values overwritten at the start of each Collision pass: xC, yC and Radius hold the
	 * penguin pair under test, xV and yV the hit box origin.
	 */
	private float xC, yC, Radius;
	private float xV, yV;

	private int sizeX, sizeY;

	/**
	 * Reused by every test in Collision: C holds the penguin point, A and B the edge ends, D a
	 * corner or the Perpendicular result.
	 */
	private Point
	A = new Point(0,0),
	B = new Point(0,0),
	C = new Point(0,0),
	D = new Point(0,0);

	private Penguin mPenguin;

	/**
	 * Latches true on the first hit and only a restart flag in Draw clears it; while true the
	 * sausage is neither tested nor drawn.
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

	@Override
	public int pow2(int size) {
    	// Smallest power of two at or above size, never below 2: 47 gives 64, 64 stays 64, and 0
    	// or 1 give 2.
    	int small = 2;
    	while (small<size)
    		small*=2;
    	return small;
    } 

	public Sausage(Activity context, int sizeX1, int sizeY1, float x, float y, Penguin mP) {
		super(context);

		// Uses only the filled part of the power-of-two texture, so a 47-wide image gives 47/64,
		// about 0.734, on the right edge. The corner order matches the vertex order below.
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

        // 32 bytes: 4 vertices of 2 floats at 4 bytes each, the same as the vertex buffer.
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        // 4 indices of 2 bytes each.
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        // Corners run (0,0), (0,sizeY1), (sizeX1,sizeY1), (sizeX1,0), so a fan over indices 0 to 3
        // makes two triangles covering the rectangle; Draw places it by translation.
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

        mPenguin=mP;
        sizeX=sizeX1;
        sizeY=sizeY1;
        xPos=x;
        yPos=y;
        state=false;
	}

	public void Collision(){
		
        // The hit box is fixed at 47 by 18, offset 10 on y, whatever size the constructor got: at
        // (100,200) it spans (100,210) to (147,228).
        xV =xPos;
        yV =yPos+10;
        
        sizeX = 47;
        sizeY = 18;
        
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
        
        // D counts only if it lies within the edge's x and y range. That range check needs A to be
        // the lower end on both axes, which holds for every edge here.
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
        
         

        // The same eight tests run for the second pair. These tests only ever set state true, so a
        // hit from the first pass stands.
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
             
        
        
        // Runs once per hit, because Draw stops calling Collision while state is true.
        if (state) {
        	mSound.playSound(Sound.SOUND_EAT);
        	mPenguin.collect++;
        }
        
	}
	
	@Override
	public void Draw(GL10 gl) {
	
		if (!state && !onPauseP && startP)
			Collision();
		  
		// Runs after Collision, so a hit found on a restart frame still plays the sound and counts
		// in collect, and the sausage is drawn again.
		if (onRestartP || mPenguin.restart) {
			state=false;		
		}
		  	
		if (!state) {

			/* Bind the texture according to the set parameters */
            gl.glBindTexture(GL10.GL_TEXTURE_2D, sausageTex[0]);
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

}
