package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/* Класс соды - класс для контроля за столкновением с пингвином и отображения анимации с содой */
class Soap extends GameRenderer
{
      private static final int VERTS = 4;

    //Место на экране для вывода текстуры
      private float xPos, yPos;
    //точки для нового прямоугольника, с которым идет контроль столкновений
      private float xV,yV;
      private int sizeX,sizeY;
    //точки относительно которых идет контроль столкновений для пингвина
      private float xC,yC;
    //погрешность для точек
      private float Radius;
    //пингвин, с которым идет контроль столкновений
      private Penguin mPenguin;
    //текстурные координаты
      private FloatBuffer mTexBuffer;
    //буфферы
      private FloatBuffer mFVertexBuffer;
      private ShortBuffer mIndexBuffer;
    //для расчета времени
      private long startTime;
      private long stopTime;
      private float time;
      /**
       * One time unit in nextXY equals 37 ms.
       */
      private final float TIME_CONST = 37f;
      private float timeAnim;
      private int loopAnim;
      private int countLoop;
    //состояние столкновения
      public boolean state;

      /**
       * These are scratch points that Collision overwrites on every call, so their values carry
       * nothing between calls.
       */
      private Point A;
      private Point B;
      private Point C;
      private Point D;

      /**
       * Texture sizes are in pixels. The texture is treated as padded to a power of two, so
       * texture coordinates stop at size/pow2(size). A width of 100 gives 100/128 = 0.78125.
       */
      public Soap(Activity context, int textureSizeX, int textureSizeY, float x, float y, Penguin penguin)
   {
      super(context);
      //Создаем буфер, содержащий координаты точек, в которые выводиться изображение
            float texCoords[] = {0f, 0f, 0f, (float)textureSizeY/pow2(textureSizeY),
                                         (float)textureSizeX/pow2(textureSizeX), (float)textureSizeY/pow2(textureSizeY),
                                         (float)textureSizeX/pow2(textureSizeX), 0f
                                  };

                            // Four vertices of 2 floats at 4 bytes each need 32 bytes. GL reads
                            // these buffers in native byte order.
                            ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
                            vbb.order(ByteOrder.nativeOrder());
                            mFVertexBuffer = vbb.asFloatBuffer();

                            ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
                            tbb.order(ByteOrder.nativeOrder());
                            mTexBuffer = tbb.asFloatBuffer();

                             // Four short indices at 2 bytes each need 8 bytes.
                             ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
                             ibb.order(ByteOrder.nativeOrder());
                             mIndexBuffer = ibb.asShortBuffer();

      //mFVertexBuffer прямоугольник, который переводиться на экране
          int    h = textureSizeY;
          int    w = textureSizeX;
          // Corners go (0,0), (0,h), (w,h), (w,0) in the same order as texCoords. Each vertex gets
          // its matching texture corner, and the fan over indices 0..3 covers the whole quad.
          mFVertexBuffer.put(0f);
          mFVertexBuffer.put(0f);
          mFVertexBuffer.put(0);
          mFVertexBuffer.put(h);
          mFVertexBuffer.put(w);
          mFVertexBuffer.put(h);
          mFVertexBuffer.put(w);
          mFVertexBuffer.put(0);

        //Заполняем массив текстурных координат, который используется для отображения текстуры
            for (int i = 0; i < VERTS; i++)
            {
                for(int j = 0; j < 2; j++)
                {
                    mTexBuffer.put(texCoords[i*2+j]);
                }
            }

        //Заполняем буфер индексов вершин. Вершины будут отображаться в заданном порядке
                for ( int i = 0; i < VERTS; i++)
                {
                    mIndexBuffer.put((short) i);
                }

                // put() leaves each buffer's position at its end, and GL reads from the current
                // position, so each buffer is rewound here.
                mFVertexBuffer.position(0);
                mTexBuffer.position(0);
                mIndexBuffer.position(0);

        //для расчета времени
                startTime = 0;
                stopTime = 0;
                time = 0f;
                timeAnim = 0f;
                loopAnim = 0;
                countLoop = 0;

            mPenguin = penguin;
            xPos = x;
            yPos = y;

            //точки для нового прямоугольника, с которым идет контроль столкновений
            xV = xPos;
            yV = yPos;
            sizeX = 140;
            sizeY = 140;
            state = false;

            //точки для ограничений по столкновений
            A = new Point(0,0);
            B = new Point(0,0);
            C = new Point(0,0);
            D = new Point(0,0);
    }

