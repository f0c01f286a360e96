/*
 * Draws a spider that bobs up and down on a web and catches the penguin when they touch. Each Draw
 * call first runs nextXY, which advances the time step, the animation frame and the vertical bob.
 * While the game is running and nothing has been caught yet, Collision then tests the spider's hit
 * box against the penguin's two circles. A catch sets the shared state flag, plays a sound and
 * marks the penguin as caught, after which nextXY counts time until it asks the penguin to
 * restart. A restart flag from the game or from the penguin puts the spider back at its start.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Spider extends GameRenderer {
                  
    /**
     * Corners of the quad, drawn as a triangle fan with indices 0 to 3.
     */
    private static final int VERTS = 4;

    private FloatBuffer mFVertexBuffer;
    private FloatBuffer mTexBuffer;
    private ShortBuffer mIndexBuffer;
    
    /**
     * Milliseconds per time unit, so frames 33 ms apart give a time of 1.
     */
    private final float TIME_CONST = 33;
    private long startTime, stopTime;
    private float time;
    
    /**
     * xP0 and yP0 keep the start position for restarts.
     */
    private float xPos, yPos, xP0, yP0;
    private int sizeX, sizeY;
    /**
     * Set once the penguin touches the spider and cleared only on restart.
     */
    public boolean state;
    /**
     * down is the current bob direction, and down0 keeps the starting direction for restarts.
     */
    private boolean down, down0;
    /**
     * Upper and lower y limits of the bob.
     */
    private float yUp,yDown;
    
    /**
     * Time since the last animation step; after a catch it counts toward the penguin restart
     * instead.
     */
    private float timeAnim;
    private int loopAnim;
    
    
    private Penguin mPenguin;
   
    private Object Web;
    private Object Zzz;
   
    /**
     * Scratch points reused by every test in Collision.
     */
    private Point A,B,C,D;
    private float xV,yV,xC,yC,Radius;
    
   
    
    
    public Spider(Activity context, int width, int height, float x0, float y0, float yu, float yd, boolean b, Penguin p) {
        super(context);
        
        // Texture coordinates cover only the width by height part of a power-of-two texture; for
        // example, width 100 gives pow2 128, so u runs to 100/128 = 0.78125.
        float[] coords = { 
        		0.0f, 0.0f, // 0, Top Left
                0.0f, height / (float) pow2(height),  // 1, Bottom Left
                width / (float) pow2(width), height / (float) pow2(height), // 2, Bottom Right
                width / (float) pow2(width), 0.0f, // 3, Top Right
            };
    
        // Direct, native-order buffers so OpenGL can read them: 4 vertices times 2 floats times 4
        // bytes, and 2 bytes per index.
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
       
        // Vertex positions in pixels, in the same corner order as coords: (0,0), (0,height),
        // (width,height), (width,0).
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
        
        // Rewind so the GL pointer calls read from the start.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
            
        startTime = 0;
        stopTime = 0;
        time = 0;
        timeAnim = 0;
        loopAnim=0;
        mPenguin = p;
        Web = new Object(context, 3, 3);
        Zzz = new Object(context, 16, 29);
        xPos = x0;
        xP0 = x0;
        yPos = y0;
        yP0 = y0;
        sizeX = width;
        sizeY = height;
        state = false;
        down = b;
        down0 = b;
        yUp = yu;
        yDown = yd;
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
    	
    	xV = xPos+39;
    	yV = yPos+33;
    	sizeX = 38;
	    sizeY = 41;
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
	    // Draw calls Collision only while state is false, so this runs once per catch; resetting
	    // timeAnim starts the restart count in nextXY.
	    if(state){
	    	
        	mSound.playSound(14);
        	mPenguin.state = true;
        	timeAnim = 0;
        }
    }

    public void nextXY() {
        // On the first call there is no previous timestamp, so the elapsed time is 0.
        if (startTime == 0){
        	startTime = System.currentTimeMillis();
        }
        stopTime = System.currentTimeMillis();
        time = (stopTime - startTime)/TIME_CONST;
        // A gap above 20 units (660 ms) is treated as one normal frame, so the spider does not
        // jump.
        if (time > 20) time=1;
        startTime = stopTime;
        if(!onPauseP && !state){
        	timeAnim += time;
	        // Every 10 units the frame index steps through 0 to 5, which Draw maps to spiderTex[3]
	        // to spiderTex[8].
	        if(timeAnim >=10){
	        	loopAnim++;
	        	loopAnim %= 6;
	        	timeAnim=0;            	
	        }
	        // Moves 2 pixels per time unit. Both branches can run in one call: when passing yDown
	        // flips down, the next block moves back up by the same step.
	        if(down){
	        	yPos += time*2;
	        	if( yPos>yDown ){
	        		down = !down;
	        	}
	        }
	        if(!down){
	        	yPos -= time*2;
	        	if( yPos<yUp ){
	        	down = !down;
	        	}
	        }
        }
        // While caught, each 7 units of time that pass with mPenguin.frame set request a penguin
        // restart.
        if(state && mPenguin.frame){
	        timeAnim += time;
	        if(timeAnim >=7){
	        	timeAnim=0;
	        	mPenguin.sRestart = true;
	        }
        }
    }
    
    @Override
    public void Draw(GL10 gl) {
    	nextXY();
    	// Collision runs after nextXY so that it uses this frame's position.
    	if(!state && !onPauseP && startP){
            Collision();
    	}
    	// Restores the start position, direction and animation.
    	if( onRestartP || mPenguin.restart){
    		state = false;
	        loopAnim=0;
	        timeAnim=0;
            xPos=xP0;
        	yPos=yP0;
        	down = down0;
    	}
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, spiderTex[2]);
    	// Web pieces are tiled every 10 pixels from y 0 down to the top of the hit box at yPos+33.
    	for(float i=0;i<(yPos+33);i+=10 ){
    		Web.Draw(gl, xPos+56, i);
    	}
    	
    	if(state){
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, spiderTex[1]);
    	}else{
    		// The Zzz overlay uses the animated texture, while the body uses spiderTex[0] when
    		// idle and spiderTex[1] once caught.
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, spiderTex[loopAnim+3]);
    		Zzz.Draw(gl, xPos+70, yPos);
    		gl.glBindTexture(GL10.GL_TEXTURE_2D, spiderTex[0]);
    	}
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
