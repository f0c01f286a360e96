package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one sock sprite, tests it each frame against the penguin's two circles, and on a hit plays
 * an eight-frame animation before asking the penguin to restart.
 */
class Sock extends GameRenderer {

private static final int VERTS = 4;
private float Radius;
private float xC;
private float yC;
private final float TIME_CONST = 37.0f;
private FloatBuffer  mFVertexBuffer;
private FloatBuffer mTexBuffer;
private ShortBuffer   mIndexBuffer; 
private long startTime;
private long stopTime;
private float time;
private float timeAnim;
private int loopAnim;
private int countLoop;
private float xPos;
private float yPos;
private float xV;
private float yV;
private int sizeX;
private int sizeY;
public boolean state;
private Point A;
private Point B;
private Point C;
private Point D;

public Sock(Activity context, int imW, int imH, float startX, float startY, Penguin penguin) { 
    super(context);

    // The image sits in a power-of-two texture, so only part of it is sampled, e.g. imW = 100
    // gives u = 100/128 = 0.78125.
    final float[] textureCoordinates = { 
    		0.0f, 0.0f, 
    		0.0f, (float)imH/pow2(imH), 
    		(float)imW/pow2(imW), (float)imH/pow2(imH), 
    		(float)imW/pow2(imW), 0.0f, 
    								  };
    
    //Setting up the vertex buffer
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(VERTS * 8);
    // GL reads these direct buffers as raw memory, so they must use the platform's byte order.
    byteBuffer.order(ByteOrder.nativeOrder());
    mFVertexBuffer = byteBuffer.asFloatBuffer();
    //Setting up the texture buffer
    ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 8);
    tbb.order(ByteOrder.nativeOrder());
    mTexBuffer = tbb.asFloatBuffer();
    //Setting up the index buffer
    ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
    ibb.order(ByteOrder.nativeOrder());
    mIndexBuffer = ibb.asShortBuffer();
    //Filling the vertex buffer
    mFVertexBuffer.put(0.0f);			//0 
    mFVertexBuffer.put(0.0f);
    
    mFVertexBuffer.put(0.0f);      		//1
    mFVertexBuffer.put(imH);
    
    
    mFVertexBuffer.put(imW);			//2
    mFVertexBuffer.put(imH);
    
    mFVertexBuffer.put(imW);			//3
    mFVertexBuffer.put(0.0f);

    //Filling the texture buffer
    for(int i = 0; i < VERTS; i++) {
        for(int j = 0; j < 2; j++) {
        	mTexBuffer.put(textureCoordinates[i*2+j]);
        }
    }
    //Filling the index buffer
    for(int i = 0; i < VERTS; i++) {

    	mIndexBuffer.put((short)i);
    	 
    }
	// The puts above moved each position to the end, and GL reads from the current position, so
	// each buffer is rewound.
	mFVertexBuffer.position(0);
	mTexBuffer.position(0);
    mIndexBuffer.position(0);
    
    startTime=0;
    stopTime=0;
    time=0;
    timeAnim=0;
    loopAnim=0;
    countLoop=0;
    
    mPenguin=penguin;
    
    xPos=startX;
    yPos=startY;
    
    xV=xPos;
    yV=yPos;
    
    sizeX = imW;
    sizeY = imH;
    
    state = false;
    
    A = new Point(0,0);
    B = new Point(0,0);
    C = new Point(0,0);
    D = new Point(0,0);
}

@Override
public int pow2(int d) {
	int e;
	e=2;
	while (e<d) {
		e*=2;
	}
	return e;
}

/**
 * Tests two boxes on the sock against circle C1 (radius 20) and circle C2 (radius 19). The first
 * box spans 33..73 by 27..67 from xPos,yPos. It can only set state to true, never clear it.
 */
