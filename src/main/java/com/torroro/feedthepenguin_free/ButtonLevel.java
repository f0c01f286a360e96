/*
 * Draws one level-select tile for a given room and level and tracks presses on it. Room and level
 * are 1-based and, minus one, index the inherited openRoomLevel, openLamp and doneRoomLevel
 * tables. Draw stores the drawn position, picks the open or locked tile, and overlays the level
 * number and, for a completed level, a column of three lamps. procTouth tests touches against that
 * stored position. A vertical drag of more than 40 pixels cancels a press, and a locked level is
 * never armed.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonLevel extends GameRenderer {
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private final static int VERTS = 4;
	private int sizeX;
	private int sizeY;
	private int texOff;
	private int texOn;
	public boolean state;
	private int n_level;
	private int n_room;
	private boolean golevel;
	private boolean restP;
	private float touchStartY;
	private int labelOffsetX;
	private int labelOffsetY;
	/**
	 * 1 for a locked level and 2 for an open one, set in Draw and used as the offset into each
	 * digit's texture triple.
	 */
	private int textureVariant;
	private Object LevelNumbers, Lamp;
	private float posX, posY;

	public ButtonLevel(Activity context, int imWidth, int imHeight, int tex_Off, int tex_On, int room, int level) {
		super(context);
		// Texture coordinates cover only the image part of its power-of-two texture, as computed
		// by pow2.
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
		LevelNumbers = new Object(context, 56, 78);
		Lamp = new Object(context, 34, 34);
		sizeX = imWidth;
		sizeY = imHeight;
		texOff = tex_Off;
		texOn = tex_On;
		state = false;
		labelOffsetX = 0;
		labelOffsetY = 0;
		textureVariant = 1;
		n_level = level;
		n_room = room;
		golevel = true;
		restP = false;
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
		if (touthAction == MotionEvent.ACTION_UP) {
			restP = false;
		}
		// Same drag filter as the door, but along Y: a new origin is taken on a fresh down or
		// after 50 pixels while unlatched, and any move over 40 pixels disables arming.
		if ((Math.abs(touthY - touchStartY) > 50 || (touthAction == MotionEvent.ACTION_DOWN)) && !restP) {
			golevel = true;
			touchStartY = touthY;
			restP = true;
		}
		if (Math.abs(touthY - touchStartY) > 40) {
			golevel = false;
			touchStartY = touthY;
		}
		// проверяем тачились ли на эту кнопку
		if (state && (touthAction == MotionEvent.ACTION_UP) && (touthX > posX + 10.0f)
				&& (touthX < (posX + sizeX - 10.0f)) && (touthY > (posY + 10.0f))
				&& (touthY < (posY + sizeY - 10.0f))) {
			// The hit area is the tile shrunk by 10 pixels on each side, unlike the door and sound
			// buttons, whose areas extend outward.
			proc = true;
			state = false;
			mSound.playSound(0);
		} else
		if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE) && golevel
				&& (touthX > posX + 10.0f) && (touthX < (posX + sizeX - 10.0f)) && (touthY > (posY + 10.0f))
				&& (touthY < (posY + sizeY - 10.0f))) {
			proc = false;
			// Only an open level is armed; touching a locked one leaves state as it was.
			if (openRoomLevel[n_room - 1][n_level - 1]) {
				state = true;
			}
		} else {
			proc = false;
			state = false;
		}
		return proc;
	}

	public void Draw(GL10 gl, float X, float Y) {
		posX = X;
		posY = Y;
		int mt = n_level;
		int mlamp = openLamp[n_room - 1][n_level - 1];
		// определяем на какой текстуре кнопка рисуется
		if (openRoomLevel[n_room - 1][n_level - 1]) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, levelTex[texOn]);
			textureVariant = 2;
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, levelTex[texOff]);
			textureVariant = 1;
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
		// смещаем координаты, так как все цифры разной ширины
		if (n_level == 2) {
			labelOffsetX = 10;
			labelOffsetY = 0;
		}
		if (n_level == 3 || n_level == 8) {
			labelOffsetX = 20;
			labelOffsetY = 0;
		}
		if (n_level == 6) {
			labelOffsetX = 0;
			labelOffsetY = 10;
		}
		if (n_level == 13 || n_level == 18) {
			labelOffsetX = 20;
			labelOffsetY = 0;
		}
		if (n_level == 12) {
			labelOffsetX = 0;
			labelOffsetY = 5;
		}
		if (n_level == 16) {
			labelOffsetX = -7;
			labelOffsetY = 5;
		}
		// Two-digit levels draw the ones digit first at X+101, then the tens 45 pixels left: level
		// 14 puts 4 at X+101 and 1 at X+56. A single digit sits at X+65.
		if (n_level >= 10) {
			while (mt > 0) {
				if (state) {
					// Each digit owns three textures: 3d while pressed, 3d+1 locked, 3d+2 open.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, levelnumbersTex[3 * (mt % 10)]);
				} else {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, levelnumbersTex[3 * (mt % 10) + textureVariant]);
				}
				LevelNumbers.Draw(gl, labelOffsetX + X + 101.0f, labelOffsetY + Y + 50.0f);
				mt = mt / 10;
				// Only the local X moves; posX was saved earlier for hit testing and for the
				// lamps.
				X -= 45.0f;
			}
		} else {
			if (state) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, levelnumbersTex[3 * n_level]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, levelnumbersTex[3 * n_level + textureVariant]);
			}
			LevelNumbers.Draw(gl, labelOffsetX + X + 65.0f, labelOffsetY + Y + 50.0f);
		}
		// A completed level shows its lit lamps, then unlit ones up to three, stacked upward 36
		// pixels apart: with 2 lamps, lit at offsets 110 and 74 and unlit at 38.
		if (doneRoomLevel[n_room - 1][n_level - 1]) {
			for (int i = 0; i < mlamp; i++) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, levelelemTex[3]);
				// The lamp column follows labelOffsetX but moves against labelOffsetY.
				Lamp.Draw(gl, posX + labelOffsetX + 29.0f, posY - labelOffsetY + 110.0f - i * 36);
			}
			for (int i = mlamp; i < 3; i++) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, levelelemTex[2]);
				Lamp.Draw(gl, posX + labelOffsetX + 29.0f, posY - labelOffsetY + 110.0f - i * 36);
			}
		}
	}
}
