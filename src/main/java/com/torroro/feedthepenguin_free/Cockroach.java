/*
 * Moves an animated cockroach sprite back and forth along a CTrajectory path and ends the round
 * when it touches the penguin. Draw first calls nextXY, which turns elapsed wall-clock time into
 * path steps and animation frames, sets position and heading from the path, and places two
 * collision circles. Then, while nothing has been hit and the game is running, Collision compares
 * those circles with the penguin's. A hit marks both this object and the penguin, and after a
 * short delay nextXY sets the penguin's sRestart flag; a restart resets timing and path position.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cockroach extends GameRenderer{ 

	private static final int VERTS = 4;
	public float xP;
	public float yP;
	public  Point C1;
	public  Point C2;
	public int sizeX;
	public int sizeY;
	private float angleP;
	/**
	 * Fractional index into the path; it is rounded whenever a point is read.
	 */
	private float pathIndex;
	/**
	 * True while walking the path backwards, from the end toward index 1.
	 */
	public boolean left;
	public boolean state;
	private Penguin mPenguin;
	private FloatBuffer mFVertexBuffer;
	private FloatBuffer mTexBuffer;
	private ShortBuffer mIndexBuffer;
	private CTrajectory mPath;
	/**
	 * Milliseconds per path step, so one path index passes per 130 ms.
	 */
	private final float TIME_CONST = 130;  
	/**
	 * Milliseconds per animation unit; three units, about 171 ms, advance one frame.
	 */
	private final float TIME_CONST_ANIM = 57;  
	private long startTime = 0;
	private long stopTime = 0;
	private float time = 0;
	private float timeAnim = 0;
	private float timeA = 0;
	private int loopAnim = 0;
	private Point C;
	private Point D;
	
	/**
	 * Offset from the sprite's corner to its rotation centre, used both for drawing and for
	 * placing the circles.
	 */
	public final float XP_C = 66;
	public final float YP_C = 66;
	private float penguinX;
	private float penguinY;
	private float Radius;
	/**
	 * Radii of the cockroach's front and rear circles, centred at C1 and C2.
	 */
	public final float Radius1 = 20;
	public final float Radius2 = 19;
	public float xP0;
	public float yP0;
	
	public Cockroach(Activity mActivity, int wImg, int aImg, int n, Point []t, int index, Penguin ptrPenguin) {
		super(mActivity);
		
        float[] texCoords = {
                0.0f, 0.0f, 
                0.0f, (float)aImg/pow2(aImg), 
                (float)wImg/pow2(wImg), (float)aImg/pow2(aImg), 
                (float)wImg/pow2(wImg), 0.0f};
		
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 4 * 2);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();
        
       mFVertexBuffer.put(0);mFVertexBuffer.put(0);
       mFVertexBuffer.put(0);mFVertexBuffer.put(aImg);
       mFVertexBuffer.put(wImg);mFVertexBuffer.put(aImg);
       mFVertexBuffer.put(wImg);mFVertexBuffer.put(0);
                
        for(int i=0; i<VERTS; i++) 
                for(int j=0; j<2; j++) 
                                mTexBuffer.put(texCoords[i*2+j]);
                
        for(short i=0; i<VERTS; i++)
                mIndexBuffer.put(i);
                
        mFVertexBuffer.position(0);
        mTexBuffer.position(0);
        mIndexBuffer.position(0);
        
        mPath = new CTrajectory(mActivity, n, t, index);
        mPenguin = ptrPenguin;
        // The starting position comes from the second path point, so t needs at least two entries.
        xP0 = xP = t[1].x - 67;
        yP0 = yP = t[1].y - 66;
        C1 = new Point(0, 0);
        C2 = new Point(0, 0);
        sizeX = wImg;
        sizeY = aImg;
        angleP = 0;
        pathIndex = mPath.iStart;
        left = false;
        loopAnim = 0;
        timeAnim = 0;
        state = false;
        C = new Point(0, 0);
        D = new Point(0, 0);
	}
	
	@Override
	public int pow2(int i){
		int value=2;
		while(value < i)value*=2;
	    return value;
	}
	
	/**
	 * Tests all four pairs of penguin and cockroach circles. Two circles touch when Dlina between
	 * their centres is at most the sum of their radii; for example, a penguin radius of 25 and
	 * Radius1 of 20 hit at 45 or less. On a hit it marks the penguin and zeroes timeAnim so the
	 * post-hit delay in nextXY starts fresh.
	 */
	public void Collision() {
	penguinX =  mPenguin.C1.x;
	penguinY =  mPenguin.C1.y;
	// radius of the penguin's first collision circle
	Radius = mPenguin.Radius1;

	D.x = C1.x; D.y = C1.y;
	C.x = penguinX; C.y = penguinY;
	if (Dlina(C, D) <=  (Radius + Radius1)) {state = true; }
	    
	   D.x = C2.x; D.y = C2.y;
	   C.x = penguinX; C.y = penguinY;
	if (Dlina(C, D) <=   (Radius + Radius2)) {state = true; }
	
	
	penguinX =  mPenguin.C2.x;
	penguinY =  mPenguin.C2.y;
	// radius of the penguin's second collision circle
	Radius = mPenguin.Radius2;
	
	D.x = C1.x; D.y = C1.y;
	C.x = penguinX; C.y = penguinY;
	if (Dlina(C, D) <=  (Radius + Radius1)) {state = true; }
	    
	    D.x = C2.x; D.y = C2.y;
	    C.x = penguinX; C.y = penguinY;
	if (Dlina(C, D) <=   (Radius + Radius2)) { state = true; }
	
	if (state == true) {
		mSound.playSound(7);
		mPenguin.state = true;
		timeAnim = 0;
		}
	}
	
	public void nextXY() {
		

		// A startTime of 0 marks the first call or a restart, giving zero elapsed time instead of
		// the whole time since the epoch.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		stopTime = System.currentTimeMillis();
		// For example, 260 ms elapsed gives time = 2 path steps and timeA of about 4.56.
		time = (stopTime - startTime) / TIME_CONST;
		timeA = (stopTime- startTime) / TIME_CONST_ANIM;
		// A gap above 2600 ms (more than 20 steps) is cut to a single step.
		if (time > 20) time = 1;
		startTime = stopTime;
		
		if ((onPauseP == false) && (state == false)){
				timeAnim += timeA;
				// The four frames in cockroachTex cycle in order 0..3.
				if (timeAnim >= 3) 		{
					loopAnim++;
					loopAnim %= 4;
					timeAnim = 0;
				}
				// The backward block below is a separate if, so on the frame that reaches the end
				// it also runs and starts walking back at once.
				if (left == false) {
					xP = mPath.CTrack.elementAt(Math.round(pathIndex)).x - XP_C;
					yP = mPath.CTrack.elementAt(Math.round(pathIndex)).y - YP_C;
					
					angleP = mPath.CAngleArr.elementAt(Math.round(pathIndex)).floatValue();
					
					pathIndex += time;
					if ((pathIndex) >= mPath.CTrack.size() - 1 ) {
						pathIndex =  mPath.CTrack.size() - 1;
						left = true;
						xP = mPath.CTrack.elementAt(mPath.CTrack.size() - 1).x - XP_C;
						yP = mPath.CTrack.elementAt(mPath.CTrack.size() - 1).y - YP_C;
					}
				}
				
				if (left == true) {
					xP = mPath.CTrack.elementAt(Math.round(pathIndex)).x - XP_C;
					yP = mPath.CTrack.elementAt(Math.round(pathIndex)).y - YP_C;
					
					angleP =  mPath.CAngleArr.elementAt(Math.round(pathIndex)).floatValue();
					// When walking backwards, the sprite is turned around by 180 degrees.
					angleP += 180;
					
					pathIndex -= time; 
					if (pathIndex <= 1) {
						pathIndex = 1;
						left = false;
						xP = mPath.CTrack.elementAt(0).x - XP_C;
						yP = mPath.CTrack.elementAt(0).y - YP_C;
					}
				}
				
				// Body offsets of 13 ahead and 15 behind the centre are passed to Rotate with the
				// negated heading, then moved to the sprite centre (xP+66, yP+66).
				C1.x = 13; C1.y = 0;
				C1 = Rotate(C1, -angleP % 360);
				C1.x = C1.x + xP + XP_C; C1.y = C1.y + yP + YP_C;
				
				C2.x = -15; C2.y =  0;
				C2 = Rotate(C2, -angleP % 360);
				C2.x = C2.x + xP + XP_C; C2.y = C2.y + yP + YP_C;
							
		}
		
		// After a hit, timeAnim counts path-time units while the penguin's frame flag is set; at 7
		// units, about 910 ms, the penguin is asked to restart.
		if ((state == true) && (mPenguin.frame == true)) {
			timeAnim += time;
			if (timeAnim >= 7.0) {
				timeAnim = 0;
				mPenguin.sRestart = true;
			}
		}
					
	}
	
	
	@Override
	public void Draw(GL10 gl) 
	{	 
		// Position and circles are updated before Collision, so the test uses this frame's
		// placement.
		nextXY();
		
		if ((state == false)  && ( onPauseP == false) && ( startP == true))  		{
			Collision();
		}
		
		// A restart zeroes the timing so the next nextXY sees no elapsed time, and it returns to
		// the path start, walking forward.
		if ((onRestartP) || ( mPenguin.restart == true ) ) 
			{
				state = false;
				   loopAnim = 0;
		    	  timeAnim = 0;
				  startTime = 0;
				  stopTime = 0;
				  time = 0;
				  timeA = 0;
				  pathIndex = mPath.iStart;
				  left = false;
	 		}
		
		// Three pushes: move to the sprite corner, rotate by angleP about the point (66,66) inside
		// the sprite, then undo the centre shift so the quad's corner is the origin; the three
		// pops restore the caller's matrix.
		gl.glPushMatrix();
		gl.glBindTexture(GL10.GL_TEXTURE_2D,  cockroachTex[loopAnim + 0]);
		gl.glTranslatef(xP,yP,0.0f);
		gl.glPushMatrix();
		
		gl.glTranslatef(XP_C ,YP_C,0.0f);
		gl.glRotatef(angleP  , 0.0f, 0.0f, 1.0f);
		gl.glPushMatrix();
		gl.glTranslatef(-XP_C ,-YP_C,0.0f);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT,0, mTexBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLE_FAN, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glPopMatrix();
        gl.glPopMatrix();
        gl.glPopMatrix();
    }
   	
}
