package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

// Объект для сбора - Печенька												//
//------------------------------------------------------------------------//

class Cookie extends GameRenderer{

	/**
	 * Four corners of one textured quad. The buffer sizes and the draw call below are all derived
	 * from this count.
	 */
	private static final int VERTS = 4;
	
	public boolean state;
	public boolean frame;
	
	private FloatBuffer mFVertexBuffer;	
    private FloatBuffer mTexBuffer;    
    private ShortBuffer mIndexBuffer;	//Индекс 
    
    private float xPos, yPos;		//Координаты Печеньки
    private int sizeX, sizeY;		//Размер Печеньки
    private float cornerX, cornerY;	//Координаты угла
    private float Radius;			//радиус Кармана
    private float penguinX, penguinY;
    private GameRenderer.Point pointA, pointB, pointC, pointD;	//Отрезок АВ и точка С	
    private int countLoop;
    private Penguin mPenguin;
    
    private int loopAnim;
	private long startTime, stopTime;
    private float time, timeAnim;
    private final float TIME_CONST = 37;
    
    public Cookie(Activity context, int imW, int imH, float x, float y,
    		Penguin Penguin) {
		super(context);
		
		//текстурные координаты 
        float textures[] = { 	
            0.0f,  0.0f, 							// top left (V2)
            0.0f, (float)imH / pow2(imH), 			// bottom left (V1)
            (float)imW / pow2(imW), (float)imH / pow2(imH), // bottom right (V4)
            (float)imW / pow2(imW),  0.0f			// top right (V3)           
        };
	       
    	// 4 vertices × 2 floats × 4 bytes = 32 bytes. GL10 array pointers read from direct,
    	// native-order buffers like this one.
    	ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        
        //Буфер под текстурыне координаты
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
                
        //Буфер под индексы
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        // The index buffer holds 4 shorts × 2 bytes = 8 bytes.
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        
        // top left (V2)
        mFVertexBuffer.put(0);
        mFVertexBuffer.put(0);
        
        // bottom left (V1)
        mFVertexBuffer.put(0);
        mFVertexBuffer.put(imH);
        	
        // bottom right (V4)
        mFVertexBuffer.put(imW);
        mFVertexBuffer.put(imH);
        
        // top right (V3)
        mFVertexBuffer.put(imW);
        mFVertexBuffer.put(0);
         
        // Write the texture coordinates
        for( int i = 0; i < VERTS; i++ ) {
            for( int j = 0; j < 2; j++ ) {
                // Texture coordinates stop at imW/pow2(imW) and imH/pow2(imH), so only the
                // image-sized part of a power-of-two texture is sampled. A 48×40 image gives 0.75
                // and 0.625.
                mTexBuffer.put( textures[j + 2 * i] );
            }
        }

        // Write the indices
        for( int i = 0; i < VERTS; i++ ) {
        	mIndexBuffer.put( (short) i );
        }
        
        // переходим в начальную позицию текстурных координат и координат вершин
        mFVertexBuffer.position( 0 );
        // Each put advanced the position, and GL reads from the current position, so all three
        // buffers must be rewound before drawing.
        mTexBuffer.position( 0 );
        mIndexBuffer.position( 0 );
      
    	startTime = 0;
    	stopTime = 0;
    	time = 0.0f;
    	timeAnim = 0.0f;
    	loopAnim = 0;
    	countLoop = 0;
    	
    	mPenguin = Penguin;
    	
    	sizeX = imW;
    	sizeY = imH;
    	xPos = x;
    	yPos = y;
    	
    	state = false;
    	frame = false;	
    	
    	pointA = new GameRenderer.Point(0.0f, 0.0f);
        pointB = new GameRenderer.Point(0.0f, 0.0f);
        pointC = new GameRenderer.Point(0.0f, 0.0f);
        pointD = new GameRenderer.Point(0.0f, 0.0f);
	}
	

	/**
	 * Returns the smallest power of two not below size, starting at 2. For example, 48 gives 64,
	 * 64 gives 64, and 0 or 1 gives 2.
	 */
	@Override
	public int pow2(final int size) {
	    int small = 2;
	    while (small < size)
	       small *= 2;
	    return small;
	}
	
