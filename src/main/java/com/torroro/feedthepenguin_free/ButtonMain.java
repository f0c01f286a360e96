/*
 * Draws a plain menu button as one textured quad and reports a completed tap. Draw stores where
 * the button was drawn and binds mainTex[texOn] while pressed or mainTex[texOff] otherwise.
 * procTouth hit-tests the inherited touch fields against that stored rectangle, so Draw must run
 * first. A down or move inside arms state, and a release inside while armed returns true once and
 * plays sound 0.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonMain extends GameRenderer {
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private final static int VERTS = 4;
	private int sizeX;
	private int sizeY;
	private int texOff;
	private int texOn;
	public boolean state;
	private float posX, posY;

	public ButtonMain(Activity context, int imWidth, int imHeight, int tex_Off, int tex_On) {
		super(context);
		// The right and bottom texture coordinates are the image size over its power of two, so
		// only the image area is sampled.
		float texture[] = { 0.0f, 0.0f, 0.0f, (float) imHeight / pow2(imHeight),
				(float) imWidth / pow2(imWidth), (float) imHeight / pow2(imHeight),
				(float) imWidth / pow2(imWidth), 0.0f, };
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(0.0f);
		mFVertexBuffer.put(imHeight);
		mFVertexBuffer.put(imWidth);
		mFVertexBuffer.put(imHeight);
		mFVertexBuffer.put(imWidth);
		mFVertexBuffer.put(0.0f);
		for (int i = 0; i < VERTS; i++) {
			for (int j = 0; j < 2; j++) {
				mTexBuffer.put(texture[i * 2 + j]);
			}
		}
		for (int i = 0; i < VERTS; i++) {
			mIndexBuffer.put((short) i);
		}
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		sizeX = imWidth;
		sizeY = imHeight;
		texOff = tex_Off;
		texOn = tex_On;
		state = false;
	}

	@Override
	public int pow2(int size) {
		// Smallest power of two that is at least size, never below 2: 100 gives 128.
		int small_pow2 = 2;
		while (small_pow2 < size) {
			small_pow2 *= 2;
		}
		return small_pow2;
	}

	public boolean procTouth() {
		boolean proc = false;
		// The hit area is exactly the quad, with no margin and no drag filter, so sliding onto the
		// button and lifting still counts.
		if (state && (touthAction == MotionEvent.ACTION_UP) && (touthX > posX) && (touthX < (posX + sizeX))
				&& (touthY > posY) && (touthY < (posY + sizeY))) {
			proc = true;
			state = false;
			mSound.playSound(0);
		} else if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE)
				&& (touthX > posX) && (touthX < (posX + sizeX)) && (touthY > posY) && (touthY < (posY + sizeY))) {
			proc = false;
			state = true;
		} else {
			// Leaving the area, or any other event, disarms the button, so a release outside
			// returns false.
			proc = false;
			state = false;
		}
		return proc;
	}

	public void Draw(GL10 gl, float X, float Y) {
		posX = X;
		posY = Y;
		if (state) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[texOn]);
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[texOff]);
		}
		gl.glPushMatrix();
		gl.glTranslatef(posX, posY, 0.0f);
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