public void Collision() {
	final int offset1 = 33;
    final int offset2 = 27;
    final int sizeSX = 40;
    final int sizeSY = 40;

    // Collision test with first circle
    
	xV = xPos+offset1;
	yV = yPos+offset2;

	// This overwrites the image size from the constructor, which is harmless because the vertex
	// buffer was already filled from imW and imH.
	sizeX = sizeSX;
	sizeY = sizeSY;
	
    xC = mPenguin.C1.x;
    yC = mPenguin.C1.y;
    Radius = mPenguin.Radius1;
    
    // Is First Vertex inside the circle ?
    D.x = xV;
    D.y = yV;
    C.x=xC;
    C.y=yC;
    if ( Dlina(C,D) <= Radius ) {
    	state = true;
    }
    
    // Is Second Vertex inside the circle ?
    D.x = xV+sizeX;
    D.y = yV;
    C.x=xC;
    C.y=yC;
    if ( Dlina(C,D) <= Radius ) {
    	state = true;
    }

    // Is Third vertex inside the circle?
    D.x = xV+sizeX;
    D.y = yV+sizeY;
    C.x=xC;
    C.y=yC;
    if ( Dlina(C,D) <= Radius ) {
    	state = true;
    }

    // Is Fourth Vertex inside the circle ?
    D.x = xV;
    D.y = yV+sizeY;
    C.x=xC;
    C.y=yC;
    if ( Dlina(C,D) <= Radius ) {
    	state = true;
    }

    // Is the first edge and the center of the circle intersecting
    // within the radius of the circle ?

    A.x=xV;
    A.y=yV;
    B.x=xV;
    B.y=yV+sizeY;
    C.x=xC;
    C.y=yC;
    // The range check below only passes when A holds the smaller coordinates of the edge, so every
    // edge is built from its low corner to its high corner.
    D=Perpendicular(A,B,C);
    if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
    	state = true;
    }

    // Is the second edge and the center of the circle intersecting
    // within the radius of the circle ?

    A.x=xV;
    A.y=yV;
    B.x=xV+sizeX;
    B.y=yV;
    C.x=xC;
    C.y=yC;
    D=Perpendicular(A,B,C);
    if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
    	state = true;
    }

     // Is the third edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV+sizeX;
     A.y=yV;
     B.x=xV+sizeX;
     B.y=yV+sizeY;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
       	state = true;
     }

     // Is the fourth edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV;
     A.y=yV+sizeY;
     B.x=xV+sizeX;
     B.y=yV+sizeY;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
       	state = true;
     }
     
  // -------------------------------------------------------
     
     // Collision test with second circle
     
     xC = mPenguin.C2.x;
     yC = mPenguin.C2.y;
     Radius = mPenguin.Radius2;
     
     // Is First Vertex inside the circle ?
     D.x = xV;
     D.y = yV;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }
     
     // Is Second Vertex inside the circle ?
     D.x = xV+sizeX;
     D.y = yV;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is Third vertex inside the circle?
     D.x = xV+sizeX;
     D.y = yV+sizeY;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is Fourth Vertex inside the circle ?
     D.x = xV;
     D.y = yV+sizeY;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is the first edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV;
     A.y=yV;
     B.x=xV;
     B.y=yV+sizeY;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
     	state = true;
     }

     // Is the second edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV;
     A.y=yV;
     B.x=xV+sizeX;
     B.y=yV;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
     	state = true;
     }

      // Is the third edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV+sizeX;
      A.y=yV;
      B.x=xV+sizeX;
      B.y=yV+sizeY;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
        	state = true;
      }

      // Is the fourth edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV;
      A.y=yV+sizeY;
      B.x=xV+sizeX;
      B.y=yV+sizeY;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
        	state = true;
      }
