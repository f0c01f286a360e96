/*
 * Moves the penguin sprite along a precomputed Trajectory and keeps two collision circles in step
 * with it. nextXY runs first in each Draw: it handles restart, cycles six idle frames, and plays a
 * short jump once the start flag comes up. It then advances trackPos through PTrack and PAngleArr
 * until the last point, where it sets finish. C1 and C2 are offset points that are rotated by the
 * sprite angle and moved to its centre, and other objects read them together with Radius1 and
 * Radius2. When another object sets state, an Explosion is drawn, and from its fourth frame on,
 * frame hides the sprite.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Penguin extends GameRenderer {

	/**
	 * xP0 and yP0 keep the start position for restarts.
	 */
	public float xP, yP, xP0, yP0;
	private float angleP, trackPos;
	/**
	 * XP_C and YP_C are the rotation centre inside the sprite; Radius1 belongs to C1 and Radius2
	 * to C2.
	 */
	public final float XP_C = 56, YP_C = 56, Radius1 = 20, Radius2 = 19;
	/**
	 * state and frame are set from outside on a hit; sRestart is a request that nextXY turns into
	 * restart, which takes effect one call later.
	 */
	public boolean state, frame, restart, sRestart, finish;
	public int collect, lamp;
	public int sizeX, sizeY;
	private int loopAnim;

	public Point C1, C2;

	private Explosion Explosion;

	private Trajectory mPath;

	private static final int VERTS = 4;

	// this instance holds the vertex data. 
	private FloatBuffer mFVertexBuffer;	 
	// this one holds the texture coordinates. 
	private FloatBuffer mTexBuffer;
	// this one is used to achieve the actual drawing of the vertices.
	private ShortBuffer mIndexBuffer;

	private long startTime, stopTime;
	private float time, timeAnim;
	private final float TIME_CONST = 47.0f;
	public boolean jump;

	public Penguin(Activity vd, int W, int H, float x, float y, Trajectory mPathN)
	{
		super(vd);

		startTime = 0;
		stopTime = 0;
		time = 0.0f;
		timeAnim = 0.0f;
		loopAnim = 0;
		jump = false;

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

		Explosion = new Explosion(vd, 111, 111);

		mPath = mPathN;
		// The start position uses an offset of 61 in y rather than YP_C, and the finish point uses
		// the same offset.
		xP0 = xP = x-XP_C; yP0 = yP = y-61;
		C1 = new Point(0, 0);
		C2 = new Point(0, 0);
		sizeX = W; sizeY = H; angleP = 0;
		trackPos = 1; loopAnim = 0;

		timeAnim = 0.0f;

		restart = false; sRestart = false;
		state = false; frame = false; finish = false;

		collect = 0; lamp = 0;

	}

	@Override
	public int pow2(int v) 
	{
		int val = 2;
		while(val < v) val <<= 1;
		return val;
	}

	public void nextXY()
	{
		if(onRestartP) restart = true;
		if(startTime == 0) startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		time = (stopTime-startTime)/TIME_CONST;
		// Gaps above 50 units (2350 ms) count as one unit, so a stall does not skip the penguin
		// far along the track.
		if(time > 50.0f) time = 1.0f;
		startTime = stopTime;
		
		// The jump begins when the start signal is on and the run is not yet moving; it lasts 3
		// time units before startP is set.
		if(onStartP && !onPauseP && !startP) jump = true;

		if(restart)
		{
			restart = false; finish = false; startP = false; playP = false;
			collect = 0; lamp = 0;
			startTime = 0; stopTime = 0;
			xP = xP0; yP = yP0;
			angleP = 0; 
			// The circle centres sit at (7,-3) and (-13,-3) relative to the sprite centre, rotated
			// by -angleP; with angleP at 0 here, the rotation leaves them unchanged.
			C1.x = 7; C1.y = -3;
			C1 = Rotate(C1, -angleP%360);
			C1.x += xP+XP_C; C1.y += yP+YP_C;
			C2.x = -13; C2.y = -3;
			C2 = Rotate(C2, -angleP%360);
			C2.x += xP+XP_C; C2.y += yP+YP_C;
			trackPos = 1; time = 0.0f;
			loopAnim = 0;
			timeAnim = 0.0f;
			jump = false;
			state = false; frame = false;
			Explosion.loopAnim = 0; Explosion.state = false;
		}
		
		if(!onPauseP && !state)
		{
			if(jump)
			{
				timeAnim += time;
				if(timeAnim >= 3.0f) { startP = true; jump = false;}
			}
			else
			{
				timeAnim += time;
				// Idle frames cycle from 0 to 5, one step every 3 units.
				if(timeAnim >= 3.0f) { loopAnim++; loopAnim %= 6; timeAnim = 0.0f; }
			}

			if(startP)
			{
				// trackPos is rounded to pick a track point. Because it starts at 1 and stops once
				// it reaches size-1, the rounded index stays within the track.
				xP = mPath.PTrack.elementAt(Math.round(trackPos)).x-XP_C;
				yP = mPath.PTrack.elementAt(Math.round(trackPos)).y-YP_C;
				angleP = mPath.PAngleArr.elementAt(Math.round(trackPos)).floatValue();
				// The penguin advances one track point per time unit, so the distance covered per
				// second does not depend on the frame rate.
				trackPos += time;
				if(trackPos >= mPath.PTrack.size()-1) 
				{ 
					startP = false; playP = false;
					xP = mPath.PTrack.elementAt(mPath.PTrack.size()-1).x-XP_C;
					yP = mPath.PTrack.elementAt(mPath.PTrack.size()-1).y-61;
					angleP = 0;
					finish = true; 
				}
				C1.x = 7; C1.y = -3;
				C1 = Rotate(C1, -angleP%360);
				C1.x += xP+XP_C; C1.y += yP+YP_C;
				C2.x = -13; C2.y = -3;
				C2 = Rotate(C2, -angleP%360);
				C2.x += xP+XP_C; C2.y += yP+YP_C;

			}
		}

		if(state && Explosion.loopAnim >= 4) frame = true;
		
		// Turning sRestart into restart at the end of the call defers the reset to the start of
		// the next nextXY call.
		if(sRestart) { sRestart = false; restart = true; }

	}

	@Override
	public void Draw(GL10 gl)
	{
		nextXY();

		gl.glPushMatrix();

		// Before the run, the idle frame, or the jump frame penguinTex[6], is drawn 34 units
		// higher; during the run, penguinTex[7] is drawn at the track position.
		if(startP == false) 
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, penguinTex[loopAnim+0]);
			if(jump) gl.glBindTexture(GL10.GL_TEXTURE_2D, penguinTex[6]);
			gl.glTranslatef(xP, yP-34, 0);
		}
		else if(startP && jump == false) 
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, penguinTex[7]);
			gl.glTranslatef(xP, yP, 0);
		}

		// The sprite is rotated about (XP_C, YP_C) by translating there, rotating, and translating
		// back; this drawing is skipped once frame is set.
		if(frame == false)
		{
			gl.glPushMatrix();
			gl.glTranslatef(XP_C, YP_C, 0.0f);
			gl.glRotatef(angleP, 0, 0, 1);

			gl.glPushMatrix();
			gl.glTranslatef(-XP_C, -YP_C, 0.0f);

			//Enable the vertex and texture state
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			//Point to the vertex buffer: two floats per vertex.
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);

			//Point to the texture coordinate buffer.
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

			gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

			//disable the client state before leaving
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glPopMatrix();
			gl.glPopMatrix();
		}

		gl.glPopMatrix();

		// The explosion is drawn at the untranslated xP, yP, after the matrix has been popped.
		if(state) Explosion.Draw(gl, xP, yP);

	}
}
