/*
 * Draws an animated towel sprite and detects when the penguin's collision circles touch it, then
 * plays a longer hit animation. The constructor builds the textured quad's direct buffers; each
 * Draw call advances timing in nextXY, runs Collision while unhit, unpaused and started, and picks
 * a texture from towelTex. While idle the towel alternates between two frames; on a hit Collision
 * also sets the penguin's frame flag, which drives an eight-frame sequence in nextXY that ends on
 * its last frame and then requests a restart. The hit state persists until a restart flag is seen
 * in Draw.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Towel extends GameRenderer {
private FloatBuffer mFVertexBuffer;  
private FloatBuffer mTexBuffer; 
private ShortBuffer mIndexBuffer;
private static final int VERTS = 4;
private long startTime;
private long stopTime;
private float time;
/**
 * Set by Collision, cleared only by the restart branch of Draw.
 */
public boolean state;
private final float TIME_CONST = 37.0f;
private float timeAnim;
/**
 * Frame index: 0 or 1 while idle, 0 to 7 during the hit animation; Draw adds 2 to it for hit
 * frames.
 */
private int loopAnim;
/**
 * Number of hit-animation steps taken since the hit; it decides when the animation stops and when
 * a restart is asked for.
 */
private int countLoop;
private float xPos;
private float yPos;
private float xC;
private float yC;
private float Radius;
private float xV;
private float yV;
private int sizeX;
private int sizeY;
private Penguin mPenguin;
private Point segmentStart;
private Point segmentEnd;
private Point circleCenter;
private Point probePoint;

