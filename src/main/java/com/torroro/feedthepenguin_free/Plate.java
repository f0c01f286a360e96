/*
 * Draws a two-frame idle sprite at a fixed position, switches to a third frame after either
 * penguin circle touches its hit box, and then keeps asking the penguin to restart. Draw advances
 * the timer in nextXY first, runs Collision only while no hit is latched, the game is not paused
 * and has started, clears the hit on a restart flag, and renders a textured quad chosen from
 * plateTex by loopAnim. Collision reads mPenguin's two circle centres and radii and on contact
 * sets state here and on the penguin. The hit frame begins only once mPenguin.frame is true, which
 * this class never sets itself.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Plate extends GameRenderer {

	private static final int VERTS = 4;
	private FloatBuffer  mFVertexBuffer;
	private FloatBuffer  mTexBuffer;
	private ShortBuffer  mIndexBuffer;

	/**
	 * Latched true by Collision on contact; only a restart in Draw clears it.
	 */
	public boolean state;
	
	private long  startTime;
	private long  stopTime;
	private float time;
	/**
	 * Time gathered toward the next frame change; loopAnim is 0 or 1 while idle and 2 after a hit.
	 */
	private float timeAnim;
	private int   loopAnim;
	
	private Penguin   mPenguin;
	private float     xPos;
	private float     yPos;
	/**
	 * Hit-box corner and size chosen by Collision from the idle frame; they start as the full
	 * image bounds.
	 */
	private float     hitX;
	private float     hitY;
	private int       sizeX;
	private int       sizeY;
	
	/**
	 * Milliseconds per time unit: a 37 ms gap between calls adds 1.0 to the timers.
	 */
	private final float TIME_CONST = 37.0f;
	
	/**
	 * Scratch points reused by each corner and edge check.
	 */
	private Point      edgeStart;
	private Point      edgeEnd;
	private Point      penguinCenter;
	private Point      closestPoint;
	private float      penguinX;
	private float      penguinY;
	private float      Radius;
	
	public Plate(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) {
		super(context);
		float imW2 = imW;
		float imH2 = imH;
		// Texture coordinates matching the vertex order; the image sits in the top-left of a
		// power-of-two texture, so e.g. imH 50 maps its far edge to 50/64 = 0.78125.
		float mTextCoud[] = {0.0f, 0.0f, 0.0f, imH2/pow2(imH), imW2/pow2(imW), imH2/pow2(imH), imW2/pow2(imW), 0.0f};
		// Room for eight floats, x and y of four vertices.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 4 * 2); 
		// Native byte order in a direct buffer lets OpenGL read the data as a client array.
		byteBuf.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuf.asFloatBuffer();
		byteBuf = ByteBuffer.allocateDirect(4 * 2 * VERTS);
		byteBuf.order(ByteOrder.nativeOrder());
		mTexBuffer = byteBuf.asFloatBuffer();
	    // Four two-byte indices, 0 to 3, for the triangle fan.
	    byteBuf = ByteBuffer.allocateDirect(VERTS * 2);
	    byteBuf.order(ByteOrder.nativeOrder());
        mIndexBuffer = byteBuf.asShortBuffer();
        mFVertexBuffer.put(0.0f);         // 0, Top Left
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(0.0f);        // 1, Bottom Left
        mFVertexBuffer.put(imH);
        mFVertexBuffer.put(imW);        // 2, Bottom Right
        mFVertexBuffer.put(imH);
        mFVertexBuffer.put(imW);		// 3, Top Right
        mFVertexBuffer.put(0.0f);
        for(int i = 0; i < VERTS; i++)
		{
			for(int j = 0; j < 2; j++)
			{
				mTexBuffer.put(mTextCoud[i*2 + j]);
			}
		}
		for(int i = 0; i < VERTS; i++)
		{
			mIndexBuffer.put((short) (i));
		}
		// Rewind so GL reads from the start of each buffer.
		mFVertexBuffer.position(0);    
        mTexBuffer.position(0);
        mIndexBuffer.position(0);	
		startTime = 0;
		stopTime = 0;
		time = 0.0f;
        timeAnim = 0.0f;
        loopAnim = 0;
        
        mPenguin = penguin;
		
		xPos = startX;
		yPos = startY;
		hitX = xPos;
		hitY = yPos;
		sizeX = imW;
		sizeY = imH;
		state = false;
		
		edgeStart = new Point(0, 0);
		edgeEnd = new Point(0, 0);
		penguinCenter = new Point(0, 0);
		closestPoint = new Point(0, 0);
		
	}

	/**
	 * Smallest power of two not below size, with 2 as the floor: 48 gives 64, 1 gives 2.
	 */
	@Override
	public int pow2(int size) {
		int small = 2;
		while(small < size)
		{
			small*=2;
		}
		return small;
	}

	/**
	 * Checks each penguin circle against the four corners and four edges of the current box,
	 * latching state on any contact.
	 */
	public void Collision()
	{
		// Frame 0 and frame 1 each have their own box; frame 2 keeps whichever box was set last.
		if(loopAnim == 0)
		{
			hitX = xPos+29;
			hitY = yPos+27;
			sizeX = 48;
			sizeY = 53;
		}
		if(loopAnim == 1)
		{
			hitX = xPos+25;
			hitY = yPos+35;
			sizeX = 62;
			sizeY = 30;
		}
		// First circle: a corner is a hit when Dlina from the centre to it is within Radius1.
		penguinX = mPenguin.C1.x;
		penguinY = mPenguin.C1.y;
		Radius = mPenguin.Radius1;
		closestPoint.x = hitX;
		closestPoint.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX + sizeX;
		closestPoint.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX + sizeX;
		closestPoint.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX;
		closestPoint.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		// Left edge: the point Perpendicular returns must be within the radius and inside the
		// edge's x and y range, so a projection beyond the ends does not count.
		edgeStart.x = hitX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX + sizeX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX;
		edgeStart.y = hitY + sizeY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		
		// Second circle, repeating all eight tests with C2 and Radius2.
		penguinX = mPenguin.C2.x;
		penguinY = mPenguin.C2.y;
		Radius = mPenguin.Radius2;
		closestPoint.x = hitX;
		closestPoint.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX + sizeX;
		closestPoint.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX + sizeX;
		closestPoint.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		closestPoint.x = hitX;
		closestPoint.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		if(Dlina(penguinCenter, closestPoint) <= Radius)
			state = true;
		edgeStart.x = hitX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX + sizeX;
		edgeStart.y = hitY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;
		edgeStart.x = hitX;
		edgeStart.y = hitY + sizeY;
		edgeEnd.x = hitX + sizeX;
		edgeEnd.y = hitY + sizeY;
		penguinCenter.x = penguinX;
		penguinCenter.y = penguinY;
		closestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if(Dlina(penguinCenter, closestPoint) <= Radius && closestPoint.x >= edgeStart.x && closestPoint.x <= edgeEnd.x && closestPoint.y >= edgeStart.y && closestPoint.y <= edgeEnd.y)
			state = true;

		// On contact, play sound 8, mark the penguin as hit and restart the timer for the hit
		// frame.
		if(state)
		{
			mSound.playSound(8);
			mPenguin.state = true;
			timeAnim = 0.0f;
		}		
	}
	
	public void nextXY()
	{
		// The first call sets startTime to now, so its delta is zero.
		if (startTime == 0)
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		time = (stopTime - startTime)/TIME_CONST;
		// Gaps above 20 units (740 ms), such as a pause during which nextXY was not called, count
		// as one unit; a 1000 ms gap gives 27 and is clamped to 1.
		if(time > 20) time = 1.0f;
		startTime = stopTime;
		// Idle: every 15 units the frame flips between 0 and 1.
		if(!state) {
			timeAnim+=time;
			if(timeAnim >= 15)
			{
				loopAnim++;
				loopAnim = loopAnim % 2;
				timeAnim = 0.0f;
			}
		}
		// Once the penguin's frame flag is set, hold frame 2 for as long as the hit stays latched.
		if(state && mPenguin.frame) {
			loopAnim = 2;
			timeAnim+=time;
			// Every 30 units on frame 2, about 1.1 s, sRestart is set and the timer starts over,
			// so the request repeats until a restart clears state.
			if(timeAnim >= 30)
			{
				timeAnim = 0.0f;
				mPenguin.sRestart = true;
			}
		}
	}
	

	@Override
	public void Draw(GL10 gl) {
		// nextXY runs before Collision here, so the box tested matches the frame just advanced.
		if(!onPauseP)
		{
            nextXY();
		}
		if(!state && !onPauseP && startP)
		{
			Collision();
		}
		// Either restart flag clears the hit and returns to idle frame 0.
		if(onRestartP || mPenguin.restart)
		{
			state = false;
			loopAnim = 0;
		}
		// loopAnim goes up to 2, so plateTex needs at least three entries.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, plateTex[loopAnim + 0]);	
		gl.glPushMatrix();                                           
		// Translate inside the push/pop pair so the offset stays local to this quad.
		gl.glTranslatef(xPos, yPos, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);                       
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
        // The four indices as a triangle fan fill the rectangle with two triangles.
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glPopMatrix();
	}

}
