/*
 * Draws a lamp sprite as a textured quad at a fixed position, and each frame until it is lit,
 * tests a 31 by 42 box next to that position against two point and radius pairs read from mPenguin
 * (C1 with Radius1, then C2 with Radius2). Draw calls Collision only while state is false, the
 * game is started and not paused. Once any test succeeds, state stays true, the bound texture
 * switches from lampTex[0] to lampTex[1], sound 1 plays once and mPenguin.lamp goes up by one. A
 * restart flag from the renderer or the penguin sets state back to false.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Lamp extends GameRenderer{

	/**
	 * Set from the image size here, but replaced by 31 and 42 on the first Collision call; the
	 * drawn quad is unaffected because it uses the vertex buffer filled in the constructor.
	 */
	private int sizeX, sizeY;
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	
	/**
	 * Scratch values rewritten at the start of every Collision call, so nothing carries over
	 * between frames.
	 */
	private float xPos, yPos, originX, originY, radius, penguinX, penguinY;
	/**
	 * Created once in the constructor and overwritten field by field before each test.
	 */
	private Point edgeStart, edgeEnd, penguinCenter, nearestPoint;
	
	private Penguin mPenguin;
	
	/**
	 * Set true only inside Collision, and set back to false in the constructor and on restart in
	 * Draw.
	 */
	public boolean state;
	private static final int VERTS = 4;
	
	
	public Lamp(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) {
		super(context);
		
		// Texture coordinates take only the imW by imH corner of a texture whose sides are pow2 of
		// the image sizes, e.g. imW = 47 gives 47/64 = 0.734375.
		float[] coords = {
                0f,0f, 
                0f, (float)imH/pow2(imH),
                (float)imW/pow2(imW),(float)imH/pow2(imH),
                (float)imW/pow2(imW),0
        };
		// 4 vertices times 2 floats times 4 bytes is 32 bytes, in native byte order so GL reads
		// the floats correctly.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        mFVertexBuffer = byteBuf.asFloatBuffer();
        
        // a float has 4 bytes so we allocate for each coordinate 4 bytes
        byteBuf = ByteBuffer.allocateDirect(coords.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        mTexBuffer = byteBuf.asFloatBuffer();
        
        // short is 2 bytes, therefore we multiply the number if
        // vertices with 2.
        byteBuf = ByteBuffer.allocateDirect(VERTS * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        mIndexBuffer = byteBuf.asShortBuffer();
        
        // Corners (0,0), (0,imH), (imW,imH), (imW,0), in the same order as coords, so each vertex
        // gets the matching texture corner.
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
                        mTexBuffer.put(coords[i*2+j]);
                }
        }
        for(int i = 0; i < VERTS; i++) {
                mIndexBuffer.put((short) i);
        }
		
        // The puts leave each position at the end; rewinding lets GL read from the first element.
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
        
        mPenguin = penguin;
        
		sizeX = imW;
		sizeY = imH;
		xPos = startX;
		yPos = startY;
		state = false;
		
		edgeStart = new Point(0,0);
		edgeEnd = new Point(0,0);
		penguinCenter = new Point(0,0);
		nearestPoint = new Point(0,0);
	}
	
	// Smallest power of two (at least 2) not below size
	@Override
	public int pow2(int size) {
		// For example, 47 doubles 2, 4, 8, 16, 32 up to 64, 64 stays 64, and 1 still gives 2.
		int small2pow = 2;
		while(small2pow < size) {
			small2pow*=2; 
		}
		return small2pow;
	}
	
	public void Collision() {
		
		// The box starts 8 units right of xPos, e.g. xPos 100 and yPos 200 give corners (108,200),
		// (139,200), (139,242) and (108,242).
		originX = xPos + 8; 
		originY = yPos;
		
		sizeX = 31; 
		sizeY = 42;
		
		penguinX = mPenguin.C1.x;
		penguinY = mPenguin.C1.y;
		radius = mPenguin.Radius1;

		// The four corner tests: a corner whose Dlina result against the centre is within the
		// radius lights the lamp.
		nearestPoint.x=originX; nearestPoint.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter, nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX+sizeX; nearestPoint.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter, nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX+sizeX; nearestPoint.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter, nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX; nearestPoint.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter, nearestPoint) <= radius) {
			state = true;
		}

		// The side tests accept the Perpendicular result only if it lies inside the side's x and y
		// range. This works because every side is built with start not greater than end on both
		// axes, and it catches a circle that touches the middle of a side without reaching a
		// corner.
		edgeStart.x=originX; edgeStart.y=originY; edgeEnd.x=originX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}
		
		edgeStart.x=originX; edgeStart.y=originY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}

		edgeStart.x=originX+sizeX; edgeStart.y=originY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}

		edgeStart.x=originX; edgeStart.y=originY+sizeY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}

		// The same eight tests are repeated with the second pair, so either pair can light the
		// lamp.
		penguinX = mPenguin.C2.x;
		penguinY = mPenguin.C2.y;
		radius = mPenguin.Radius2;
		 
		nearestPoint.x=originX; nearestPoint.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter,nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX+sizeX; nearestPoint.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter,nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX+sizeX; nearestPoint.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter,nearestPoint) <= radius) {
			state = true;
		}
		nearestPoint.x=originX; nearestPoint.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		if (Dlina(penguinCenter,nearestPoint) <= radius) {
			state = true;
		}

		edgeStart.x=originX; edgeStart.y=originY; edgeEnd.x=originX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}
			
		edgeStart.x=originX; edgeStart.y=originY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}
			
		edgeStart.x=originX+sizeX; edgeStart.y=originY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}
			
		edgeStart.x=originX; edgeStart.y=originY+sizeY; edgeEnd.x=originX+sizeX; edgeEnd.y=originY+sizeY; penguinCenter.x=penguinX; penguinCenter.y=penguinY;
		nearestPoint=Perpendicular(edgeStart,edgeEnd, penguinCenter);
		if (Dlina(penguinCenter,nearestPoint) <= radius && nearestPoint.x>= edgeStart.x && nearestPoint.x<= edgeEnd.x && nearestPoint.y>= edgeStart.y && nearestPoint.y<= edgeEnd.y) {
			state = true;
		}
 

		
		// Collision runs only while state was false, so the sound and the counter fire once each
		// time the lamp goes from unlit to lit.
		if (state == true) {
			mSound.playSound(1);
			mPenguin.lamp++;
		}
	}
	
	@Override
	public void Draw(GL10 gl) {
		// Collision runs before the restart check, so a restart in the same frame clears a lamp
		// that was just lit.
		if(state == false && onPauseP == false && startP == true){
			Collision();
		}
		if(onRestartP == true || mPenguin.restart == true){
			state = false;
		}
		if(state == true){
			gl.glBindTexture(GL10.GL_TEXTURE_2D, lampTex[1]);
		}
		else{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, lampTex[0]);
		}
		
		// Push and pop keep the translation to this lamp only.
		gl.glPushMatrix();
		gl.glTranslatef(xPos, yPos, 0);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
        // A triangle fan over indices 0 to 3 draws the quad as two triangles.
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
        gl.glPopMatrix();
	}
}
