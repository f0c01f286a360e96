/*
 * Draws a still, textured candy sprite with OpenGL ES 1.x and checks each frame whether the
 * penguin's two collision circles touch its box. The constructor builds direct, native-order
 * vertex, texture-coordinate and index buffers for one quad. Draw calls Collision while the candy
 * is uneaten and the game is started and not paused, then clears the eaten flag on a restart, and
 * draws the quad only while the candy is uneaten. Collision reads the Penguin's circle centres and
 * radii; on a hit it plays the eat sound and raises the penguin's collect count.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Candy extends GameRenderer { 

	/**
	 * True once the penguin has touched the candy; it stays true until a restart in Draw clears
	 * it, and while it is true the candy is neither tested nor drawn.
	 */
	public boolean state;
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private float xPos;
	private float yPos;
	private float boxX;
	private float boxY;
	private int sizeX;
	private int sizeY;
	private float penguinX;
	private float penguinY;
	private float Radius;
	/**
	 * Scratch points that Collision reuses for each corner and edge test.
	 */
	private Point nearestPoint;
	private Point penguinPoint;
	private Point segStart;
	private Point segEnd;
	
	private Penguin mPenguin;
	
	private static final int VERTS = 4;

	public Candy(Activity mActivity, int wImg, int aImg, float x,  float y, Penguin ptrPenguin) {
		super(mActivity);

		// Texture coordinates cover only the image's share of the power-of-two texture; for
		// example, a 34-pixel width gives 34/64 = 0.53125.
		float[] texCoords = {
				0.0f, 0.0f, 
				0.0f, (float)aImg/pow2(aImg), 
				(float)wImg/pow2(wImg), (float)aImg/pow2(aImg), 
				(float)wImg/pow2(wImg), 0.0f};


		// Four vertices of two floats at four bytes each make 32 bytes; native byte order is
		// needed because GL reads the raw memory.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();

		// Four short indices at two bytes each.
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		
		// Corners go (0,0), (0,h), (w,h), (w,0), so indices 0..3 drawn as a triangle fan fill the
		// quad.
		mFVertexBuffer.put(0);mFVertexBuffer.put(0);
		mFVertexBuffer.put(0);mFVertexBuffer.put(aImg);
		mFVertexBuffer.put(wImg);mFVertexBuffer.put(aImg);
		mFVertexBuffer.put(wImg);mFVertexBuffer.put(0);

		for(int i=0; i<VERTS; i++)
			for(int j=0; j<2; j++) 
				mTexBuffer.put(texCoords[i*2+j]);
		for(short i=0; i<VERTS; i++)
			mIndexBuffer.put(i);

		// The puts moved each buffer's position to its end; rewinding makes GL read from the first
		// element.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		
		mPenguin = ptrPenguin;
		
		sizeX = wImg;
		sizeY = aImg;
		xPos = x;
		yPos = y;
		state = false;
		segStart = new Point(0,0);
		segEnd = new Point(0,0);
		penguinPoint  = new Point(0,0);
		nearestPoint   = new Point(0,0);
	}
	
	/**
	 * Returns the smallest power of two, starting at 2, that is at least i: 34 gives 64, 64 gives
	 * 64, and 0 or 1 give 2.
	 */
	@Override
	public int pow2(int i){
		int value=2;
		while(value < i)value*=2;
	    return value;
	}
	
	/**
	 * Sets state when either penguin circle reaches the candy box. First each of the four corners
	 * is compared with the radius through Dlina, then each edge is checked, where the point
	 * Perpendicular returns must also lie within the edge's coordinate range. This method only
	 * sets state and never clears it, so one hit survives later misses within the same call.
	 */
	public void Collision() {
	boxX =  xPos;
	boxY =  yPos;
	// The hit box is a fixed 34 by 47 and overwrites the image size the constructor stored.
	sizeX = 34;
	sizeY = 47;
	penguinX = mPenguin.C1.x - 0;
	penguinY = mPenguin.C1.y + 0;
	// radius of the penguin's first collision circle
	Radius = mPenguin.Radius1;
	nearestPoint.x = boxX; nearestPoint.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	
	if (Dlina(penguinPoint, nearestPoint) <=  Radius) state = true;
	    
	nearestPoint.x = boxX + sizeX; nearestPoint.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		   
	nearestPoint.x = boxX + sizeX; nearestPoint.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		    
	nearestPoint.x = boxX; nearestPoint.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		    
	segStart.x = boxX; segStart.y = boxY;
	segEnd.x = boxX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	// The range check passes only because segStart holds the smaller coordinate on each axis; a
	// point outside the edge's span is rejected here and is left to the corner tests above.
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX; segStart.y = boxY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX + sizeX; segStart.y = boxY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX; segStart.y = boxY + sizeY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	 nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
	
	// Repeats the same eight tests for the penguin's second circle and its radius.
	penguinX = mPenguin.C2.x;
	penguinY = mPenguin.C2.y;
	// radius of the penguin's second collision circle
	Radius = mPenguin.Radius2;
	
	nearestPoint.x = boxX; nearestPoint.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint, nearestPoint) <=  Radius) state = true;
	    
	nearestPoint.x = boxX + sizeX; nearestPoint.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		   
	nearestPoint.x = boxX + sizeX; nearestPoint.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		    
	nearestPoint.x = boxX; nearestPoint.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	if (Dlina(penguinPoint,nearestPoint) <= Radius) state = true;
		    
	segStart.x = boxX; segStart.y = boxY;
	segEnd.x = boxX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX; segStart.y = boxY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX + sizeX; segStart.y = boxY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
		    
	segStart.x = boxX; segStart.y = boxY + sizeY;
	segEnd.x = boxX + sizeX; segEnd.y = boxY + sizeY;
	penguinPoint.x = penguinX; penguinPoint.y = penguinY;
	nearestPoint = Perpendicular(segStart, segEnd, penguinPoint);
	if ((Dlina(penguinPoint,nearestPoint) <= Radius) &&
		       (nearestPoint.x >= segStart.x) && (nearestPoint.x <= segEnd.x) &&
		       (nearestPoint.y >= segStart.y) && (nearestPoint.y <= segEnd.y) ) state = true;
	
	// This runs once per hit, because Draw stops calling Collision after state turns true.
	if (state == true) {
		mSound.playSound(Sound.SOUND_EAT);
		mPenguin.collect++;
		}
	}
	
	@Override
	public void Draw(GL10 gl) 
	{
		// Collision runs before the restart check, so a hit in the same frame as a restart is
		// counted and then cleared.
		if ((state == false)  && ( onPauseP == false) && ( startP == true))  		Collision();
		if ((onRestartP) || ( mPenguin.restart == true ) ) 
			{
				state = false;
	 		}

		if (state == false){
			// The quad is moved to (xPos, yPos); the push and pop keep that translation from
			// affecting later draws.
			gl.glBindTexture(GL10.GL_TEXTURE_2D,  candyTex[0]);
			
			gl.glPushMatrix();
			gl.glTranslatef(xPos,yPos,0f);
      
	        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, mTexBuffer);

            gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
            
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glPopMatrix();
		}
    }
   
	
}