	/**
	 * The hit box is a 31×31 square offset by (8, 6) from xPos, yPos. It is tested against penguin
	 * circle C1 with radius 20 and C2 with radius 19. There is a hit if Dlina to any corner, or to
	 * the Perpendicular foot lying on a side, is at most Radius. This method only ever sets state
	 * to true and never clears it.
	 */
	public void Collision() {
		//Проверка на столкновение
		cornerX = xPos + 8;	//проверим на падение в карман
    	cornerY = yPos + 6;
    	// This overwrites the image size with the hit-box size. The vertex buffer was already
    	// filled from imW/imH, so the drawn size does not change.
    	sizeX = 31;
    	sizeY = 31;
		
		penguinX = mPenguin.C1.x;
		penguinY = mPenguin.C1.y;
		Radius = mPenguin.Radius1;			//радиус первой окружности пингвина
		
		//Проверка на вершины квадрата
		//если хоть одна точка пренадлежит пингвину - попадание
    	pointD.x = cornerX;
		pointD.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;
    	//правая вершина по х
		pointD.x = cornerX + sizeX;
		pointD.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;
		//нижняя правая вершина
		pointD.x = cornerX + sizeX;
		pointD.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;
		//нижняя левая вершина
		pointD.x = cornerX;
		pointD.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;	
		
		//Проверим все точки пересечения сторон с окружностью
		//проверить - попадает ли перпендикуляр из точки пингвина на сторону
		pointA.x = cornerX;				//слева
		pointA.y = cornerY;
		pointB.x = cornerX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;

		pointA.x = cornerX;				//сверху
		pointA.y = cornerY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;			

		pointA.x = cornerX + sizeX;		//справа
		pointA.y = cornerY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;

		pointA.x = cornerX;				//снизу
		pointA.y = cornerY + sizeY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;
			
		
		//вторая окружность пингвина
		
		penguinX = mPenguin.C2.x;
		penguinY = mPenguin.C2.y;
		Radius = mPenguin.Radius2;
		
		//Проверка на вершины квадрата
		//если хоть одна точка пренадлежит пингвину - попадание
    	pointD.x = cornerX;
		pointD.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;
		
		pointD.x = cornerX + sizeX;
		pointD.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;

		pointD.x = cornerX + sizeX;
		pointD.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;

		pointD.x = cornerX;
		pointD.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		if (Dlina(pointC, pointD) <= Radius)
			state = true;	
		
		//Проверим все точки пересечения сторон с окружностью
		//проверить - попадает ли перпендикуляр из точки пингвина на сторону
		pointA.x = cornerX;				//слева
		pointA.y = cornerY;
		pointB.x = cornerX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;

		pointA.x = cornerX;				//сверху
		pointA.y = cornerY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;			

		pointA.x = cornerX + sizeX;		//справа
		pointA.y = cornerY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;

		pointA.x = cornerX;				//снизу
		pointA.y = cornerY + sizeY;
		pointB.x = cornerX + sizeX;
		pointB.y = cornerY + sizeY;
		pointC.x = penguinX;
		pointC.y = penguinY;
		
		pointD = Perpendicular(pointA, pointB, pointC);
		if (Dlina(pointC, pointD) <= Radius)
			if ((pointD.x >= pointA.x) && (pointD.x <= pointB.x) && (pointD.y >= pointA.y) && (pointD.y <= pointB.y))
				state = true;
		
		// Draw calls this only while state is false, so the sound and the collect count fire once
		// per pickup until a restart clears state.
		if (state){
			mSound.playSound(3);
			mPenguin.collect++;
			timeAnim = 0;
		}
	}
	
	/**
	 * Elapsed time is measured in units of 37 ms, so 74 ms gives 2. A gap over 20 units (740 ms),
	 * such as after a pause, counts as 1 so the animation does not jump. The first call measures
	 * 0.
	 */
	public void nextXY() {

    	//Задаем отсчет анимации по прошедшему времени
    	if (startTime == 0)
    		startTime = System.currentTimeMillis();
    	stopTime = System.currentTimeMillis();
        time = ((stopTime - startTime)/TIME_CONST);
        if (time > 20)
        	time = 1;
        startTime = stopTime;

    	// Once caught, the frame steps 0, 1, 2, 0 every 7 units (about 259 ms). After 3 steps,
    	// frame becomes true and the cookie is no longer drawn.
    	if (state){
	        timeAnim += time;			//отсчет
	    	if (timeAnim >= 7)		//ограничение времени анимации
	    	{
	    		loopAnim++;
	    		loopAnim %= 3;
	    		timeAnim = 0;
	        	countLoop++;
	    	}
	    	if (countLoop >= 3)
	    		frame = true;
    	}
    }
	
	@Override
	public void Draw(GL10 gl) {
		if (!onPauseP)
			nextXY();						//отсчет анимации
		// Time advances before the hit test. The test runs only when not paused, after start, and
		// while the cookie is uncaught.
		if ((!state) && (!onPauseP) && (startP))
			Collision();						//проверяем попадание
		// The reset runs after the hit test, so a restart overrides a catch made in the same
		// frame. timeAnim is not reset.
		if (onRestartP || mPenguin.restart){
			state = false;
			frame = false;
			loopAnim = 0;
	    	countLoop = 0;
		}
		if (!frame){
			// cookieTex[0] is the uncaught cookie, and loopAnim 0..2 selects cookieTex[1..3].
			if (state)
				gl.glBindTexture(GL10.GL_TEXTURE_2D, cookieTex[loopAnim+1]);	//задаем какую текстуру использовать
			else
				gl.glBindTexture(GL10.GL_TEXTURE_2D, cookieTex[0]);
			
			// The push and pop keep the translation local to this cookie.
			gl.glPushMatrix();								//сохраняем положение камеры
		
			gl.glTranslatef(xPos, yPos, 0.0f);				//переносим в заданное положение
			
	        // Point to our buffers
	        //включаем нужные режимы openGL ES
	        gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
	        // Indices 0..3 drawn as a triangle fan form the quad from two triangles.
	        gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
	        //указываем OpenGL ES, где взять массив координат вершин
	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
	        //указываем OpenGL ES, где взять массив текстурных координат
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
	        //рисуем массив
	        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);	        
	        //выключаем массив координат вершин
	        gl.glDisableClientState( GL10.GL_VERTEX_ARRAY );
	        //выключаем массив текстурных координат
	        gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

			gl.glPopMatrix();								//Возвращаемся
		}
	}
}
