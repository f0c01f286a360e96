/*
 * Draws a strawberry that the penguin collects by touching it. On each Draw call, while the game
 * is running and the berry has not been collected, Collision tests its fixed 36 by 45 hit box
 * against the penguin's two circles. A hit sets state, plays the eat sound and adds one to the
 * penguin's collect count. Once state is set the berry is neither drawn nor tested, so each berry
 * counts once until a restart flag from the game or the penguin clears state and shows it again.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Strawberry extends GameRenderer {
                  
    private static final int VERTS = 4;

    private FloatBuffer mFVertexBuffer;
    private FloatBuffer mTexBuffer;
    private ShortBuffer mIndexBuffer;
    
    private float xPos, yPos;
    private int sizeX, sizeY;
    /**
     * Set when the berry is collected; it hides the berry and stops further collision tests until
     * a restart.
     */
    public boolean state;
    private Penguin mPenguin;
    private Point A,B,C,D;
    private float xV,yV,xC,yC,Radius;
    
   
    public Strawberry(Activity context, int width, int height, float x0, float y0, Penguin p) {
        super(context);
        // Texture coordinates cover only the used part of a power-of-two texture; for example,
        // height 45 gives pow2 64, so v runs to 45/64 = 0.703125.
        float[] coords = { 
        		0.0f, 0.0f, // 0, Top Left
                0.0f, height / (float) pow2(height),  // 1, Bottom Left
                width / (float) pow2(width), height / (float) pow2(height), // 2, Bottom Right
                width / (float) pow2(width), 0.0f, // 3, Top Right
            };

    
        // Direct, native-order buffers for OpenGL: 4 vertices times 2 floats times 4 bytes, and 2
        // bytes per index.
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
       
        // Corners in pixels, in the same order as coords: (0,0), (0,height), (width,height),
        // (width,0).
        mFVertexBuffer.put(0);
        mFVertexBuffer.put(0);
        mFVertexBuffer.put(0);
        
        mFVertexBuffer.put(height);
        mFVertexBuffer.put(width);
        mFVertexBuffer.put(height);
        mFVertexBuffer.put(width);
        mFVertexBuffer.put(0);
        
        for (int i = 0; i < VERTS; i++) {
            for(int j = 0; j < 2; j++) {
                mTexBuffer.put(coords[i*2+j]);
            }
        }
        
        for(int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short) i);
        }
        
        // Rewind so the GL pointer calls read from the first element.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);

        mPenguin = p;
        sizeX = width;
        sizeY = height;
        xPos = x0;
        yPos = y0;
        state = false;
        A = new Point(0,0);
        B = new Point(0,0);
        C = new Point(0,0);
        D = new Point(0,0);
        
    }

    @Override
    public int pow2(int size) {
        int small = 2;
        while (small < size)
            small *= 2;
        return small;
    }
    
    public void Collision(){
    	
    	
    	// The hit box sits at the sprite origin with a fixed size of 36 by 45, overwriting the
    	// constructor sizes. Corners are hits when they are within Radius of the circle centre.
    	// Edges are hits when the point returned by Perpendicular is within Radius and inside the
    	// edge's range, where A always holds the smaller coordinates.
    	xV = xPos;
    	yV = yPos;
    	sizeX = 36;
	    sizeY = 45;
	    xC = mPenguin.C1.x;
	    yC = mPenguin.C1.y;
	    Radius = mPenguin.Radius1;
	       
	    D.x = xV;
	    D.y = yV;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV+sizeX;
	    D.y = yV;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV+sizeX;
	    D.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV;
	    D.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    
	    
	    A.x = xV;
	    A.y = yV;
	    B.x = xV;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }
	    
	    A.x = xV;
	    A.y = yV;
	    B.x = xV+sizeX;
	    B.y = yV;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }

	    
	    A.x = xV+sizeX;
	    A.y = yV;
	    B.x = xV+sizeX;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);

	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }
	    
	    A.x = xV;
	    A.y = yV+sizeY;
	    B.x = xV+sizeX;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);

	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }
		    
	    // The same eight tests, run against the penguin's second circle.
	    xC = mPenguin.C2.x;
	    yC = mPenguin.C2.y;
	    Radius = mPenguin.Radius2;

	    D.x = xV;
	    D.y = yV;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV+sizeX;
	    D.y = yV;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV+sizeX;
	    D.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    D.x = xV;
	    D.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    if(Dlina(C, D)<=Radius){
	    	state = true;
	    }
	    
	    
	    A.x = xV;
	    A.y = yV;
	    B.x = xV;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }
	    
	    A.x = xV;
	    A.y = yV;
	    B.x = xV+sizeX;
	    B.y = yV;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }

	    A.x = xV+sizeX;
	    A.y = yV;
	    B.x = xV+sizeX;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }

	    A.x = xV;
	    A.y = yV+sizeY;
	    B.x = xV+sizeX;
	    B.y = yV+sizeY;
	    C.x = xC;
	    C.y = yC;
	    D=Perpendicular( A, B, C);
	    if(Dlina(C, D)<=Radius && D.x>=A.x && D.x<=B.x && D.y>=A.y && D.y<=B.y ){
	    	state = true;
	    }
	    // Runs once per berry, because Draw skips Collision while state is true.
	    if(state){
	    	
        	mSound.playSound(Sound.SOUND_EAT);
        	mPenguin.collect ++;
        }
    }

    
    @Override
    public void Draw(GL10 gl) {

    	// Collision runs before drawing, so a berry collected this frame is already hidden.
    	if(!state && !onPauseP && startP){
            Collision();
    	}
    	// A restart clears state, which makes the berry visible and collectable again.
    	if( onRestartP || mPenguin.restart){
    		state = false;
    	}
    	// Only an uncollected berry is drawn.
    	if( !state){
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, strawberryTex[0]);
	        gl.glPushMatrix();
	        gl.glTranslatef(xPos, yPos, 0);

	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        
	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0,
	                mTexBuffer);
	        
	        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT,
	                mIndexBuffer);
	        
	        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	        gl.glPopMatrix();
    	}
    }
}