    @Override
    public int pow2(int val)
    {
            int i = 2;
            while(i<val) i*=2;
            return i;
    }

    //Проверка столкновения двух окружностей пингвина с прямоугольником
    public void Collision()
    {
              // The hit box is a 57x36 area offset from the drawn position. With xPos=100 and
              // yPos=200 it spans (123,237) to (180,273). These values replace the 140x140 set in
              // the constructor.
              xV = xPos + 23;
                yV = yPos + 37;
                sizeX = 57;
                sizeY = 36;

            //1-ый участок
                xC = mPenguin.C1.x;
                yC = mPenguin.C1.y;
                Radius = mPenguin.Radius1; //погрешность (так как точка может наезжать на точку)
            //Точка А
                   D.x = xV;
                   D.y = yV;
                   C.x = xC;
                   C.y = yC;
                if(Dlina(C,D)<= Radius)
                         state = true;
            //Точка В
                    D.x = xV + sizeX;
                    D.y = yV;
                    C.x = xC;
                    C.y = yC;
                if(Dlina(C,D)<= Radius)
                       state = true;
            //Точка С
                   D.x = xV + sizeX;
                   D.y = yV + sizeY;
                   C.x = xC;
                   C.y = yC;
                   if(Dlina(C,D)<= Radius)
                          state = true;
            //Точка D
                   D.x = xV;
                   D.y = yV + sizeY;
                   C.x = xC;
                   C.y = yC;
                   if(Dlina(C,D)<= Radius)
                          state = true;

            //Точка AD
                  A.x = xV;
                  A.y = yV;
                  B.x = xV;
                  B.y = yV + sizeY;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);

                  if(Dlina(C,D)<= Radius)
                  {
                     // A is always the lower-x, lower-y end of the edge, so this range test
                     // accepts D only when it lies between A and B. Swapping A and B would reject
                     // every hit on this edge.
                     if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                        state = true;
                  }

