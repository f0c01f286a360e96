/*
 * Draws a door-shaped button for one room and tracks presses on it. It shows a glow while the door
 * is held and, once the room's first level is open, lamp and completed-level tallies. The
 * constructor builds one textured quad in direct buffers. Draw records where it was drawn, and
 * procTouth hit-tests the inherited touch fields against that position, so Draw must run before
 * touches are tested. A down or move inside arms the button, a later release inside returns true
 * once, and a horizontal drag of more than 40 pixels cancels the press.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class ButtonDoor extends GameRenderer {
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private final static int VERTS = 4;
	private int sizeX;
	private int sizeY;
	private int mX;
	private int mY;
	/**
	 * Selects both the door texture and the room row read from openLamp, doneRoomLevel and
	 * openRoomLevel.
	 */
	private int texOff;
	public boolean state;
	/**
	 * False after a horizontal drag, which blocks arming until a fresh touch or a long move takes
	 * a new origin.
	 */
	private boolean golevel;
	/**
	 * Latch that stops the drag origin being reset again until the finger is lifted.
	 */
	private boolean restP;
	private float touchStartX;
	private Object Lamp, Doorhandle, Lock, TextN, TextSlash, TextX, TextDone, TextOf, Glow;
	private float posX, posY;
	private float offsetX, offsetY;

	public ButtonDoor(Activity context, int imWidth, int imHeight, int x, int y, int sizex, int sizey,
			int tex_Off) {
		super(context);
		// The image fills the top-left of a power-of-two texture, so the right and bottom
		// coordinates are the size over pow2; a 300-pixel width gives 300/512, about 0.586.
		float texture[] = { 0.0f, 0.0f, 0.0f, (float) imHeight / pow2(imHeight),
				(float) imWidth / pow2(imWidth), (float) imHeight / pow2(imHeight),
				(float) imWidth / pow2(imWidth), 0.0f, };
		// Four vertices of two 4-byte floats each; the GL pointer calls below read direct
		// native-order buffers.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();
		// Corners (0,0), (0,h), (w,h), (w,0) in that order, matching the texture coordinates and
		// drawn as a fan over indices 0 to 3.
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
		// Rewind so the GL calls read from the first element.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		Lamp = new Object(context, 43, 55);
		Doorhandle = new Object(context, 72, 44);
		Lock = new Object(context, 57, 66);
		TextN = new Object(context, 18, 25);
		TextSlash = new Object(context, 18, 25);
		TextX = new Object(context, 18, 25);
		TextDone = new Object(context, 43, 24);
		TextOf = new Object(context, 25, 25);
		Glow = new Object(context, 340, 434);
		sizeX = sizex;
		sizeY = sizey;
		mX = x;
		mY = y;
		texOff = tex_Off;
		state = false;
		golevel = true;
		restP = false;
	}

	@Override
	public int pow2(int size) {
		// Smallest power of two that is at least size, never below 2: 300 gives 512, 256 gives
		// 256, 1 gives 2.
		int small_pow2 = 2;
		while (small_pow2 < size) {
			small_pow2 *= 2;
		}
		return small_pow2;
	}

	public boolean procTouth() {
		boolean proc = false;
		// Releasing clears the latch so the next touch can set a new drag origin.
		if (touthAction == MotionEvent.ACTION_UP) {
			restP = false;
		}
		// A fresh down, or a move more than 50 pixels from the origin while unlatched, takes a new
		// origin and re-enables arming.
		if ((Math.abs(touthX - touchStartX) > 50 || (touthAction == MotionEvent.ACTION_DOWN)) && !restP) {
			golevel = true;
			touchStartX = touthX;
			restP = true;
		}
		// Trace: a down at x=100 sets the origin to 100. A move to 145 is 45 away, so golevel
		// drops and the origin moves to 145. The press branch below is then skipped and state is
		// cleared.
		if (Math.abs(touthX - touchStartX) > 40) {
			golevel = false;
			touchStartX = touthX;
		}
		// Fires only on a release inside the door extended by 10 pixels on each side, after an
		// earlier down or move armed state.
		if (state && (touthAction == MotionEvent.ACTION_UP) && (touthX > posX + mX - 10.0f)
				&& (touthX < (posX + mX + sizeX + 10.0f)) && (touthY > (posY + mY - 10.0f))
				&& (touthY < (posY + mY + sizeY + 10.0f))) {
			proc = true;
			state = false;
			mSound.playSound(0);
		} else if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE) && golevel
				&& (touthX > posX + mX - 10.0f) && (touthX < (posX + mX + sizeX + 10.0f))
				&& (touthY > (posY + mY - 10.0f)) && (touthY < (posY + mY + sizeY + 10.0f))) {
			proc = false;
			state = true;
		} else {
			proc = false;
			state = false;
		}
		return proc;
	}

	public void drawText(GL10 gl, float X, float Y, int t) {
		// Zero gets its own draw because the digit loop below runs only for positive values.
		if (t == 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[t]);
			TextN.Draw(gl, X, Y);
		}
		int mt = t;
		float lX = X;
		// Digits are drawn least significant first, each one 17 pixels left of the last, so X is
		// the rightmost digit: 60 draws 0 at X and 6 at X-17.
		while (mt > 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[(mt % 10)]);
			TextN.Draw(gl, lX, Y);
			mt = mt / 10;
			lX -= 17.0f;
		}
	}

	public void Draw(GL10 gl, float X, float Y) {
		posX = X;
		posY = Y;
		int mlamp = 0, mLevel = 0;
		if (texOff == 0) {
			offsetX = 110.0f;
		} else {
			offsetX = 60.0f;
		}
		offsetY = 20.0f;
		// Sums the lamps over every level of this room; the next loop counts the room's completed
		// levels.
		for (int i = 0; i < N_LEVEL; i++) {
			mlamp += openLamp[texOff][i];
		}
		for (int i = 0; i < N_LEVEL; i++) {
			if (doneRoomLevel[texOff][i]) {
				mLevel++;
			}
		}
		// The glow is painted before the door, so the door is drawn over it.
		if (state) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[18]);
			if (texOff == 0) {
				Glow.Draw(gl, posX + 10, posY + 40);
			} else {
				Glow.Draw(gl, posX - 30, posY + 40);
			}
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, doorTex[texOff]);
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
		// Tallies and the handle appear only once the room's first level is open; otherwise a lock
		// is drawn.
		if (openRoomLevel[texOff][0]) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[17]);
			Lamp.Draw(gl, posX + offsetX, posY + offsetY);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[13]);
			// A count of 10 or more grows a second digit to the left of its anchor, so the marker
			// moves 5 pixels left.
			if (mlamp < 10) {
				TextX.Draw(gl, posX + offsetX + 45.0f, posY + offsetY + 20.0f);
			} else {
				TextX.Draw(gl, posX + offsetX + 40.0f, posY + offsetY + 20.0f);
			}
			drawText(gl, posX + offsetX + 73.0f, posY + offsetY + 20.0f, mlamp);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[12]);
			TextSlash.Draw(gl, posX + offsetX + 90.0f, posY + offsetY + 20.0f);
			// The totals after the slash and before the done label are the fixed values 60 and 20.
			drawText(gl, posX + offsetX + 123.0f, posY + offsetY + 20.0f, 60);
			drawText(gl, posX + offsetX + 10.0f, posY + offsetY + 55.0f, mLevel);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[11]);
			TextOf.Draw(gl, posX + offsetX + 35.0f, posY + offsetY + 55.0f);
			drawText(gl, posX + offsetX + 85.0f, posY + offsetY + 55.0f, 20);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[10]);
			TextDone.Draw(gl, posX + offsetX + 110.0f, posY + offsetY + 55.0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[14]);
			if (texOff == 0) {
				Doorhandle.Draw(gl, posX + 207.0f, posY + 250.0f);
			} else {
				Doorhandle.Draw(gl, posX + 165.0f, posY + 250.0f);
			}
		} else {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[15]);
			if (texOff == 0) {
				Lock.Draw(gl, posX + 237.0f, posY + 250.0f);
			} else {
				Lock.Draw(gl, posX + 195.0f, posY + 250.0f);
			}
		}
	}
}
