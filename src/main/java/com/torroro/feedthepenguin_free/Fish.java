/*
 * Draws a fish sprite as a textured quad and, while the game runs, tests it against two circular
 * zones taken from the penguin. On the first hit it plays an eating sound, adds one to the
 * penguin's collect count and stops drawing. The constructor fills direct buffers once. Each Draw
 * runs Collision only when the fish is not hit yet, not paused and started, and a restart clears
 * the hit flag so the fish shows again.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Fish extends GameRenderer{

	private GameRenderer.Point A, B , C, D;
	private Penguin mPenguin;
	private float xC, yC, Radius;
	private float xV, yV;
	private int sizeX, sizeY;
	/**
	 * Only Collision sets this to true and only a restart in Draw sets it back to false; while it
	 * is true the fish is neither tested nor drawn.
	 */
	public boolean state;
	private float xPos, yPos; // Позиция рыбки
	private FloatBuffer mFVertexBuffer; // Буфер координат вершин
	private ShortBuffer mIndexBuffer;  // Индексный буфер вершин
	private FloatBuffer mTexBuffer;   // Буфер текстурных координат
	private static final int VERTS = 4;

	public Fish(Activity pContext, int w, int h, float x, float y, Penguin r) {
		super(pContext);
		// Задаем координаты вершин и текстурные координаты
		float[] vertices = { 0.0f, 0.0f, 0.0f, h, w, h, w, 0.0f};
		// Texture coordinates are the fraction of the next power of two that the sprite fills,
		// e.g. h = 30 gives 30 / 32 = 0.9375. They follow the same corner order as the vertices:
		// (0,0), (0,h), (w,h), (w,0).
		float[] texture = {0.0f, 0.0f, 0.0f, (float)h / pow2(h), (float)w / pow2(w), (float)h / pow2(h), (float)w / pow2(w), 0.0f };

		// Буфер вершин
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL pointer calls in Draw read from direct buffers in native byte order, at four bytes
		// per float and two per short index.
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		// Буфер текстурных координат
		ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
		// Индексный буфер
		ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS*2);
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
			// Indices 0..3 drawn as a triangle fan make the quad's two triangles.
			mIndexBuffer.put( (short) (i));
		}
		// Устанавливаем указатель на буфер в 0 позицию
		mFVertexBuffer.position(0);
		mTexBuffer.position(0);
		mIndexBuffer.position(0);
		mPenguin = r;
		sizeX = w;
		sizeY = h;
		xPos = x;
		yPos = y;
		state = false;

		A = new GameRenderer.Point(0,0);
		B = new GameRenderer.Point(0,0);
		C = new GameRenderer.Point(0,0);
		D = new GameRenderer.Point(0,0);
	}
	/** Возвращает ближайшую степень двойки **/
	@Override
	public int pow2(int n) {
		// Smallest power of two not below n, starting from 2: n = 40 gives 64, n = 32 gives 32,
		// and any n up to 2 gives 2.
		int p = 2;
		while(p < n) {
			p *= 2;
		}
		return p;
	}

	/**
	 * Uses a 35 by 30 box offset by (7, 5) from the fish position, replacing sizeX and sizeY from
	 * the constructor. For each zone it sets state when Dlina from the centre to a corner is
	 * within the radius. It also sets state when the point Perpendicular gives for the centre on
	 * an edge is within the radius and inside that edge's range.
	 */
	public void Collision(){
		//fish
		xV = xPos + 7;
		yV = yPos + 5;
		sizeX = 35;
		sizeY = 30;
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
		// Each edge is built with A at the smaller coordinate, so the check A <= D <= B keeps the
		// hit on the segment itself. Points beyond its ends are left to the corner tests.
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

		// Draw calls Collision only while state is false, so the sound and the increment happen
		// once per hit until a restart.
		if (state) {
			mSound.playSound(Sound.SOUND_EAT);
			mPenguin.collect += 1;
		}
	}
	/** Рисование рыбки */
	@Override
	public void Draw(GL10 gl) {

		// Collision runs before the restart check, so on a restart frame a fresh hit is cleared at
		// once and the fish is still drawn.
		if (!state) if (!onPauseP) if (startP) Collision();

		if ( (onRestartP) || (mPenguin.restart) ) { 
			state = false;
		}

		if (!state) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, fishTex[0]);
			// Указываем куда будет смещение полигонов
			gl.glPushMatrix();
			// Vertices start at (0,0), so this puts the quad's corner at (xPos, yPos); the push
			// and pop keep the shift from reaching other sprites.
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
}
