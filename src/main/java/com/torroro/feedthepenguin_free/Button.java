package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad that toggles between texture[texOff] and texture[texOn] as it is pressed. The
 * position comes from the last Draw call.
 */
class Button extends GameRenderer {
    
	private static final int VERTS = 4;
	
	private float xV; 
	private float yV;
	private int sizeX; //текущий размер кнопки
	private int sizeY;

	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
    private ShortBuffer mIndexBuffer;
	
	public boolean state; //вкл/выкл
	
	public int[] texture; //ссылка на массив текстур
	private int texOff; //значение кнопки выключена
	private int texOn; //значение кнопка нажата
	
	public Button(Activity context, int imW, int imH, int[] tex, int tex_Off, int tex_On) {
		super(context);
		
		float texCoords[] = {
					    0.0f, 0.0f,  
					    0.0f, (float)imH/pow2(imH),
					    (float)imW/pow2(imW), (float)imH/pow2(imH),
					    (float)imW/pow2(imW), 0.0f   		
		};
				
		//Выделяем память под буфера (вершин, текстурных координат и индексов)
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 4 * 2);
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
        
        sizeX = imW;
        sizeY = imH;        
        texture = tex;
        texOff = tex_Off;
        texOn = tex_On;
        state = false;
	}
    
    //nearest power 2 for texture
    @Override
    public int pow2(int n)
    {
    		int x=2;
    		while (x<n) 
    			x<<=1;
    		return x;
    }
    
    //процедура обработки нажатия/отжатия кнопки, true - кнопка отпущена над собой
    public boolean procTouth() {
		boolean _ret = true;
		
		//если кнопка включена и отпуск над кнопкой
		if (state && touthAction == MotionEvent.ACTION_UP
				&& touthX > xV - 10 && touthX < xV + sizeX+10 && touthY > yV - 10 && touthY < yV + sizeY+10) {
			state = false;
			//звук
			mSound.playSound(0); 
		//в любом другом случае
		} else {
			// Down or move inside the area presses the button. Moving out releases it without
			// firing, so a later ACTION_UP returns false.
			if ((touthAction == MotionEvent.ACTION_DOWN || touthAction == MotionEvent.ACTION_MOVE) && 
					(touthX > xV - 10 && touthX < xV + sizeX+10)  && (touthY > yV - 10 && touthY < yV + sizeY+10)) {
				state = true;
			} else {
				state = false;
			}
			_ret = false;
		}

		return _ret;
    }
      
	//рисуем
	public void Draw(GL10 gl, float x, float y) {
        
        // The hit test in procTouth uses this position, so it lags by one drawn frame and is 0,0
        // before the first Draw.
        xV = x;
        yV = y;
        if (state) 
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[texOn]);
        else
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[texOff]);

		gl.glPushMatrix();
		gl.glTranslatef(xV, yV, 0);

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
