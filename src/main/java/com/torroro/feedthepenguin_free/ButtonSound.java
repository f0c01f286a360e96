/*
 * Draws a sound toggle button with one of four textures and flips the inherited onSound flag on a
 * completed tap. The constructor builds the quad buffers once. Draw receives the position each
 * frame and stores it, and procTouth hit-tests against that stored position. Touches are therefore
 * tested where the button was last drawn, which is 0,0 until the first Draw call.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonSound extends GameRenderer {
	
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	
	private int sizeX;
	private int sizeY;
	private float xV;
	private float yV;
	private int [] texture;

	private int ON_0;
	private int ON_1;
	private int OFF_0;
	private int OFF_1;
	public boolean state;
	private static final int VERTS = 4;
	
	public ButtonSound(Activity context, int imageSizeX, int imageSizeY, 
			int [] tex, int texOn_0, int texOn_1, int texOff_0, int texOff_1) {
		super(context); // get a reference to the main activity
		//--- прямоугольный спрайт
		float[] mTextureCoords = { 
				0.0f, 0.0f,			
				0.0f, (float)imageSizeY/pow2(imageSizeY),		
				(float)imageSizeX/pow2(imageSizeX), (float)imageSizeY/pow2(imageSizeY),
				(float)imageSizeX/pow2(imageSizeX), 0.0f };
		// Two 32-byte float buffers hold 4 two-float vertices each, and an 8-byte buffer holds 4
		// short indices, all in native order for GL.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mTexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(VERTS * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		mIndexBuffer = byteBuffer.asShortBuffer();
		// Corners go (0,0), (0,h), (w,h), (w,0), the order the triangle fan in Draw needs.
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
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		this.sizeX = imageSizeX;
		this.sizeY = imageSizeY;
		this.texture = tex;
		this.ON_0 = texOn_0;
		this.ON_1 = texOn_1;
		this.OFF_0 = texOff_0;
		this.OFF_1 = texOff_1;
		this.state = false;
	}
	
	@Override
	public int pow2(int size) {
		// Smallest power of two not below size, starting at 2: 50 gives 64.
		int small = 2;
		while (small < size) { small *= 2; }
		return small;
	}

	public boolean procTouth() {
		boolean result = false;
		
		// A release inside the area, which reaches 10 units beyond each edge, toggles sound only
		// if the previous event left state pressed. It then clears state, plays sound 0 and
		// returns true.
		if (state == true && touthAction == MotionEvent.ACTION_UP
				&& touthX > xV-10.0f && touthX < (xV+sizeX+10.0f) && touthY > yV-10.0f && touthY < (yV+sizeY+10.0f)) {
			state = false;
			onSound = !onSound;
			mSound.playSound(0);
			result = true;
		} else {
			// Down or move inside marks the button pressed; any other event, or any event outside,
			// releases it without toggling.
			if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE)
					&& touthX > xV-10.0f && touthX < (xV+sizeX+10.0f) && touthY > yV-10.0f && touthY < (yV+sizeY+10.0f)) {
				state = true;
			} else {
				state = false;
			}
		}
		
		return result;
	}
	
	public void Draw(GL10 gl, float X, float Y) {
		xV = X;
		yV = Y;
		
		// onSound picks the ON or OFF pair, and state picks the pressed (_1) or normal (_0)
		// texture within it.
		if (onSound == true && state == true) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[ON_1]);
		} else if (onSound == true) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[ON_0]);			
		} else if (onSound == false && state == true) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[OFF_1]);
		} else if (onSound == false) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[OFF_0]);			
		}

		// Push and pop keep the translation local to this button.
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
