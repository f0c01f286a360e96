/*
 * Draws an umbrella sprite as a textured quad at a fixed spot, animates it, and detects when the
 * two circles of mPenguin touch it. Each Draw call first advances the animation clock through
 * nextXY. Then, while unpaused, started and not yet hit, it runs Collision, which tests both
 * circles against the hit boxes chosen by the current idle frame. A hit sets the state flag, sets
 * the state and frame fields of mPenguin and restarts the animation counters; nextXY then steps
 * the hit frames and sets mPenguin.sRestart once five steps have passed. Draw clears the hit when
 * onRestartP or mPenguin.restart is set, then binds a texture from umbrellaTex and draws the quad
 * translated to xPos, yPos.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Umbrella sprite with its own textured quad, idle and hit animations, and a box-versus-circle hit
 * test against mPenguin.
 */
class Umbrella extends GameRenderer {
	
	/**
	 * Number of quad corners; it sizes every buffer and the draw call, and the index buffer holds
	 * exactly 0 to 3.
	 */
	private static final int VERTS = 4;
	/**
	 * Milliseconds per animation time unit, since nextXY divides elapsed milliseconds by this, so
	 * 74 ms gives 2.0 units; idle frames flip every 40 units (about 1480 ms) and hit frames step
	 * every 10 units (about 370 ms).
	 */
	private final float TIME_CONST = 37.0f;
    /**
     * Quad corners in pixels, (0,0), (0,imH), (imW,imH), (imW,0); they are never rewritten,
     * because Draw positions the quad with glTranslatef.
     */
    private FloatBuffer mFVertexBuffer;
	/**
	 * Texture coordinates matching the vertex corners one for one and in the same order.
	 */
	private FloatBuffer mTexBuffer;
    /**
     * Indices 0,1,2,3, giving the corner order for the triangle fan.
     */
    private ShortBuffer mIndexBuffer;
    
    /**
     * Wall-clock bounds of the last measured frame in milliseconds; a startTime of 0 means nothing
     * has been measured yet.
     */
    private long startTime,
    			 stopTime;
    /**
     * Elapsed time of the latest nextXY call in TIME_CONST units, replaced by 1.0 after long gaps.
     */
    private float time;
    /**
     * Units accumulated since the last frame change; it is zeroed on each change and on a hit.
     */
    private float timeAnim;
    /**
     * Current frame, 0 or 1 while idle and 0 to 3 after a hit; it picks the texture (offset by 2
     * when hit) and the boxes Collision tests.
     */
    private int   loopAnim;
    /**
     * Hit-frame steps taken since the hit; at five, nextXY sets mPenguin.sRestart.
     */
    private int   countLoop;
    
    /**
     * Top-left of the drawn sprite, fixed after construction; every hit box in Collision is offset
     * from it.
     */
    private float xPos, yPos;
    /**
     * Top-left of the box under test; Collision overwrites it for each box, so its value only
     * means something during that call.
     */
    private float xV, yV;
    /**
     * Centre of the penguin circle under test, copied from C1 or C2.
     */
    private float xC, yC;
    /**
     * Width and height of the box under test; the 140 set in the constructor is overwritten before
     * any test uses it.
     */
    private int   sizeX, sizeY;
    /**
     * Radius of the circle under test, copied from Radius1 or Radius2.
     */
    private float Radius;
    private Penguin mPenguin;
    /**
     * Edge endpoints rewritten before each edge test; edgeStart always gets the smaller
     * coordinate, so the start-to-end range check in Collision holds.
     */
    private Point edgeStart;
    private Point edgeEnd;
    private Point penguinPoint;
    /**
     * Holds a box corner for the corner tests, or after an edge test the Point returned by
     * Perpendicular, whose x and y the next corner test overwrites.
     */
    private Point probePoint;
    
    /**
     * True from a hit until Draw sees a restart; while it is true, Collision is skipped and nextXY
     * runs the hit frames.
     */
    public boolean state;
	