//**********************************************************************************
    final int offset3 = 50;
    final int offset4 = 67;
    final int sizeSX2 = 36;
    final int sizeSY2 = 28;
        
 // Collision test with first circle
     
 	xV = xPos+offset3;
 	yV = yPos+offset4;

 	sizeX = sizeSX2;
 	sizeY = sizeSY2;
 	
     xC = mPenguin.C1.x;
     yC = mPenguin.C1.y;
     Radius = mPenguin.Radius1;
     
     // Is First Vertex inside the circle ?
     D.x = xV;
     D.y = yV;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }
     
     // Is Second Vertex inside the circle ?
     D.x = xV+sizeX;
     D.y = yV;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is Third vertex inside the circle?
     D.x = xV+sizeX;
     D.y = yV+sizeY;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is Fourth Vertex inside the circle ?
     D.x = xV;
     D.y = yV+sizeY;
     C.x=xC;
     C.y=yC;
     if ( Dlina(C,D) <= Radius ) {
     	state = true;
     }

     // Is the first edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV;
     A.y=yV;
     B.x=xV;
     B.y=yV+sizeY;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
     	state = true;
     }

     // Is the second edge and the center of the circle intersecting
     // within the radius of the circle ?

     A.x=xV;
     A.y=yV;
     B.x=xV+sizeX;
     B.y=yV;
     C.x=xC;
     C.y=yC;
     D=Perpendicular(A,B,C);
     if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
     	state = true;
     }

      // Is the third edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV+sizeX;
      A.y=yV;
      B.x=xV+sizeX;
      B.y=yV+sizeY;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
        	state = true;
      }

      // Is the fourth edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV;
      A.y=yV+sizeY;
      B.x=xV+sizeX;
      B.y=yV+sizeY;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
        	state = true;
      }
      
   // -------------------------------------------------------
      
      // Collision test with second circle
      
      xC = mPenguin.C2.x;
      yC = mPenguin.C2.y;
      Radius = mPenguin.Radius2;
      
      // Is First Vertex inside the circle ?
      D.x = xV;
      D.y = yV;
      C.x=xC;
      C.y=yC;
      if ( Dlina(C,D) <= Radius ) {
      	state = true;
      }
      
      // Is Second Vertex inside the circle ?
      D.x = xV+sizeX;
      D.y = yV;
      C.x=xC;
      C.y=yC;
      if ( Dlina(C,D) <= Radius ) {
      	state = true;
      }

      // Is Third vertex inside the circle?
      D.x = xV+sizeX;
      D.y = yV+sizeY;
      C.x=xC;
      C.y=yC;
      if ( Dlina(C,D) <= Radius ) {
      	state = true;
      }

      // Is Fourth Vertex inside the circle ?
      D.x = xV;
      D.y = yV+sizeY;
      C.x=xC;
      C.y=yC;
      if ( Dlina(C,D) <= Radius ) {
      	state = true;
      }

      // Is the first edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV;
      A.y=yV;
      B.x=xV;
      B.y=yV+sizeY;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
      	state = true;
      }

      // Is the second edge and the center of the circle intersecting
      // within the radius of the circle ?

      A.x=xV;
      A.y=yV;
      B.x=xV+sizeX;
      B.y=yV;
      C.x=xC;
      C.y=yC;
      D=Perpendicular(A,B,C);
      if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
      	state = true;
      }

       // Is the third edge and the center of the circle intersecting
       // within the radius of the circle ?

       A.x=xV+sizeX;
       A.y=yV;
       B.x=xV+sizeX;
       B.y=yV+sizeY;
       C.x=xC;
       C.y=yC;
       D=Perpendicular(A,B,C);
       if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
         	state = true;
       }

       // Is the fourth edge and the center of the circle intersecting
       // within the radius of the circle ?

       A.x=xV;
       A.y=yV+sizeY;
       B.x=xV+sizeX;
       B.y=yV+sizeY;
       C.x=xC;
       C.y=yC;
       D=Perpendicular(A,B,C);
       if ((Dlina(C,D) <= Radius)&&(D.x>=A.x && D.x<=B.x)&&(D.y>=A.y && D.y<=B.y))  {
         	state = true;
       }
     
     // Draw calls this only while state is false, so this block runs once per hit and starts the
     // animation at frame 0.
     if (state) {
    	mSound.playSound(Sound.SOUND_SOCK);
    	mPenguin.frame=true;
    	mPenguin.state=true;
    	loopAnim = 0;
    	countLoop=0;
    	timeAnim=0;
     }
}

/**
 * Advances the hit animation using time measured in 37 ms units, e.g. a 74 ms frame gives 2.0.
 */
public void nextXY() {
	// On the first call the elapsed time is 0, so nothing advances.
	if (startTime==0) startTime = System.currentTimeMillis();
	stopTime = System.currentTimeMillis();
	
	time = ((stopTime-startTime)/TIME_CONST);

	// A gap above 20 units (740 ms), such as after a pause, counts as a single unit so the
	// animation does not jump.
	if (time>20) time=1;
	startTime = stopTime;
	
	if (state&&mPenguin.frame) {
	timeAnim += time;
	// Every 3 units (about 111 ms) the frame steps through 0..7, and any leftover time is dropped.
	if (timeAnim >= 3) {
		loopAnim++;
		loopAnim %= 8;	
		timeAnim=0;
		countLoop++;
	}
	// After eight steps the animation holds its last frame.
	if (countLoop>=8) {
		loopAnim=7;
	}
	
	// After thirteen steps the penguin is asked to restart, and the request is set again on every
	// later call.
	if (countLoop>=13) {
		mPenguin.sRestart=true;
	}
	}
}

private Penguin mPenguin;

@Override
public void Draw(GL10 gl) {

	// Timing runs before the collision test, so a hit found in this frame starts animating on the
	// next one.
	if (!onPauseP) nextXY();
	
	if (!state&&!onPauseP&&startP)
		Collision();
	
	// This runs after Collision, so a restart also clears a hit that was found in the same frame.
	if (onRestartP||mPenguin.restart) {
		state = false;
		countLoop=0;
		loopAnim = 0;
		
	}
	
	 if(state&&mPenguin.frame) { 
	        // Frames use sockTex[1..8] and the idle image uses sockTex[0], so sockTex needs at
	        // least nine entries.
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, sockTex[loopAnim+1]);
	    }
	    else {
	    	gl.glBindTexture(GL10.GL_TEXTURE_2D, sockTex[0]);
	    }


	 gl.glPushMatrix();

	     // The vertices run from 0 to imW and 0 to imH, so this translation alone places the
	     // sprite.
	     gl.glTranslatef(xPos, yPos, 0.0f);

	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	    //Point to our buffers
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);

	    //Draw the vertices as triangle fan
	    gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

	    //Disable the client state before leaving
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
 
	 gl.glPopMatrix();
	}

}
