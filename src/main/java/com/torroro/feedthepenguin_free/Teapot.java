/*
 * Draws an animated teapot sprite as a textured quad and raises a hit on the penguin when either
 * of its collision circles touches the teapot's box. The constructor fills direct buffers with the
 * quad's corners, padded texture coordinates and fan indices. Each Draw call first advances the
 * frame timer in nextXY, then runs Collision while no hit is recorded, the game is unpaused and
 * started, then binds the current frame's texture. A hit is sticky: it stays set until a restart
 * flag seen in Draw clears it, and from then on nextXY only counts towards a restart request.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shares the inherited texture ids, sound player and pause, start and restart flags with the other
 * objects drawn by GameRenderer.
 */
class Teapot extends GameRenderer {
private FloatBuffer mFVertexBuffer;  
private FloatBuffer mTexBuffer; 
private ShortBuffer mIndexBuffer;   
private static final int VERTS = 4;
private long startTime;
private long stopTime;
private float time;
/**
 * Set by Collision on a hit and only cleared by the restart branch in Draw; while it is true
 * Collision is skipped.
 */
public boolean state;
/**
 * Elapsed milliseconds are divided by this, so one time unit is 37 ms and the frame thresholds
 * below are in these units.
 */
private final float TIME_CONST = 37.0f;
private float timeAnim;
/**
 * Index of the current animation frame, 0 to 7, used directly as the offset into teapotTex.
 */
private int loopAnim;
private float xPos;
private float yPos;
private float xC;
private float yC;
private float Radius;
/**
 * Top-left corner and size of the hit box, rebuilt by Collision from xPos/yPos on every call; the
 * constructor values are overwritten before use.
 */
private float xV;
private float yV;
private int sizeX;
private int sizeY;
private Penguin mPenguin;
/**
 * Scratch points reused by Collision so that no new Point is created for each corner and edge
 * test.
 */
private Point segmentStart;
private Point segmentEnd;
private Point circleCenter;
private Point probePoint;

public Teapot(Activity context, int w, int h, float x, float y, Penguin p) {		
super(context);
    // The texture is padded to power-of-two sides, so only the w/pow2(w) by h/pow2(h) part is
    // sampled; for w = 100, pow2 gives 128 and the right edge maps to 0.78125.
    float[] TEX = {
            0, 0,
            0, h / (float)pow2(h),
             w / (float)pow2(w),  h / (float)pow2(h),
             w / (float)pow2(w), 0
    };

    // 4 vertices of 2 floats at 4 bytes each make 32 bytes; GL reads from native memory, so the
    // buffer must be direct and in native byte order.
    ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		byteBuf.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuf.asFloatBuffer();
		
   byteBuf = ByteBuffer.allocateDirect(TEX.length * 4);
   byteBuf.order(ByteOrder.nativeOrder());
   mTexBuffer = byteBuf.asFloatBuffer();
   
   // 4 short indices at 2 bytes each.
   byteBuf = ByteBuffer.allocateDirect(VERTS * 2);
   byteBuf.order(ByteOrder.nativeOrder());
   mIndexBuffer = byteBuf.asShortBuffer();
   
// Corners in the order (0,0), (0,h), (w,h), (w,0), matching the texture coordinate order so each
// corner gets its part of the image.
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
	   
	// Rewinds the buffers after filling, since GL reads from the current position.
	mFVertexBuffer.position(0);
	mTexBuffer.position(0);
	mIndexBuffer.position(0);
	startTime = 0;
	stopTime = 0;
	time = 0.0f;
	timeAnim = 0.0f;
	loopAnim = 0;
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

/**
 * Returns the smallest power of two that is at least p, starting from 2: 64 gives 64, 65 gives
 * 128, and any p up to 2 gives 2.
 */
@Override
public int pow2(int p){ 
     int i=2; 
     while(i<p){i*=2;} 
     return i; 
} 

// Tests the teapot's rectangle (corners and edges) against both of the penguin's collision circles.
public void Collision(){
	// Frames 0 and 7 use a box starting 26 units down and 48 high; every other frame uses a taller
	// box starting 13 down and 62 high.
	if(loopAnim != 0 && loopAnim != 7){
		xV = xPos + 29;
	    yV = yPos + 13;
	    sizeX = 57;
	    sizeY = 62;
	}else{
		xV = xPos + 29;
		yV = yPos + 26;
		sizeX = 57;
		sizeY = 48;
	}
	xC = mPenguin.C1.x;
	yC = mPenguin.C1.y;
	Radius = mPenguin.Radius1;
	// First phase for circle 1: a corner inside or on the circle counts as a hit.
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
	
	// Second phase: the foot of the perpendicular from the circle centre counts only if it lies
	// within the edge's bounds; each edge is built with start no greater than end on both axes, so
	// the range check works.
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
    
    // The same eight tests are repeated for the penguin's second circle.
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
    
    // Starts the hit: plays the teapot sound, marks the penguin as hit and zeroes timeAnim so the
    // restart count in nextXY starts from zero.
    if(state) {
	mSound.playSound(Sound.SOUND_TEAPOT);
	mPenguin.state = true;	
	timeAnim = 0.0f;
 }
	
}
	
public void nextXY(){
    // On the first call the delta is zero; afterwards it is the time since the previous call.
    if(startTime == 0) { startTime = System.currentTimeMillis(); }
    stopTime = System.currentTimeMillis();
	time = (stopTime - startTime) / TIME_CONST;
	// A gap over 20 units (740 ms), such as after a stall, is counted as a single unit so the
	// animation does not jump.
	if(time > 20) time = 1.0f;
    startTime = stopTime;
    if(!state){
    timeAnim += time;
    // Idle animation: frame 0 is held for 15 units (about 555 ms), each other frame for 5 units,
    // cycling through all 8 frames.
    if(loopAnim != 0){
    	if(timeAnim >= 5.0f){
    	loopAnim++;
    	loopAnim %= 8;
    	timeAnim = 0.0f;
        }
    }
    else
    {
     	if(timeAnim >= 15.0f){
      	loopAnim++;
      	loopAnim %= 8;
      	timeAnim = 0.0f;
          }	
    }
    }
    // After a hit, time only accumulates once the penguin's frame flag is set; after 30 units
    // (about 1.1 s) a restart is requested through sRestart.
    if(state && mPenguin.frame){
    	timeAnim += time;
        if(timeAnim >= 30.0f){
        	timeAnim = 0.0f;
        	mPenguin.sRestart = true;
        }
    }
}
	
@Override
public void Draw(GL10 gl) {  
	    // The timer runs before Collision so that the frame choice in Collision matches the one
	    // drawn.
	    if(!onPauseP) nextXY();
	    if(!state && !onPauseP && startP)Collision();
	    // A restart clears the hit and returns to frame 0; timeAnim is not reset here.
	    if(onRestartP || mPenguin.restart){
	    	state = false;	
	    	loopAnim = 0;
	    }
		gl.glBindTexture(GL10.GL_TEXTURE_2D, teapotTex[0 + loopAnim]);
       gl.glPushMatrix();
       // The quad is built at the origin, so the translation places it; push and pop keep the move
       // from affecting other objects.
       gl.glTranslatef(xPos,yPos,0);
       gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
       gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
       gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
       gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
       // Four indices drawn as a triangle fan cover the rectangle with two triangles.
       gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
       gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	   gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	   gl.glPopMatrix();
	}
}
