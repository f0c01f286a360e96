package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An eight-frame explosion drawn at a position passed in on each call. state becomes true only
 * after the last frame has been held, and nothing here clears it.
 */
class Explosion extends GameRenderer {
	
	public boolean state;
	
	private static final int VERTS = 4;
	
	private FloatBuffer mFVertexBuffer;	
    private FloatBuffer mTexBuffer;    
    private ShortBuffer mIndexBuffer;	//Индекс 
    
    public int loopAnim;
	private long startTime, stopTime;
    private float time, timeAnim;
    private final float TIME_CONST = 37;
    
    public Explosion(Activity context, int imW, int imH) {
		super(context);
		
		//текстурные координаты 
        float textures[] = { 	
            0.0f,  0.0f, 							// top left (V2)
            0.0f, (float)imH / pow2(imH), 			// bottom left (V1)
            (float)imW / pow2(imW), (float)imH / pow2(imH), // bottom right (V4)
            (float)imW / pow2(imW),  0.0f			// top right (V3)           
        };
	       
    	// Same quad layout as Cookie: 32 bytes each for vertices and texture coordinates, and 8
    	// bytes for indices.
    	ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();
        
        //Буфер под текстурыне координаты
        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();
                
        //Буфер под индексы
        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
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
                mTexBuffer.put( textures[j + 2 * i] );
            }
        }

        // Write the indices
        for( int i = 0; i < VERTS; i++ ) {
        	mIndexBuffer.put( (short) i );
        }
        
        // переходим в начальную позицию текстурных координат и координат вершин
        mFVertexBuffer.position( 0 );
        mTexBuffer.position( 0 );
        mIndexBuffer.position( 0 );
      
    	startTime = 0;
    	stopTime = 0;
    	time = 0.0f;
    	timeAnim = 0.0f;
    	loopAnim = 0;
    	
    	state = false;
	}
	

	/**
	 * Uses the same rounding as Cookie.pow2. For example, 48 gives 64, and any value up to 2 gives
	 * 2.
	 */
	@Override
	public int pow2(final int size) {
	    int small = 2;
	    while (small < size)
	       small *= 2;
	    return small;
	}
	
	/**
	 * Uses the same time units as Cookie: 37 ms each, with any gap over 20 units counting as 1.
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

    	// Frames 0..6 each last 3 units (about 111 ms), so reaching frame 7 takes 21 units, about
    	// 777 ms. Frame 7 then holds for 40 units, about 1480 ms, before state is set. loopAnim
    	// stays at 7 because it only advances below 7.
    	if (loopAnim >= 7)
	    {    		
    		timeAnim += time;			//отсчет
	    	if (timeAnim >= 40)		//ограничение времени анимации
	    	{
	    		timeAnim = 0;
	        	state = true;
	    	}
	    }
	    else{
	        timeAnim += time;			//отсчет
	    	if (timeAnim >= 3)		//ограничение времени анимации
	    	{
	    		loopAnim++;
	    		loopAnim %= 8;
	    		timeAnim = 0;
	    	}
    	}
    }
	
	/**
	 * This draws on every call, even after state is true, so the caller decides when to stop.
	 * While paused, the frame does not advance. loopAnim 0..7 selects explosionTex[0..7].
	 */
	public void Draw(GL10 gl, float xPos, float yPos) {
		if (!onPauseP)
			nextXY();						//отсчет анимации
			
		gl.glBindTexture(GL10.GL_TEXTURE_2D, explosionTex[loopAnim+0]);	//задаем какую текстуру использовать
		
		gl.glPushMatrix();								//сохраняем положение камеры
	
		gl.glTranslatef(xPos, yPos, 0.0f);				//переносим в заданное положение
		
        // Point to our buffers
        //включаем нужные режимы openGL ES
        gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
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