public Towel(Activity context, int w, int h, float x, float y, Penguin p) {		
super(context);
	
	// Texture coordinates cover only the w by h part of a power-of-two padded texture; for h = 50,
	// pow2 gives 64 and the bottom maps to 0.78125.
	float[] TEX = {
	        0, 0,
	        0, h / (float)pow2(h),
	         w / (float)pow2(w),  h / (float)pow2(h),
	         w / (float)pow2(w), 0
	};

		// Direct native-order buffers so GL can read them: 32 bytes for 8 vertex floats, 8 bytes
		// for 4 indices.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 4 * 2);
			byteBuf.order(ByteOrder.nativeOrder());
			mFVertexBuffer = byteBuf.asFloatBuffer();
			
	   byteBuf = ByteBuffer.allocateDirect(TEX.length * 4);
	   byteBuf.order(ByteOrder.nativeOrder());
	   mTexBuffer = byteBuf.asFloatBuffer();
	   
	   byteBuf = ByteBuffer.allocateDirect(VERTS * 2);
	   byteBuf.order(ByteOrder.nativeOrder());
	   mIndexBuffer = byteBuf.asShortBuffer();
	   
	// Corners in the order (0,0), (0,h), (w,h), (w,0), the same order as the texture coordinates.
	mFVertexBuffer.put(0);
	mFVertexBuffer.put(0);
	mFVertexBuffer.put(0);
	mFVertexBuffer.put(h);
	mFVertexBuffer.put(w);
	mFVertexBuffer.put(h);
	mFVertexBuffer.put(w);
	mFVertexBuffer.put(0);
	for(int i = 0; i < VERTS; i++) {
	   for(int j = 0; j < 2; j++) {
	       mTexBuffer.put(TEX[i*2+j]);
	   }
	}
		for(int i = 0; i < VERTS; i++) {
		       mIndexBuffer.put((short) i);
		 }
		   
		// Rewinds each buffer so GL reads it from the start.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		startTime = 0;
		stopTime = 0;
		time = 0.0f;
		timeAnim = 0.0f;
		loopAnim = 0;
		countLoop = 0;
		mPenguin = p;
		xPos = x;
		yPos = y;
		xV = xPos;
		yV = yPos;
		sizeX = w;
		sizeY = h;
		state = false;
		segmentStart = new Point(0,0);
		segmentEnd = new Point(0,0);
		circleCenter = new Point(0,0);
		probePoint = new Point(0,0);
				}


	@Override
	public int pow2(int p){ 
	     int i=2; 
	     while(i<p){i*=2;} 
	     return i; 
	} 

	// Tests the towel's rectangle (corners and edges) against both of the penguin's collision circles.
	public void Collision(){
		// The hit box is fixed for all frames: 13 units right and 31 down from the sprite origin,
		// 84 wide and 43 high.
		xV = xPos + 13;
	    yV = yPos + 31;
	    sizeX = 84;
	    sizeY = 43;
	    xC = mPenguin.C1.x;
		yC = mPenguin.C1.y;
		Radius = mPenguin.Radius1;
		// Corner tests for circle 1: any corner within the radius is a hit.
		probePoint.x = xV;
		probePoint.y = yV;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV + sizeX;
		probePoint.y = yV;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV + sizeX;
		probePoint.y = yV + sizeY;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV;
		probePoint.y = yV + sizeY;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		
		// Edge tests: the perpendicular foot must be within the radius and inside the edge's
		// bounds, which holds because each edge runs from lower to higher coordinates.
		segmentStart.x = xV;
	    segmentStart.y = yV;
	    segmentEnd.x = xV;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV;
	    segmentStart.y = yV;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV + sizeX;
	    segmentStart.y = yV;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV;
	    segmentStart.y = yV + sizeY;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    // The same corner and edge tests against the penguin's second circle.
	    xC = mPenguin.C2.x;
		yC = mPenguin.C2.y;
		Radius = mPenguin.Radius2;
		probePoint.x = xV;
		probePoint.y = yV;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV + sizeX;
		probePoint.y = yV;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV + sizeX;
		probePoint.y = yV + sizeY;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		probePoint.x = xV;
		probePoint.y = yV + sizeY;
		circleCenter.x = xC;
		circleCenter.y = yC;
		if(Dlina(circleCenter, probePoint) <= Radius){state = true;}
		
		segmentStart.x = xV;
	    segmentStart.y = yV;
	    segmentEnd.x = xV;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV;
	    segmentStart.y = yV;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV + sizeX;
	    segmentStart.y = yV;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    segmentStart.x = xV;
	    segmentStart.y = yV + sizeY;
	    segmentEnd.x = xV + sizeX;
	    segmentEnd.y = yV + sizeY;
	    circleCenter.x = xC;
	    circleCenter.y = yC;
	    probePoint = Perpendicular(segmentStart, segmentEnd, circleCenter);
	    if(Dlina(circleCenter, probePoint) <= Radius && probePoint.x >= segmentStart.x && probePoint.x <= segmentEnd.x && probePoint.y >= segmentStart.y && probePoint.y <= segmentEnd.y)state = true;
	    
	    // Setting mPenguin.frame starts the hit animation in nextXY. Zeroing loopAnim, countLoop
	    // and timeAnim makes it begin from its first frame.
	    if(state) {
		mSound.playSound(Sound.SOUND_TOWEL);
		mPenguin.state = true;
		mPenguin.frame = true;
	    loopAnim = 0;
		countLoop = 0;
		timeAnim = 0.0f;
	 }
		
	}
		
	public void nextXY(){
	    // The first call gives a zero delta; later calls measure the time since the previous call
	    // in 37 ms units.
	    if(startTime == 0) { startTime = System.currentTimeMillis(); }
	    stopTime = System.currentTimeMillis();
		time = (stopTime - startTime) / TIME_CONST;
		// Gaps over 20 units (740 ms) count as one unit, so a stall does not skip frames.
		if(time > 20) time = 1.0f;
	    startTime = stopTime;
	    // Idle: loopAnim toggles between 0 and 1 every 15 units (about 555 ms).
	    if(!state){
	    timeAnim += time;
	    	if(timeAnim >= 15.0f){
	      	loopAnim++;
	      	loopAnim %= 2;
	      	timeAnim = 0.0f;
	          }	
	    
	    }
	    // Hit animation: one step every 3 units (about 111 ms), advancing the frame modulo 8 and
	    // counting steps.
	    if(state && mPenguin.frame){
	    	timeAnim += time;
	        if(timeAnim >= 3.0f){
	        	loopAnim++;
	        	loopAnim %= 8;
	        	timeAnim = 0.0f;
	        	countLoop++;
	        }
	        // After 8 steps the modulo would wrap the frame back to 0, so it is held on frame 7
	        // instead.
	        if(countLoop >= 8){
               loopAnim = 7;	
	        }
	        // 13 steps take about 39 units (about 1.4 s) from the hit, after which the penguin is
	        // asked to restart.
	        if(countLoop >= 13)mPenguin.sRestart = true;
	    }
	}
		
	@Override
	public void Draw(GL10 gl) {  
		    // The timer runs first so the animation state is current before the collision test and
		    // texture choice.
		    if(!onPauseP) nextXY();
		    if(!state && !onPauseP && startP) Collision();
		    // Restart clears the hit and step count and returns to the first idle frame.
		    if(onRestartP || mPenguin.restart){
		    	state = false;
		    	countLoop = 0;
		    	loopAnim = 0;
		    }
		    
		    
		    // Hit frames use towelTex entries 2 to 9; idle frames use entries 0 and 1.
		    if(state && mPenguin.frame){
		    	gl.glBindTexture(GL10.GL_TEXTURE_2D, towelTex[2 + loopAnim]);
	        }else{
	          gl.glBindTexture(GL10.GL_TEXTURE_2D, towelTex[0 + loopAnim]);
	        }
	       gl.glPushMatrix();
	       // Moves the origin-based quad to the towel's position; the matrix push and pop keep
	       // this move local.
	       gl.glTranslatef(xPos,yPos,0);
	       gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	       gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	       gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
	       gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	       // Four indices drawn as a fan form the rectangle from two triangles.
	       gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
	       gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		   gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		   gl.glPopMatrix();
		}
}
