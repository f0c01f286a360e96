/*
 * A collectible drawn as one textured quad at a fixed position. On each Draw, while the item is
 * uneaten and the game has started and is not paused, Collision tests a 32 by 75 box at that
 * position against the penguin's two circles: C1 with Radius1 and C2 with Radius2. A hit sets
 * state, plays the eat sound and adds one to the penguin's collect count. Once state is set, the
 * quad is no longer drawn and Collision is not called again until a restart flag clears it.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Icecream extends GameRenderer {
	/**
	 * Direct native-order buffers, as GL pointer calls need them: 8 floats of vertex coordinates,
	 * 8 floats of texture coordinates and 4 short indices.
	 */
	private FloatBuffer mFVertexBuffer;
	private ShortBuffer mIndexBuffer;
	private FloatBuffer mTexBuffer;

	private static final int VERTS = 4;
	private int sizeX;
	private int sizeY;
	private float xPos;
	private float yPos;

	/**
	 * True once eaten; it hides the quad and stops further collision checks until a restart.
	 */
	public boolean state;
	private float originX;
	private float originY;
	private float penguinCenterX;
	private float penguinCenterY;
	private float Radius;

	/**
	 * Scratch points reused by Collision for each corner and edge test.
	 */
	private Point edgeStart;
	private Point edgeEnd;
	private Point penguinCenter;
	private Point nearestPoint;
	/**
	 * Penguin whose circles Collision reads and whose collect counter it increments.
	 */
	private Penguin mPenguin;

	public Icecream(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) {
		super(context);
		// Texture coordinates cover only the image's share of a power-of-two size; for example,
		// imW 50 gives pow2 64 and u = 50/64 = 0.78125.
		float[] TEX = { 0, 0, 0, (float) imH / pow2(imH), (float) imW / pow2(imW), (float) imH / pow2(imH), (float) imW / pow2(imW), 0 };

		// 4 vertices times 2 coordinates times 4 bytes per float gives 32 bytes.
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();

		ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();

		// 4 indices of 2 bytes each.
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// Corners in fan order are (0,0), (0,imH), (imW,imH) and (imW,0), in local coordinates
		// that Draw translates by xPos and yPos.
		mFVertexBuffer.put(0);
		mFVertexBuffer.put(0);
		mFVertexBuffer.put(0);
		mFVertexBuffer.put(imH);
		mFVertexBuffer.put(imW);
		mFVertexBuffer.put(imH);
		mFVertexBuffer.put(imW);
		mFVertexBuffer.put(0);

		for (int i = 0; i < VERTS; i++) {
			for (int j = 0; j < 2; j++) {
				mTexBuffer.put(TEX[i * 2 + j]);
			}
		}
		for (int i = 0; i < VERTS; i++) {
			mIndexBuffer.put((short) i);
		}
		// Rewinds each buffer, because GL reads from the current position and the puts left it at
		// the end.
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		
		mPenguin = penguin;

		sizeX = imW;
		sizeY = imH;
		xPos = startX;
		yPos = startY;


		this.state = false;
		
		edgeStart = new Point(0, 0);
		edgeEnd = new Point(0, 0);
		penguinCenter = new Point(0, 0);
		nearestPoint = new Point(0, 0);
	}
	
	/**
	 * Returns the smallest power of two that is at least dim, starting from 2; for example, 75
	 * gives 128, 64 gives 64, and 0 or 1 give 2.
	 */
	@Override
	public int pow2(int dim) {
		int i = 2;
		while (i < dim) {
			i *= 2;
		}
		return i;
	}
	
	/**
	 * Sets state on any hit but never clears it. The caller only runs this while state is false,
	 * so collect rises by one for each time the item is eaten.
	 */
	public void Collision() {
		originX = xPos;// крайние точки коробки: x левой нижней вершины+x позиции
		originY = yPos;// y левой нижней вершины+y позиции
		// Replaces the image size with a fixed 32 by 75 hit box, so the box no longer follows imW
		// and imH from the constructor.
		sizeX = 32;
		sizeY = 75;
		penguinCenterX = mPenguin.C1.x;
		penguinCenterY = mPenguin.C1.y;

		Radius = mPenguin.Radius1;
		// проверка на вхождение вершин коробки в окружность пигвина
		nearestPoint.x = originX;
		nearestPoint.y = originY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// Equality with Radius counts as a hit.
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX + sizeX;
		nearestPoint.y = originY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX + sizeX;
		nearestPoint.y = originY + sizeY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX;
		nearestPoint.y = originY + sizeY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		// проверка на пересечений сторон прямоугольников со сторонами круга
		edgeStart.x = originX;
		edgeStart.y = originY;
		edgeEnd.x = originX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX;
		edgeStart.y = originY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX + sizeX;
		edgeStart.y = originY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX;
		edgeStart.y = originY + sizeY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		
		// Repeats the same four corner tests and four edge tests against the second circle.
		penguinCenterX = mPenguin.C2.x;
		penguinCenterY = mPenguin.C2.y;

		Radius = mPenguin.Radius2;
		// проверка на вхождение вершин коробки в окружность пигвина
		nearestPoint.x = originX;
		nearestPoint.y = originY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX + sizeX;
		nearestPoint.y = originY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX + sizeX;
		nearestPoint.y = originY + sizeY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		nearestPoint.x = originX;
		nearestPoint.y = originY + sizeY;
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			state = true;
		}
		// проверка на пересечений сторон прямоугольников со сторонами круга
		edgeStart.x = originX;
		edgeStart.y = originY;
		edgeEnd.x = originX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX;
		edgeStart.y = originY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX + sizeX;
		edgeStart.y = originY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		edgeStart.x = originX;
		edgeStart.y = originY + sizeY;
		edgeEnd.x = originX + sizeX;
		edgeEnd.y = originY + sizeY;
		// точка центра круга
		penguinCenter.x = penguinCenterX;
		penguinCenter.y = penguinCenterY;
		// точки пересечения сторон
		nearestPoint = Perpendicular(edgeStart, edgeEnd, penguinCenter);
		if (Dlina(penguinCenter, nearestPoint) <= Radius) {
			if ((nearestPoint.x >= edgeStart.x && nearestPoint.x <= edgeEnd.x)
					&& (nearestPoint.y >= edgeStart.y && nearestPoint.y <= edgeEnd.y)) {
				state = true;
			}
		}
		
		
		// One eat sound and one collect increment per call that found a hit, however many tests
		// matched.
		if (state == true) {
			mSound.playSound(Sound.SOUND_EAT);
			mPenguin.collect++;
		}
	}

	@Override
	public void Draw(GL10 gl) {
		// Collision runs only for an uneaten item while the game is started and not paused.
		if (this.state != true && onPauseP == false && startP) {
			Collision();
		}
		// A restart, flagged either by the renderer or by the penguin, makes the item available
		// again.
		if (onRestartP || mPenguin.restart) {
			this.state = false;
		}

		if (this.state != true) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, icecreamTex[0]); 
			// Push and pop keep this translation from affecting later draws.
			gl.glPushMatrix();
			gl.glTranslatef(xPos, yPos, 0.0f);
			// Client arrays are enabled only for this draw and disabled afterwards.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			 
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
			// Four indices drawn as a triangle fan cover the quad with two triangles.
			gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glPopMatrix();
		}
	}
}
