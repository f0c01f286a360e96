/*
 * Builds a cubic spline path through draggable control points between a fixed start and finish,
 * and draws it. initPoints lays the points on a straight line and allocates the solver arrays, and
 * createSpline solves for the curve, samples it, thins the samples into pathPoints for drawing and
 * PTrack for motion, and derives turn angles. procTouth reads the inherited touch fields to grab
 * and drag one inner point, rebuilding the spline each move. Draw re-runs both setup steps when
 * onRestartP is set.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Trajectory extends GameRenderer {
	
	public int FINISH_POINT_X;
	public int FINISH_POINT_Y;	
	public int START_POINT_X;
	public int START_POINT_Y;
	/**
	 * Number of control points including start and finish; the code assumes at least three so
	 * there is an interior point.
	 */
	public int N_POINTER;
	
	private Object StartingPoint;
	private Object MovingPoint;
	private Object Number;
	private Object Pach;
		
	Point[] points;
	/**
	 * Second derivatives of the spline at each control point; z[0] and z[n] are held at zero.
	 */
	Point[] z;
	/**
	 * Right-hand side of the tridiagonal system, overwritten during elimination.
	 */
	Point[] f;
	
	Point r;

	public int n;
	        
	/**
	 * Sub-diagonal, super-diagonal and diagonal of the system; index 0 is never used.
	 */
	public double []a;
	public double []b;
	public double []c;

	public float t;
	public float w;

	public Vector<Float> PAngleArr;
	public Vector<Point> xy;
	public Vector<Point> pathPoints;
	/**
	 * Denser thinning of the samples (11 px) than pathPoints (20 px), paired index for index with
	 * PAngleArr.
	 */
	public Vector<Point> PTrack;
	
	/**
	 * Index 0 is never draggable, so it doubles as a flag that some point is currently held.
	 */
	public boolean []onCP;
	
	class mVector{
		float dx;
		float dy;
		
		public mVector(float xM, float yM){
			dx = xM;
			dy = yM;
		}		
	}
	
	mVector E1;
	mVector E2;

	public float angle;
	
	public Trajectory(Activity ctx, int sPX, int sPY, int fPX, int fPY, int nP){
		super(ctx);
					
		Pach = new Object(ctx, 8, 8);
		MovingPoint = new Object(ctx, 29, 29);
		StartingPoint = new Object(ctx, 29, 29);
		Number = new Object(ctx, 22, 32);
		
		START_POINT_X = sPX;
		START_POINT_Y = sPY;
		FINISH_POINT_X = fPX;
		FINISH_POINT_Y = fPY;
		N_POINTER= nP;		
	
		E1 = new mVector(0, 0);
		E2 = new mVector(0, 0);
		
		xy = new Vector<Point>();
		pathPoints = new Vector<Point>();
		PTrack = new Vector<Point>();
		PAngleArr = new Vector<Float>();
		
		// initPoints must run first because it allocates the arrays createSpline fills.
		initPoints(N_POINTER, START_POINT_X, START_POINT_Y, FINISH_POINT_X , FINISH_POINT_Y); 
		createSpline(); 

	 	onCP = new boolean[N_POINTER];		
		for(int i = 0; i < N_POINTER; i++)
			onCP[i] = false;	
	}
	
	/*!
	 * Прорисовка точек сплайна: управляющие точки и счетчики.
	 * @param gl - графические функции
	 */
	@Override
	public void Draw(GL10 gl){

		if(onRestartP){
			initPoints(N_POINTER, START_POINT_X, START_POINT_Y, FINISH_POINT_X , FINISH_POINT_Y); 
			createSpline();
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, pathTex[0]);
		// The first and last thinned points are skipped, since the start and finish markers cover
		// them.
		for(int i = 1; i < pathPoints.size()-1; i++){
			Pach.Draw(gl, pathPoints.elementAt(i).x , pathPoints.elementAt(i).y);
		}    

		gl.glBindTexture(GL10.GL_TEXTURE_2D, pathTex[3]);
		// The -14 offsets centre the 29-pixel sprites on each point.
		StartingPoint.Draw(gl,
					points[0].x -14, points[0].y-14);	
		StartingPoint.Draw(gl,
				points[N_POINTER-1].x -14, points[N_POINTER-1].y-14);
		
		for(int i = 1;  i < N_POINTER-1; i++){
			if(onCP[i]){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pathTex[2]);
			}
			else{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, pathTex[1]);
			}
			MovingPoint.Draw(gl, points[i].x-14, points[i].y-14);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[i]);
			Number.Draw(gl, points[i].x-8, points[i].y-43);
		}
	}
	
	/*!
	 * Обработчик нажатий на экран.
	 */
	public void procTouth(){
	
		// Action 1 releases every point, including the held flag in onCP[0].
		if(touthAction == 1)
		for(int i = 0; i < N_POINTER-1; i++)
			onCP[i] = false;
		
		// While onCP[0] is set, no other point can be grabbed, so only one point moves at a time.
		if(!onCP[0])
		for(int i = 1;  i < N_POINTER-1 && onCP[0] == false; i++){
			if( (touthAction == 0 || touthAction == 2) && 
				touthX > points[i].x-10 && touthX < points[i].x+50 &&
				touthY > points[i].y-10 && touthY < points[i].y+50){
				onCP[i] = true;
				onCP[0] = true;
				}
		}
					
		for(int i = 1;  i < N_POINTER-1 ; i++){						
			// The touch must stay between 30 px and the screen size; the point is then set 15 px
			// up-left of the touch, e.g. touch (200,300) gives (185,285).
			if((onCP[i] == true) && (touthAction == 2) && 
					(touthX + 0) < WinWconst && (touthX - 30) > 0 &&
					(touthY + 0) < WinHconst && (touthY - 30) > 0 ){			
				points[i].x = touthX-15;
				points[i].y = touthY-15;			
				
				createSpline();					
			}
		}
	}

	/*!
	 * Инициализация точек.
	 * @param countPoints - общее число точек
	 * @param startPointX - х начальной точки
	 * @param startPointY - у начальной точки
	 * @param finalPointX - х финальной точки
	 * @param finalPointY - у финальной точки
	 */
	public void initPoints(int countPoints, int startPointX, int startPointY, int finalPointX, int finalPointY){
		
		points = new Point[countPoints];
		
		points[0] = new Point(startPointX, startPointY);			
		points[points.length-1] = new Point(finalPointX, finalPointY);					
		
		// Integer division truncates: start (0,300), finish (400,0), five points give steps 100
		// and 75, so the inner points are (100,225), (200,150) and (300,75).
		int dx = Math.abs(startPointX-finalPointX) / (countPoints-1);
		int dy = Math.abs(startPointY-finalPointY) / (countPoints-1);
		
		for(int i = 1; i < points.length-1; i++){
			// Each branch picks the step signs from the finish's direction relative to the start.
			if(points[0].x <= points[points.length-1].x && points[0].y >=points[points.length-1].y)
				points[i] = new Point(points[0].x + dx*i , points[0].y - dy*i);	
			else if(points[0].x <= points[points.length-1].x && points[0].y <=points[points.length-1].y)
				points[i] = new Point(points[0].x + dx*i , points[0].y + dy*i);
			else if(points[0].x >= points[points.length-1].x && points[0].y >=points[points.length-1].y)
				points[i] = new Point(points[0].x - dx*i , points[0].y - dy*i);
			else if(points[0].x >= points[points.length-1].x && points[0].y <=points[points.length-1].y)
				points[i] = new Point(points[0].x - dx*i , points[0].y + dy*i);
		}
		
		n = points.length -1;	
		
		a = new double[n]; 
		b = new double[n];
		c = new double[n];
		z = new Point[n+1];			      
		f = new Point[n];		 
	}
	
	/*!
	 * Пересчет сплайна.
	 */
	public void createSpline(){
						
		for(int i=1; i<=n-1; i++){							
			a[i] = 1.0f;
			c[i] = 4.0f;
			b[i] = 1.0f;				
			// With unit spacing, the second derivatives satisfy z[i-1] + 4z[i] + z[i+1] = 6(p[i+1]
			// - 2p[i] + p[i-1]), with zero ends as in a natural spline.
			f[i] = new Point(Math.round( 6*(points[i+1].x - 2*points[i].x + points[i-1].x)),
					Math.round(6*(points[i+1].y - 2*points[i].y + points[i-1].y))
					);
		}				
		z[0] = new Point(0, 0);
		z[n] = new Point(0, 0);			
		
		// прямой ход прогонки
		for(int i=2; i<=z.length-2; i++){
			// Forward elimination of the Thomas algorithm; because Point holds ints, each reduced
			// right-hand side is rounded.
			c[i] = c[i] - (a[i]*b[i-1]) / c[i-1];
			f[i] = new Point((int)Math.round(f[i].x - (a[i]*f[i-1].x) / c[i-1]),
					(int)Math.round(f[i].y - (a[i]*f[i-1].y) / c[i-1])	
					);			
		}										
			
		// обратный ход прогонки
		z[z.length-2] = new Point((int)Math.round(f[z.length-2].x / c[z.length-2]), 
			(int)Math.round(f[z.length-2].y / c[z.length-2])
			);
			
		// Back substitution from z[n-1] down to z[1].
		for(int i=z.length-3; i>=1; i--){
			z[i] = new Point((int)Math.round((f[i].x - b[i]*z[i+1].x) / c[i]),
					(int)Math.round((f[i].y - b[i]*z[i+1].y) / c[i])				
					);			    
		}
			   
		xy.removeAllElements();
			    
		for(int i=0; i<=n-1; i++){			       
			// Samples each segment at steps of 0.01, so the finish point itself is reached only
			// approximately.
			for(t=i; t<i+1; t=(float) (t+0.01)){					    
				w = t - i;
					// Standard cubic form: the chord term plus ((1-w)^3 - (1-w))z[i]/6 + (w^3 -
					// w)z[i+1]/6, expanded.
					r = new Point((int)Math.round(
						(1-w)*points[i].x
						+ w*points[i+1].x
						+ ((-2*w + 3*Math.pow(w,2) - Math.pow(w, 3))*z[i].x 
							+   (-w + Math.pow(w, 3))*z[i+1].x)/6),
					(int)Math.round(
						(1-w)*points[i].y 
						+ w*points[i+1].y 
						+ ((-2*w + 3*Math.pow(w, 2) - Math.pow(w, 3))*z[i].y 
							+   (-w + Math.pow(w ,3) )*z[i+1].y)/6)				   
					);
		        xy.addElement(r);                        
			}
		}

		pathPoints.removeAllElements();
		PTrack.removeAllElements();
		pathPoints.addElement(xy.elementAt(0));
		PTrack.addElement(xy.elementAt(0));
		
		for(int i = 1; i < xy.size() - 1; i++){
			// A sample is kept once either coordinate has moved at least 20 px from the last kept
			// one.
			if(Math.abs((xy.elementAt(i).x - pathPoints.elementAt(pathPoints.size()-1).x)) >= 20 || 
					(Math.abs(xy.elementAt(i).y - pathPoints.elementAt(pathPoints.size()-1).y)) >= 20){
						              			
				pathPoints.addElement(xy.elementAt(i));	
			}
			if(Math.abs((xy.elementAt(i).x - PTrack.elementAt(PTrack.size()-1).x)) >= 11 || 
					Math.abs((xy.elementAt(i).y - PTrack.elementAt(PTrack.size()-1).y)) >= 11){
				
				PTrack.addElement(xy.elementAt(i));				
			}
		}
		// The first and last samples are always appended, so PTrack has at least two entries for
		// the angle step below.
		pathPoints.addElement(xy.elementAt(xy.size()-1));
		PTrack.addElement(xy.elementAt(xy.size()-1));

		// накопленные углы поворота вдоль траектории, в градусах
		PAngleArr.removeAllElements();
		
		// The first angle is measured against a horizontal vector; the sign comes from the cross
		// product, e.g. (100,0) against (10,10) gives +45.
		E1.dx = PTrack.elementAt(0).x - 0;
		E1.dy = 0;
		E2.dx = PTrack.elementAt(1).x - PTrack.elementAt(0).x;
		E2.dy = PTrack.elementAt(1).y - PTrack.elementAt(0).y;
		angle = (float) ((180/Math.PI)*Math.acos(((E1.dx * E2.dx + E1.dy * E2.dy) / (Math.sqrt(E1.dx * E1.dx + E1.dy * E1.dy) * Math.sqrt(E2.dx * E2.dx + E2.dy * E2.dy)))));
		if(E1.dx * E2.dy - E2.dx * E1.dy >= 0)
			PAngleArr.addElement((float) (Math.round(angle*100.0)/100.0));
		else
			PAngleArr.addElement(-(float) (Math.round(angle*100.0)/100.0));
		
		// Each entry adds the signed turn between consecutive segments to the previous total,
		// rounded to two decimals.
		for(int i = 1; i < PTrack.size() - 1; i++){ 
			
			E1.dx = PTrack.elementAt(i) .x - PTrack.elementAt(i-1).x;
			E1.dy = PTrack.elementAt(i).y - PTrack.elementAt(i-1).y;
			E2.dx = PTrack.elementAt(i+1).x - PTrack.elementAt(i).x;
			E2.dy = PTrack.elementAt(i+1).y - PTrack.elementAt(i).y;
			angle = (float) ((180/Math.PI)*Math.acos(((E1.dx * E2.dx + E1.dy * E2.dy) / (Math.sqrt(E1.dx * E1.dx + E1.dy * E1.dy) * Math.sqrt(E2.dx * E2.dx + E2.dy * E2.dy)))));
			if(E1.dx * E2.dy - E2.dx * E1.dy >= 0)
				PAngleArr.addElement(PAngleArr.elementAt(i-1) + (float) (Math.round(angle*100.0)/100.0));
			else
				PAngleArr.addElement(PAngleArr.elementAt(i-1) - (float) (Math.round(angle*100.0)/100.0));
		}		
		// The closing zero gives PAngleArr exactly one entry per PTrack point.
		PAngleArr.addElement(0f);
	}	
}
