/*
 * Draws a textured rectangular play button with OpenGL ES 1.0 and turns touches into a single play
 * action. The constructor fills direct buffers for one quad once. procTouth must run for each
 * touch event: it updates the pressed flag and, on a release inside the button, sets the inherited
 * playP flag. Draw then picks the lit or plain texture from playP, onPauseP and the pressed flag.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonPlay extends GameRenderer {
	
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	
	private int sizeX;
	private int sizeY;
	public float xV;
	public float yV;
	public int [] texture;

	private int texOff;
	private int texOn;
	public boolean state;
	public boolean statePlay;
	private static final int VERTS = 4;
	
	public ButtonPlay(Activity context, int imageSizeX, int imageSizeY, float X, 
			float Y, int [] tex, int tex_Off, int tex_On) {
		super(context); // get a reference to the main activity
		//--- прямоугольный спрайт
		float[] mTextureCoords = { 
				0.0f, 0.0f,	
				0.0f, (float)imageSizeY/pow2(imageSizeY),		
				(float)imageSizeX/pow2(imageSizeX), (float)imageSizeY/pow2(imageSizeY),
				(float)imageSizeX/pow2(imageSizeX), 0.0f };
		// 32 bytes hold 4 vertices of 2 floats each; native byte order lets GL read the buffer
		// directly.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mTexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(VERTS * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mIndexBuffer = byteBuffer.asShortBuffer();
		// Corners go (0,0), (0,h), (w,h), (w,0), so a 4-index triangle fan covers the whole
		// rectangle.
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(imageSizeY);
		mFVertexBuffer.put(imageSizeX);
		mFVertexBuffer.put(imageSizeY);
		mFVertexBuffer.put(imageSizeX);
		mFVertexBuffer.put(0.0f);
		for (int i = 0; i < VERTS; i++) {
			for(int j = 0; j < 2; j++) {
				mTexBuffer.put(mTextureCoords[i*2+j]);
			}
		}
		for(int i = 0; i < VERTS; i++) {
			mIndexBuffer.put((short) i);
		}
		// Rewind so GL reads each buffer from its first element.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		this.sizeX = imageSizeX;
		this.sizeY = imageSizeY;
		this.xV = X;
		this.yV = Y;
		this.texture = tex;
		this.texOff = tex_Off;
		this.texOn = tex_On;
		this.state = false;
		this.statePlay = false;
		playP = false;
	}
	
	@Override
	public int pow2(int size) {
		// Returns the smallest power of two that is at least size, never less than 2: 100 gives
		// 128, 1 gives 2.
		int small = 2;
		while (small < size) { small *= 2; }
		return small;
	}
	public boolean procTouth() {
		boolean result = false;
		
		// The hit area extends 10 units past each edge: with xV=100 and sizeX=64, x must lie
		// strictly between 90 and 174. A release counts only after a press inside has set state,
		// and only while playP is still false, so it fires once.
		if (state == true && playP == false && touthAction == MotionEvent.ACTION_UP
				&& touthX > xV-10.0f && touthX < (xV+sizeX+10.0f) && touthY > yV-10.0f && touthY < (yV+sizeY+10.0f)) {
			state = false;
			playP = true;
			mSound.playSound(0);
			result = true;
		} else {
			if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE)
					&& touthX > xV-10.0f && touthX < (xV+sizeX+10.0f) && touthY > yV-10.0f && touthY < (yV+sizeY+10.0f)) {
				state = true;
			} else {
				state = false;
			}
		}
		
		return result;
	}

	@Override
	public void Draw(GL10 gl) {

		if ((playP == true && onPauseP == false) || state == true) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[texOn]);
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[texOff]);			
		}
		// Push and pop keep this translation from moving later draws.
		gl.glPushMatrix();
		gl.glTranslatef(xV, yV, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer); 
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}

}
