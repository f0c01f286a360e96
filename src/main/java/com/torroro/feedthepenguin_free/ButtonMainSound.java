/*
 * Draws the sound toggle at a position fixed at construction and flips the inherited onSound flag
 * when tapped. procTouth arms state on a down or move within 10 pixels of the quad. On a release
 * while armed it toggles onSound, plays sound 0 and returns true. Draw picks one of four mainTex
 * entries from onSound and state, so the icon shows both the setting and whether it is held.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonMainSound extends GameRenderer {
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private final static int VERTS = 4;
	private int sizeX;
	private int sizeY;
	/**
	 * Set once from the constructor, unlike the other buttons, which take their position from each
	 * Draw call.
	 */
	private float posX, posY;
	public boolean state;

	public ButtonMainSound(Activity context, int imWidth, int imHeight, float sx, float sy) {
		super(context);
		// Texture coordinates span only the image part of its power-of-two texture.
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
		posX = sx;
		posY = sy;
		state = false;
	}

	@Override
	public int pow2(int size) {
		// Smallest power of two that is at least size, never below 2.
		int small_pow2 = 2;
		while (small_pow2 < size) {
			small_pow2 *= 2;
		}
		return small_pow2;
	}

	public boolean procTouth() {
		boolean proc = false;
		// The hit area extends 10 pixels beyond the quad on each side; there is no drag filter.
		if (state && (touthAction == MotionEvent.ACTION_UP) && (touthX > posX - 10.0f)
				&& (touthX < (posX + sizeX + 10.0f)) && (touthY > posY - 10.0f) && (touthY < (posY + sizeY + 10.0f))) {
			proc = true;
			state = false;
			// Flipped before playSound is called, on the inherited flag that Draw reads to choose
			// the icon.
			onSound = !onSound;
			mSound.playSound(0);
		} else if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE)
				&& (touthX > posX - 10.0f) && (touthX < (posX + sizeX + 10.0f)) && (touthY > posY - 10.0f)
				&& (touthY < (posY + sizeY + 10.0f))) {
			proc = false;
			state = true;
		} else {
			proc = false;
			state = false;
		}
		return proc;
	}

	/**
	 * Takes no coordinates because the position is fixed in the constructor.
	 */
	@Override
	public void Draw(GL10 gl) {
		// Sound on uses 9 pressed and 8 idle; sound off uses 7 pressed and 6 idle. The branches
		// cover all four cases, so a texture is always bound.
		if (onSound && (state)) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[9]);
		} else if (onSound) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[8]);
		} else if (!onSound && (state)) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[7]);
		} else if (!onSound) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[6]);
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
