/*
 * Draws one two-frame book sprite with OpenGL ES and checks it against two circles taken from the
 * penguin (C1/Radius1 and C2/Radius2). The constructor builds fixed vertex, texture and index
 * buffers for an imW × imH quad. Each Draw call advances timing through nextXY, runs Collision
 * until a hit is registered, and then draws the quad at xPos, yPos with the current frame's
 * texture. A hit sets state, which freezes the frame, flags the penguin and, after a delay that
 * counts only while mPenguin.frame is true, sets mPenguin.sRestart. Draw clears state and the
 * frame only when onRestartP or mPenguin.restart is set.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Book extends GameRenderer {
    
	private static final int VERTS = 4;
	
	
	public boolean state; //состояние книги

	
	private float Radius;
	private float centerX;
	private float centerY;
	
    private long startTime;
    private long stopTime;
    private float time;
    /**
     * Milliseconds per time unit: nextXY divides elapsed milliseconds by 37, so 74 ms gives 2
     * units.
     */
    private final float TIME_CONST = 37.0f;
    
    private float timeAnim; 
 
    /**
     * Only ever 0 or 1; it picks bookTex[0] or bookTex[1] and the collider box used in Collision.
     */
    private int loopAnim; //текущий фрейм анимации
    	
    // текущие позиции
    private float xPos;
    private float yPos;

    private float xV; 
    private float yV;
    private int sizeX;
    private int sizeY;

	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
    private ShortBuffer mIndexBuffer;
	private Penguin mPenguin; //объект пингвина
	private GameRenderer.Point pointA;
	private GameRenderer.Point pointB;
	private GameRenderer.Point pointC;
	private GameRenderer.Point pointD;
	
	public Book(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) {
		super(context);
		

		// Texture sizes are padded to powers of two, so the image fills only part of the texture:
		// imW 100 pads to 128, giving u = 100/128 = 0.78125.
		float texCoords[] = {
			    0.0f, 0.0f,  
			    0.0f, (float)imH/pow2(imH),
			    (float)imW/pow2(imW), (float)imH/pow2(imH),
			    (float)imW/pow2(imW), 0.0f  		
		};
		
		//Выделяем память под буфера (вершин, текстурных координат и индексов)
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
		// Four vertices of two 4-byte floats need 32 bytes; native byte order lets OpenGL read the
		// direct buffer as is.
		byteBuffer.order(ByteOrder.nativeOrder());
		mFVertexBuffer = byteBuffer.asFloatBuffer();
        
        ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length* 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
        
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        
        //Задаем вершинам точки в принятой в кадре системе координат
        mFVertexBuffer.put(0.0f);
        // Corners run (0,0), (0,imH), (imW,imH), (imW,0), in the same order as texCoords, so a fan
        // over indices 0..3 covers the quad.
        mFVertexBuffer.put(0.0f);
        
        mFVertexBuffer.put(0.0f);
        mFVertexBuffer.put(imH);
        
        mFVertexBuffer.put(imW);
        mFVertexBuffer.put(imH);
        
        mFVertexBuffer.put(imW);
        mFVertexBuffer.put(0.0f);
		
        //Заполняем буфер текстурных координат
        for(int i = 0; i < VERTS; i++) {
            for(int j = 0; j < 2; j++) {
            	mTexBuffer.put(texCoords[i*2+j]);
            }
        }
       
        //Заполняем буфер индексов
        for(int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short) i);
        }
        
        //устанавливаем указатель на начало буферов
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
        
        //устанавливаем начальные параметры игры
        startTime = 0;
        stopTime = 0;
        
        time =0;
        
        timeAnim = 0;
        loopAnim = 0; 
        mPenguin = penguin; 
        xPos = startX;
        yPos = startY;
        // These start at the draw position and image size; Collision overwrites all four from the
        // current frame on every call.
        xV = xPos;
        yV = yPos;
        sizeX = imW;
        sizeY = imH;
        state = false;
        pointA = new GameRenderer.Point(0.0f, 0.0f);
        pointB = new GameRenderer.Point(0.0f, 0.0f);
        pointC = new GameRenderer.Point(0.0f, 0.0f);
        pointD = new GameRenderer.Point(0.0f, 0.0f);
    }
    
    //nearest power 2 for texture
    @Override
    public int pow2(int n)
    {
    		// Gives the smallest power of two that is at least n, never below 2: n = 100 gives
    		// 128, n = 64 gives 64, and n ≤ 2 gives 2.
    		int x=2;
    		while (x<n) 
    			x<<=1;
    		return x;
    }
    
    // столкновение с пингвином
	public void Collision() {
		// тут в зависимости от анимации разные размеры и позиции 
		// (уменьшили немного размер колайдера, так как картинка большая)
		if (loopAnim == 0) {
			// Frame 0 uses a 56 × 65 box shifted 5 down from yPos; frame 1 uses a 50 × 81 box at
			// yPos.
			xV = xPos;
			yV = yPos + 5;
			sizeX = 56;
			sizeY = 65;
		}
		// тут в зависимости от анимации разные размеры и позиции
		if (loopAnim == 1) {
			xV= xPos;
			yV = yPos;
			sizeX = 50;
			sizeY = 81;
		}
		//левая лапа
		centerX = mPenguin.C1.x;
		centerY = mPenguin.C1.y;
		// The same eight tests run for the first circle and then the second; any test that passes
		// sets state, and nothing here sets it back to false.
		Radius = mPenguin.Radius1;
    	// проверяем совподение с точками 
		pointD.x = xV;
		pointD.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV + sizeX;
		pointD.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV + sizeX;
		pointD.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV;
		pointD.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}

		// проверяем на перпендикуляр
		pointA.x = xV;
		pointA.y = yV;
		pointB.x = xV;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		// Edge test: Perpendicular gives point D for centre C against edge A–B, and a hit needs
		// Dlina(C, D) within Radius and D inside the edge's x and y range. A is the lower end of
		// every edge because the sizes are positive.
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y )	{
			    state = true;
		}
		
		pointA.x = xV;
		pointA.y = yV;
		pointB.x = xV + sizeX;
		pointB.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			   state = true;
		}
		
		pointA.x = xV + sizeX;
		pointA.y = yV;
		pointB.x = xV + sizeX;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			   state = true;
		}
		
		pointA.x = xV;
		pointA.y = yV + sizeY;
		pointB.x = xV + sizeX;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			    state = true;
		}
		
		// правая лапа
		centerX = mPenguin.C2.x;
		centerY = mPenguin.C2.y;
		Radius = mPenguin.Radius2;
    	// проверяем совподение с точками 
		pointD.x = xV;
		pointD.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV + sizeX;
		pointD.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV + sizeX;;
		pointD.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
    	pointD.x = xV;
		pointD.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		if (Dlina(pointC, pointD) <= Radius) {
			state = true;
		}
		
		// проверяем на перпендикуляр
		pointA.x = xV;
		pointA.y = yV;
		pointB.x = xV;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y )	{
			    state = true;
		}
		
		pointA.x = xV;
		pointA.y = yV;
		pointB.x = xV + sizeX;;
		pointB.y = yV;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x	&& pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			   state = true;
		}
		
		pointA.x =xV + sizeX;;
		pointA.y = yV;
		pointB.x = xV + sizeX;;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			   state = true;
		}
		
		pointA.x = xV;
		pointA.y = yV + sizeY;
		pointB.x = xV + sizeX;
		pointB.y = yV + sizeY;
		pointC.x = centerX;
		pointC.y = centerY;
		pointD = Perpendicular(pointA, pointB, pointC);
		if ( Dlina(pointC, pointD) <= Radius && pointD.x >= pointA.x && pointD.x <= pointB.x 
				&& pointD.y >= pointA.y && pointD.y <= pointB.y ) {
			    state = true;
		}
		
		//полученный урон
		if (state == true) {
			// Draw calls Collision only while state is false, so the sound and the penguin flag
			// fire once per hit.
			mSound.playSound(6);
			mPenguin.state = true;
			timeAnim = 0;
		}
	}

	// расчитываем координаты
	public void nextXY() {
        if(startTime == 0)
            startTime = System.currentTimeMillis();
        stopTime = System.currentTimeMillis();
        time =(stopTime - startTime)/TIME_CONST;
        // A gap over 20 units (740 ms), such as one that builds up while paused and nextXY is not
        // called, counts as 1 unit so the animation does not jump.
        if (time > 20) time = 1;
        startTime = stopTime;
        
        //меняем фрейм
        if (!state) {
        	timeAnim += time;
        	// While there is no hit, the frame toggles every 7 units, about 259 ms.
        	if (timeAnim >= 7) {
        		loopAnim +=1; 
        		loopAnim = loopAnim % 2;
        		timeAnim = 0;
        	}        	
        }
        if (state) {
        	// After a hit, time accumulates only while mPenguin.frame is true; at 20 units
        	// sRestart is set and counting starts over.
        	if (mPenguin.frame) {
	        	timeAnim += time;
	        	if (timeAnim >= 20) {
	        		timeAnim = 0;
	        		mPenguin.sRestart = true;
	        	}
        	}
        }
	}

	// рисуем
	@Override
	public void Draw(GL10 gl) {
		if (!onPauseP) nextXY();
		if (!state && !onPauseP && startP) Collision();
	
		// The reset runs before the texture is bound, so this call already draws frame 0.
		if (onRestartP || mPenguin.restart) {
			state = false;
			loopAnim = 0;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, bookTex[loopAnim+0]);
		
		// Push and pop keep the translation to xPos, yPos local to this sprite.
		gl.glPushMatrix();
		gl.glTranslatef(xPos, yPos, 0);
		
        //активируем буфер вершин
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        //активируем буфер текстурных координат
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);   

        //загружаем буфера в OpenGL-конвеер
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);      
       
        //рисуем
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
       
        //деактивируем буфер вершин
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        //деактивируем буфер текстурных координат
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);   
        gl.glPopMatrix();
	}

}
