/*
 * Draws a fixed textured quad for an outlet and turns a Penguin hit into a timed shock sequence.
 * Each frame, Draw advances the clock in nextXY. Then, while no hit is recorded and the run has
 * started, Collision tests the penguin's two circles against a 41 by 37 box inside the quad. A hit
 * sets state here and sets state and frame on the shared Penguin. Once the penguin's frame flag is
 * up, nextXY alternates two textures every 11 time units, plays the outlet sound, and after four
 * alternations asks the penguin to restart through sRestart; a restart clears state and stops the
 * sound.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Outlet extends GameRenderer {
	
	/**
	 * xV, yV, sizeX and sizeY start as offsets and the drawn quad's size, but Collision replaces
	 * them with the hit box; xC, yC and Radius hold the circle currently being tested.
	 */
	private float xPos, yPos, xV, yV, Radius, xC, yC;
	private int sizeX, sizeY, loopAnim;
	public boolean state;

	private static final int VERTS = 4;

	// this instance holds the vertex data. 
	private FloatBuffer mFVertexBuffer;	 
	// this one holds the texture coordinates. 
	private FloatBuffer mTexBuffer;
	// this one is used to achieve the actual drawing of the vertices.
	private ShortBuffer mIndexBuffer;
	
	private long startTime, stopTime;
	private float time, timeAnim;
	/**
	 * Milliseconds per time unit: 74 ms of frame time gives time = 2.0.
	 */
	private final float TIME_CONST = 37.0f;
	private int countLoop;
	
	private Penguin mPenguin;
	
	private boolean sound;
	
	/**
	 * Scratch points reused by the tests in Collision.
	 */
	private Point A, B, C, D;

	public Outlet(Activity vd, int W, int H, float x, float y, Penguin penguinN) {
		super(vd);
		
		// Texture coordinates cover only the image's part of the power-of-two texture
		float textureCoordinates[] =  {   0.0f, 0.0f,					//0
                         				  0.0f, (float)H/pow2(H),		//1
                         				  (float)W/pow2(W), (float)H/pow2(H),	//2 
                         				  (float)W/pow2(W), 0.0f};		//3
		
		//Create float buffers for our vertices and for our textures and indices array.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 2 * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuf.asFloatBuffer();
		
		ByteBuffer byteBuf2 = ByteBuffer.allocateDirect(VERTS * 2 * 4);
		byteBuf2.order(ByteOrder.nativeOrder());
		mTexBuffer = byteBuf2.asFloatBuffer();
		
		// Four short indices need only 8 bytes, hence VERTS * 2 with no float factor.
		ByteBuffer byteBuf3 = ByteBuffer.allocateDirect(VERTS * 2 );
		byteBuf3.order(ByteOrder.nativeOrder());
		mIndexBuffer = byteBuf3.asShortBuffer();
		
		//Put each vertex coordinates in the buffer.
		mFVertexBuffer.put(0.0f);							//x
		mFVertexBuffer.put(0.0f);							//y
		mFVertexBuffer.put(0.0f);							//x
		mFVertexBuffer.put(H);								//y
		mFVertexBuffer.put(W);								//x
		mFVertexBuffer.put(H);								//y
		mFVertexBuffer.put(W);								//x
		mFVertexBuffer.put(0.0f);							//y
		
		//texture
		for (int i = 0; i < VERTS; i++) 
		{
			for(int j = 0; j < 2; j++) 
			{
				mTexBuffer.put(textureCoordinates[i*2+j]);
			}
		}
		
		//index
		for (short i = 0; i < VERTS; i++){
			mIndexBuffer.put(i);
		}
		
		//Move the buffer to "0", the beginning.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		
		startTime = 0;
		stopTime = 0;
		time = 0.0f;
		timeAnim = 0.0f;
		loopAnim = 0;
		countLoop = 0;
		
		mPenguin = penguinN;
		
		xPos = x; yPos = y;
		// These hit-box values are replaced on every Collision call.
		xV = xPos+41; yV = yPos+75;
		sizeX = W; sizeY = H;
		
		state = false;
		sound = true;
		
		A = new Point(0,0);
		B = new Point(0,0);
		C = new Point(0,0);
		D = new Point(0,0);
		
	}
	
	@Override
	public int pow2(int v)
	{
		// Returns the smallest power of two not below v, starting at 2: v = 100 gives 128, and v =
		// 1 or 2 gives 2.
		int val = 2;
		while(val < v) val <<= 1;
		return val;
	}
	
	/**
	 * Sets state when either penguin circle touches the box at (xPos+34, yPos+62) sized 41 by 37.
	 * For each circle it first compares Dlina from the centre to each of the four corners against
	 * the radius. It then takes the Perpendicular point from the centre onto each edge and counts
	 * it only when that point lies within the edge's coordinate range. Once set, state stays true
	 * until Draw clears it on restart.
	 */
	public void Collision()
	{
		xV = xPos+34; yV = yPos+62; sizeX = 41; sizeY = 37;
		
		// First circle, read from the penguin's current C1 and Radius1.
		xC = mPenguin.C1.x;
		yC = mPenguin.C1.y;
		Radius = mPenguin.Radius1;
		
		D.x = xV; D.y = yV;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV + sizeX; D.y = yV;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV + sizeX; D.y = yV + sizeY;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV; D.y = yV + sizeY;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		
		A.x = xV; A.y = yV; B.x = xV; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV; A.y = yV; B.x = xV + sizeX; B.y = yV;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV + sizeX; A.y = yV; B.x = xV + sizeX; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV; A.y = yV + sizeY; B.x = xV + sizeX; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		
		
		// Second circle: the same eight tests, using C2 and Radius2.
		xC = mPenguin.C2.x;
		yC = mPenguin.C2.y;
		Radius = mPenguin.Radius2;
		
		D.x = xV; D.y = yV;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV + sizeX; D.y = yV;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV + sizeX; D.y = yV + sizeY;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		D.x = xV; D.y = yV + sizeY;
		C.x = xC; C.y = yC;
		if(Dlina(C,D) <= Radius) state = true;
		
		A.x = xV; A.y = yV; B.x = xV; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV; A.y = yV; B.x = xV + sizeX; B.y = yV;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV + sizeX; A.y = yV; B.x = xV + sizeX; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		A.x = xV; A.y = yV + sizeY; B.x = xV + sizeX; B.y = yV + sizeY;
		C.x = xC; C.y = yC;
		D = Perpendicular(A,B,C);
		if(Dlina(C,D) <= Radius)
			if(D.x >= A.x && D.x <= B.x &&
			   D.y >= A.y && D.y <= B.y) state = true;
		
		// countLoop and timeAnim restart at 0 so the four-toggle count begins at the hit.
		if(state)
		{
			mPenguin.state = true;
			mPenguin.frame = true;
			countLoop = 0;
			timeAnim = 0.0f;
		}
		
	}
	public void nextXY()
	{
		// The first call after a reset has no previous stamp, so the elapsed time is zero.
		if(startTime == 0) startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		time = (stopTime-startTime)/TIME_CONST;
		// Long gaps, such as after a pause, count as one unit: 1000 ms would give 27 units and is
		// clamped to 1.
		if(time > 20.0f) time = 1.0f;
		startTime = stopTime;
		
		// The animation waits for the penguin's frame flag, which Penguin sets once its explosion
		// reaches its fourth frame.
		if(state && mPenguin.frame == true)
		{
			if(sound)
			{
				mSound.playSound(Sound.SOUND_OUTLET);
				sound = false;
			}
			
			timeAnim += time;
			if(timeAnim >= 11.0f) 
			{
				// Re-arms the sound when loopAnim wraps from 1 back to 0, so it plays again on
				// every second toggle.
				if(loopAnim == 1) sound = true;
				loopAnim++;
				loopAnim %= 2;
				timeAnim = 0.0f;
				countLoop++;
			}
			
			// After four 11-unit toggles (about 44 units, roughly 1.6 s), the penguin is asked to
			// restart; the request repeats on each later frame until a restart clears state.
			if(countLoop >= 4) mPenguin.sRestart = true;
		}
	}
	@Override
	public void Draw(GL10 gl)
	{
		// The clock keeps advancing after a hit, which is what drives the shock animation.
		if(!onPauseP) nextXY();
		if(!state && !onPauseP && startP) Collision();
		
		// A restart from either the game flag or the penguin clears the hit and re-arms the sound;
		// this happens after Collision has already run in this frame.
		if(onRestartP || mPenguin.restart)
		{
			state = false;
			sound = true;
			mSound.stopSound(Sound.SOUND_OUTLET);
		}
		
		// During the shock, outletTex[1] and outletTex[2] alternate; outletTex[0] is the idle
		// image.
		if(state && mPenguin.frame == true)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, outletTex[loopAnim+1]);
		else
			gl.glBindTexture(GL10.GL_TEXTURE_2D, outletTex[0]);
		
		gl.glPushMatrix();
		gl.glTranslatef(xPos, yPos, 0.0f);

		//Enable the vertex and texture state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		//Point to the vertex buffer: two floats per vertex.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);

		//Point to the texture coordinate buffer.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		
		// The four indices 0 to 3 form a fan that covers the quad with two triangles.
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		
		//disable the client state before leaving
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		
		gl.glPopMatrix();
		
	}

}