    /**
     * Builds the quad for an imW by imH image placed at startX, startY; penguin supplies the
     * circles tested and receives the hit flags.
     */
    public Umbrella(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) {
        super(context);
        	// Each coordinate stops at the image's share of its power-of-two texture size, so the
        	// padding is never sampled; for example imW 140 pads to 256, giving u = 140/256 =
        	// 0.546875.
        	float texcoords[] = { 0, 0, 
    	        		  		  0, (float)imH / pow2(imH), 
    	        		  		  (float)imW / pow2(imW), (float)imH / pow2(imH), 
    	        		  		  (float)imW / pow2(imW), 0,
    	        				};
            // 4 vertices × 2 floats × 4 bytes = 32 bytes, in a direct, native-order buffer as the
            // GL pointer calls read it.
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 2 * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            mFVertexBuffer = byteBuf.asFloatBuffer();
    		byteBuf = ByteBuffer.allocateDirect(VERTS * 2 * 4);
    		byteBuf.order(ByteOrder.nativeOrder());
    		mTexBuffer = byteBuf.asFloatBuffer(); 
            // 4 shorts × 2 bytes = 8 bytes, room for exactly the four indices.
            byteBuf = ByteBuffer.allocateDirect(VERTS * 2);
            byteBuf.order(ByteOrder.nativeOrder());
            mIndexBuffer = byteBuf.asShortBuffer();
            
            mFVertexBuffer.put(0);
            mFVertexBuffer.put(0);
            mFVertexBuffer.put(0);
            mFVertexBuffer.put(imH);
            mFVertexBuffer.put(imW);
            mFVertexBuffer.put(imH);
            mFVertexBuffer.put(imW);
            mFVertexBuffer.put(0);
            for (int i = 0; i < VERTS; i++) {
                for(int j = 0; j < 2; j++) {
                    mTexBuffer.put(texcoords[i*2+j]);
                }
            }
            for (int i = 0; i < VERTS; i++) {
                mIndexBuffer.put((short) i);
            }
            // Rewinds all three buffers after filling, because GL reads from the current position
            // and would otherwise start past the data.
            mFVertexBuffer.position(0);
            mTexBuffer.position(0);
            mIndexBuffer.position(0);
            
            startTime = 0;
            stopTime  = 0;
            time = 0.0f;
            timeAnim  = 0.0f;
            loopAnim  = 0;
            countLoop = 0;
            
           	mPenguin = penguin;
			xPos = startX;
			yPos = startY;
			xV = xPos;
			yV = yPos;
			sizeX = 140;
			sizeY = 140;
			this.state = false;
			edgeStart    = new Point(0, 0);
			edgeEnd      = new Point(0, 0);
			penguinPoint = new Point(0, 0);
			probePoint   = new Point(0, 0);
    }
    
    /**
     * Returns the smallest power of two that is at least d, starting from 2: 140 gives 256, 128
     * gives 128, and 0, 1 or any negative value gives 2.
     */
    @Override
    public int pow2( int d ){
 	   int n = 2;
 	   while( n<d ) n*=2;
 	   return n;
 	}
    
    /**
     * Tests the two penguin circles (C1 with Radius1, C2 with Radius2) against the hit boxes of
     * the current idle frame. A circle hits a box when a corner is within the radius by Dlina, or
     * when the Point that Perpendicular returns for an edge is within the radius and inside that
     * edge's x and y range. No test clears state and none returns early, so every test runs even
     * after one hits.
     */
    public void Collision()
    {
    	// Frame 0 uses one 24 by 90 box starting 43 right of and 5 below xPos, yPos; with xPos 100
    	// and yPos 200 it spans x 143 to 167 and y 205 to 295.
    	if (loopAnim == 0 )
    	{
    		xV = xPos + 43.0f;
    		yV = yPos + 5.0f;
    		sizeX = 24;
    		sizeY = 90;
    		// The circle is read fresh from mPenguin on every call, so the test follows the
    		// penguin's current position.
    		xC = mPenguin.C1.x;
    		yC = mPenguin.C1.y;
    		Radius = mPenguin.Radius1;
    		// Corner tests: any of the four box corners at or within Radius of the centre counts
    		// as contact.
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		// Edge from (xV, yV) to (xV, yV + sizeY), with the smaller y at the start.
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		// The returned point must lie between start and end on both axes; if it falls past
    		// either end, this edge does not count, and contact near that end is left to the
    		// corner tests.
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		// Edge from (xV, yV) to (xV + sizeX, yV), with the smaller x at the start.
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		// Edge from (xV + sizeX, yV) to (xV + sizeX, yV + sizeY).
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		// Edge from (xV, yV + sizeY) to (xV + sizeX, yV + sizeY).
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		
    		// Repeats the same eight tests against the second circle, keeping the box set above.
    		xC = mPenguin.C2.x;
    		yC = mPenguin.C2.y;
    		Radius = mPenguin.Radius2;
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    	}
    	// Frame 1 tests two boxes against both circles: first a 13 by 90 strip 44 right and 5
    	// down, then a 94 by 34 box 7 right and 17 down.
    	if (loopAnim == 1 )
    	{
    		xV = xPos + 44.0f;
    		yV = yPos + 5.0f;
    		sizeX = 13;
    		sizeY = 90;
    		xC = mPenguin.C1.x;
    		yC = mPenguin.C1.y;
    		Radius = mPenguin.Radius1;
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		
    		xC = mPenguin.C2.x;
    		yC = mPenguin.C2.y;
    		Radius = mPenguin.Radius2;
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		
    		// Second box of frame 1; with xPos 100 and yPos 200 it spans x 107 to 201 and y 217 to
    		// 251.
    		xV = xPos + 7.0f;
    		yV = yPos + 17.0f;
    		sizeX = 94;
    		sizeY = 34;
    		xC = mPenguin.C1.x;
    		yC = mPenguin.C1.y;
    		Radius = mPenguin.Radius1;
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		
    		xC = mPenguin.C2.x;
    		yC = mPenguin.C2.y;
    		Radius = mPenguin.Radius2;
    		probePoint.x = xV;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV + sizeX;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		probePoint.x = xV;
    		probePoint.y = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		if ( Dlina (penguinPoint, probePoint) <= Radius)
    		{
    			state = true;
    		}
    		//First Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
    			( probePoint.x >= edgeStart.x) &&
    			( probePoint.x <= edgeEnd.x) &&
    			( probePoint.y >= edgeStart.y) &&
    			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Second Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Third Edge
    		edgeStart.x = xV + sizeX;
    		edgeStart.y = yV;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    		//Fourth Edge
    		edgeStart.x = xV;
    		edgeStart.y = yV + sizeY;
    		edgeEnd.x   = xV + sizeX;
    		edgeEnd.y   = yV + sizeY;
    		penguinPoint.x = xC;
    		penguinPoint.y = yC;
    		probePoint = Perpendicular(edgeStart, edgeEnd, penguinPoint);
    		if (( Dlina (penguinPoint, probePoint) <= Radius) && 
        			( probePoint.x >= edgeStart.x) &&
        			( probePoint.x <= edgeEnd.x) &&
        			( probePoint.y >= edgeStart.y) &&
        			( probePoint.y <= edgeEnd.y))
    		{
    			state = true;
    		}
    	}
    	// On a hit, reset loopAnim, countLoop and timeAnim so the hit animation starts from its
    	// first frame and first count. Sound 16 plays once, because Collision is not called again while state
    	// is true.
    	if (state)
    	{
    		mSound.playSound(Sound.SOUND_UMBRELLA);
    		// Marks the penguin as hit; nextXY steps the hit frames only while mPenguin.frame is
    		// true.
    		mPenguin.state = true;
    		mPenguin.frame = true;
    		loopAnim  = 0;
        	countLoop = 0;
        	timeAnim  = 0;
    	}
    }
 
