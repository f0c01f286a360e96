/*
 * Draws a fixed sprite that turns to a second texture after the penguin touches it, then runs a
 * short timed sequence that asks the penguin to restart. When not paused, each Draw first advances
 * a frame-rate independent timer in nextXY. It then runs the fish's two-zone circle test on a 70
 * by 70 box, and a hit plays a sound and sets the penguin's state flag. While both this hit flag
 * and the penguin's frame flag are set, nextXY picks the second texture and adds up time until it
 * sets the penguin's sRestart. A restart clears the hit flag and the texture choice.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Frame extends GameRenderer{

	private GameRenderer.Point A, B , C, D;
	private Penguin mPenguin;
	private float xPos, yPos; // Позиция костра
	private float xV, yV, xC, yC, Radius;
	/**
	 * loopAnim is 0 or 1 and picks frameTex[0] or frameTex[1] in Draw.
	 */
	private int sizeX, sizeY, loopAnim;
	public boolean state;
	private FloatBuffer mFVertexBuffer; // Буфер координат вершин
	private ShortBuffer mIndexBuffer;  // Индексный буфер вершин
	private FloatBuffer mTexBuffer;   // Буфер текстурных координат
	private static final int VERTS = 4;
	/**
	 * A startTime of 0 means no timing yet: the first nextXY call sets it to now and measures zero
	 * elapsed time.
	 */
	private long startTime, stopTime;
	private float time;
	private final float TIME_CONST = 37; // 27 FPS
	private float timeAnim; // время анимации со времени коллизии

	public Frame( Activity pContext, int w, int h, float x, float y, Penguin r) {
		super(pContext);
		timeAnim = 0;
		// Задаем координаты вершин и текстурные координаты
		float[] vertices = { 0.0f, 0.0f, 0.0f, h, w, h, w, 0.0f};
		// Texture coordinates are fractions of the next power of two, e.g. w = 80 gives 80 / 128 =
		// 0.625, in the same corner order as the vertices.
		float[] texture = {0.0f, 0.0f, 0.0f, (float)h / pow2(h), (float)w / pow2(w), (float)h / pow2(h), (float)w / pow2(w), 0.0f };


		// Буфер вершин
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		// Буфер текстурных координат
		ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
		// Индексный буфер
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS*2);
		// GL pointer calls read these direct, native-order buffers, at two bytes per short index.
		ibb.order(ByteOrder.nativeOrder());
		mIndexBuffer = ibb.asShortBuffer();

		// Добавляем координаты в вершинный буфер
		mFVertexBuffer.put(vertices[0] );
		mFVertexBuffer.put(vertices[1] );
		mFVertexBuffer.put(vertices[2] );
		mFVertexBuffer.put(vertices[3] );
		mFVertexBuffer.put(vertices[4] );
		mFVertexBuffer.put(vertices[5] );
		mFVertexBuffer.put(vertices[6] );
		mFVertexBuffer.put(vertices[7]);

		// Добавляем координаты в текстурный буфер
		for(int i=0; i < VERTS; i++) {
			for(int j=0; j < 2; j++) {
				mTexBuffer.put(texture[i*2+j]);
			}
		}
		// Задаем порядок вывода вершин  (два треугольника)
		for(int i=0; i < VERTS; i++) {
			// Indices 0..3 drawn as a triangle fan give the quad's two triangles.
			mIndexBuffer.put( (short) (i));
		}
		// Устанавливаем указатель на буфер в 0 позицию
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);

		startTime = 0;
		stopTime = 0;
		time = 0;
		loopAnim = 0;
		timeAnim = 0;

		mPenguin = r;
		xPos = x;
		yPos = y;
		xV = xPos;
		yV = yPos;
		sizeX = w;
		sizeY = h;
		state = false;

		A = new GameRenderer.Point(0,0);
		B = new GameRenderer.Point(0,0);
		C = new GameRenderer.Point(0,0);
		D = new GameRenderer.Point(0,0);
	}

	/** Возвращает ближайшую степень двойки **/
	@Override
	public int pow2(int n) {
		// Smallest power of two not below n, starting from 2, e.g. n = 100 gives 128.
		int p = 2;
		while(p < n) {
			p *= 2;
		}
		return p;
	}

	// Фрейм - костер круг
	public void Collision(){
		// Collision uses a 70 by 70 box offset by (6, 6), replacing sizeX and sizeY from the
		// constructor.
		xV = xPos + 6;
		yV = yPos + 6;
		sizeX = 70;
		sizeY = 70;
		// 1st zone
		xC = mPenguin.C1.x;
		yC = mPenguin.C1.y;
		Radius = mPenguin.Radius1;

		D.x = xV;		D.y = yV;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV + sizeX;		D.y = yV;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV + sizeX;		D.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV;		D.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;

		A.x = xV;		A.y = yV;
		B.x = xV;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		// Edges are built with A at the smaller coordinate, so the range check keeps the hit on
		// the segment; points past its ends are left to the corner tests.
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		A.x = xV;		A.y = yV;
		B.x = xV + sizeX;		B.y = yV;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		A.x = xV + sizeX;		A.y = yV;
		B.x = xV + sizeX;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		A.x = xV;		A.y = yV + sizeY;
		B.x = xV + sizeX;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		// 2nd zone
		xC = mPenguin.C2.x;
		yC = mPenguin.C2.y;
		Radius = mPenguin.Radius2;

		D.x = xV;		D.y = yV;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV + sizeX;		D.y = yV;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV + sizeX;		D.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;
		D.x = xV;		D.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		if (Dlina(C, D) <= Radius) state = true;

		A.x = xV;		A.y = yV;
		B.x = xV;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		A.x = xV;		A.y = yV;
		B.x = xV + sizeX;		B.y = yV;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		A.x = xV + sizeX;		A.y = yV;
		B.x = xV + sizeX;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;


		A.x = xV;		A.y = yV + sizeY;
		B.x = xV + sizeX;		B.y = yV + sizeY;
		C.x = xC;		C.y = yC;
		D = Perpendicular(A, B, C);
		if (Dlina(C, D) <= Radius && D.x >= A.x && D.x <= B.x && D.y >= A.y && D.y <= B.y) state = true;

		// При коллизии костра с пингвином
		if (state) {
			mSound.playSound(Sound.SOUND_FRAME);
			mPenguin.state = true;
			timeAnim = 0;
		}
	}


	/**
	 * Converts elapsed milliseconds into units of TIME_CONST, e.g. 74 ms gives 2. A gap over 20
	 * units (more than 740 ms) counts as 1. Paused frames skip this call and leave startTime old,
	 * so the first frame after a pause falls into that case and the sequence does not jump ahead.
	 */
	public void nextXY(){
		if(startTime == 0)
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		time = (stopTime - startTime)/TIME_CONST;
		if(time > 20)
			time = 1; // эмуляция кванта
		startTime = stopTime;   

		// The second texture shows only while the hit flag and the penguin's frame flag are both
		// set.
		if ( (state) && (mPenguin.frame)){
			loopAnim = 1;
		} else loopAnim = 0;

		if ( (state) && (mPenguin.frame)) { 	// Если произошла коллизия, 
			// стартуем таймер табора
			timeAnim += time;
			// 30 units is about 30 * 37 = 1110 ms of play. timeAnim then restarts, so sRestart is
			// set again every 30 units while both flags stay set.
			if (timeAnim >= 30) { // маленькая задержка для разрыва
				timeAnim = 0; // цикл окончен
				mPenguin.sRestart = true;
			}
		}
	}


	/** Рисование костра(фрейма) */
	@Override
	public void Draw(GL10 gl) {

		// nextXY runs before Collision, so loopAnim follows the hit flag as it stood at the end of
		// the last frame.
		if (!onPauseP) {
			nextXY();
		}
		if (!state) if (!onPauseP) if (startP) Collision();

		// This forces loopAnim back to 0 after nextXY has set it, so the restart frame already
		// draws the first texture.
		if ( (onRestartP) || (mPenguin.restart) ) { 
			state = false;
			loopAnim = 0;
		}

		// Unlike the fish, this sprite is drawn whether or not it was hit.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, frameTex[0 + loopAnim]);
		gl.glPushMatrix(); 
		gl.glTranslatef(xPos, yPos, 0);

		// Включаем поддержу вершин и текстур
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Задаем указатель на массивы вершин и текстурных координат
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);  
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		// Выключаем поддержку вершин и текстур, для корректного отображения элементов игры
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glPopMatrix();
	}
}