            //Точка AB
                  A.x = xV;
                  A.y = yV;
                  B.x = xV + sizeX;
                  B.y = yV;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);

                  if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                         state = true;
                  }
            //Точка BC
                  A.x = xV + sizeX;
                  A.y = yV;
                  B.x = xV + sizeX;
                  B.y = yV + sizeY;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);
                  if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                        state = true;
                  }
            //Точка DC
                A.x = xV;
                A.y = yV + sizeY;
                B.x = xV + sizeX;
                B.y = yV + sizeY;
                C.x = xC;
                C.y = yC;
                D = Perpendicular(A,B,C);
                if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                        state = true;
                }


            //2-ый участок
                xC = mPenguin.C2.x;
                yC = mPenguin.C2.y;
                Radius = mPenguin.Radius2; //погрешность (так как точка может наезжать на точку)
            //Точка А
                   D.x = xV;
                   D.y = yV;
                   C.x = xC;
                   C.y = yC;
                if(Dlina(C,D)<= Radius)
                         state = true;
            //Точка В
                    D.x = xV + sizeX;
                    D.y = yV;
                    C.x = xC;
                    C.y = yC;
                if(Dlina(C,D)<= Radius)
                       state = true;
            //Точка С
                   D.x = xV + sizeX;
                   D.y = yV + sizeY;
                   C.x = xC;
                   C.y = yC;
                   if(Dlina(C,D)<= Radius)
                          state = true;
            //Точка D
                   D.x = xV;
                   D.y = yV + sizeY;
                   C.x = xC;
                   C.y = yC;
                   if(Dlina(C,D)<= Radius)
                          state = true;

            //Точка AD
                  A.x = xV;
                  A.y = yV;
                  B.x = xV;
                  B.y = yV + sizeY;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);

                  if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                         state = true;
                  }
            //Точка AB
                  A.x = xV;
                  A.y = yV;
                  B.x = xV + sizeX;
                  B.y = yV;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);

                  if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                         state = true;
                  }
            //Точка BC
                  A.x = xV + sizeX;
                  A.y = yV;
                  B.x = xV + sizeX;
                  B.y = yV + sizeY;
                  C.x = xC;
                  C.y = yC;
                  D = Perpendicular(A,B,C);
                  if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                        state = true;
                  }
            //Точка DC
                A.x = xV;
                A.y = yV + sizeY;
                B.x = xV + sizeX;
                B.y = yV + sizeY;
                C.x = xC;
                C.y = yC;
                D = Perpendicular(A,B,C);
                if(Dlina(C,D)<= Radius) {
                      if ((D.x>= A.x)&&(D.x<= B.x)&&(D.y >= A.y)&&(D.y <= B.y))
                        state = true;
                }

            // Only this method sets state to true, and only a restart in Draw clears it. Draw
            // skips Collision while state is true, so the sound and penguin flags fire once per
            // hit. The counters are reset so the animation starts from frame 0.
            if (state)
            {
                mSound.playSound(Sound.SOUND_SOAP);
                mPenguin.frame = true;
                mPenguin.state = true;
                loopAnim = 0;
                countLoop = 0;
                timeAnim = 0f;
            }
    }

    //Расчет времени и смена кадров анимации после столкновения
    public void nextXY() {

        // On the first call startTime is set to now, so the first interval is zero.
        if (startTime == 0)
            startTime = System.currentTimeMillis();
        stopTime = System.currentTimeMillis();
        // Elapsed time is counted in 37 ms units, so 74 ms gives time = 2.
        time = (stopTime - startTime) / TIME_CONST;
            // A gap of more than 20 units (740 ms), such as after a pause, counts as one unit so
            // the animation does not jump ahead.
            if (time > 20) time = 1;
        startTime = stopTime;

        if ((state)&&(mPenguin.frame)) {
            timeAnim += time;
            // The animation moves one frame every 3 units (about 111 ms) and wraps after frame 9.
            if (timeAnim >= 3f) {
                loopAnim++;
                loopAnim = loopAnim % 10;
                timeAnim = 0f;
                countLoop++;
            }
            // After ten frame steps the last frame stays on screen. One step later
            // mPenguin.sRestart is set.
            if (countLoop >= 10) loopAnim = 9;
            if (countLoop >= 11) mPenguin.sRestart = true;
        }
    }


    @Override
    public void Draw(final GL10 gl)
    {

        //Обновление координат и контроль столкновения
        if (!onPauseP) nextXY(); //Обновление координат, только когда нет паузы
        // Collision testing stops once state is true and resumes only after a restart clears it.
        if ((!state) && (!onPauseP)&&(startP)) Collision(); //Контроль столкновения, только когда нет паузы, и пользователь не проиграл
        if (onRestartP||(mPenguin.restart)) {
                state = false;
                countLoop = 0;
                loopAnim = 0;
        }

        // Frames 1..10 of soapTex are the animation, picked by loopAnim 0..9, and soapTex[0] is
        // shown otherwise. So soapTex needs at least 11 entries.
        if ((state)&&(mPenguin.frame)) gl.glBindTexture(GL10.GL_TEXTURE_2D, soapTex[loopAnim+1]);
            else gl.glBindTexture(GL10.GL_TEXTURE_2D, soapTex[0]);

        // The push/pop pair keeps this translation from affecting whatever is drawn after this
        // object.
        gl.glPushMatrix();
        // The quad is built at the origin, so this translation alone places it at xPos, yPos.
        gl.glTranslatef(xPos, yPos, 0f);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);  // Enable Vertex Buffers
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        //Указываем открытому GL|ES какой буфер с точками он должен использовать для визуализации наших плоскостей
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer); // Задаём текстурные координаты

        //Коммуникации между буферами и связанных с ними примитивов
        // Рисуем четырехугольник из двух треугольников, а не строк (GL_LINE_STRIP)
        // Количество индексов, используемых в массиве indexBuffer - 4 и это используется для "рендеринга".
        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);  // Disable Vertex Buffers
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
        gl.glPopMatrix();
  }

}