    /**
     * Advances the animation clock once per drawn frame; Draw calls it only when not paused.
     */
    public void nextXY() {
    	
        // On the first call startTime becomes now, so the first elapsed time is about 0.
        if (startTime == 0)
   		{
       		startTime = System.currentTimeMillis();
       	}
    	  
    	stopTime = System.currentTimeMillis();
       	// Converts the elapsed milliseconds to units, e.g. 37 ms gives 1.0.
       	time = (stopTime - startTime) / TIME_CONST;
       	
       	// Any gap over 20 units (740 ms) counts as a single unit so the animation does not jump;
       	// e.g. 1000 ms gives 27.03 and becomes 1.0.
       	if (time > 20.0f)
       	{
       		time = 1.0f;
       	}
       	
       	// The next call measures from this frame's end.
       	startTime = stopTime;
    	
       	// Idle: loopAnim toggles between 0 and 1 each time 40 units accumulate.
       	if (!state)
       	{
	    	timeAnim += time; 			
			if (timeAnim >= 40.0f)
			{
				loopAnim ++;
				loopAnim %= 2;
	    		timeAnim  = 0; 
			}	
       	}
    	// Hit: every 10 units loopAnim steps through 0 to 3 and countLoop counts up; after the hit
    	// reset, the five steps show frames 1, 2, 3, 0, 1.
    	if (state && mPenguin.frame)
       	{
    		timeAnim += time; 			
			if (timeAnim >= 10.0f)
			{
				loopAnim ++;
				loopAnim %= 4;
				timeAnim  = 0;
				countLoop = countLoop + 1;
			}	
			// From the fifth step on, sRestart is set on every call until a restart clears state.
			if (countLoop >= 5)
			{
				mPenguin.sRestart = true;
			}
       	}
    }
   
	/**
	 * Order matters: nextXY updates loopAnim before Collision picks its boxes, and the restart
	 * reset runs before the texture bind, so the idle frame 0 is drawn on a restart frame.
	 */
	@Override
	public
    void Draw(GL10 gl) {
		
		if (!onPauseP)
		{
			nextXY();
		}
		// Skipping Collision once state is true means a hit is registered once, so the sound and
		// the penguin flags fire once.
		if (!this.state && !onPauseP && startP)
		{
			Collision();
		}
		// Only state and loopAnim are cleared here; countLoop and timeAnim are reset by Collision
		// when the next hit occurs.
		if (onRestartP || mPenguin.restart)
		{
			state    = false;
			loopAnim = 0;
		}
		// Hit frames use umbrellaTex indices 2 to 5 (loopAnim 0 to 3 plus 2); otherwise the index
		// is loopAnim itself, 0 or 1 while idle.
		if (state && mPenguin.frame)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, umbrellaTex[loopAnim+2]);
		}
		else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, umbrellaTex[loopAnim+0]);
		}
		
        // Push and pop confine the translation to this sprite, so later draws keep the outer
        // matrix.
        gl.glPushMatrix();
        gl.glTranslatef(xPos, yPos, 0.0f);      
        // Both client arrays are enabled just for this draw and disabled again before the matrix
        // is popped.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // Point to our vertex buffer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
        // Draw the vertices as triangle fan
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        //Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glPopMatrix();
	}
	
}
