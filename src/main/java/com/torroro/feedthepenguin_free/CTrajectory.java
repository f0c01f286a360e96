/*
 * Builds a natural cubic spline through the given control points and turns it into paths a caller
 * can follow. The constructor runs initPoints and then createSpline. createSpline solves for
 * second derivatives, samples each segment in about 100 steps into xy, thins those samples into
 * pathPoints and the denser CTrack, and computes a running heading for each CTrack point in
 * CAngleArr. iStart marks where CTrack reaches control point sPoint.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import java.util.Vector;

public class CTrajectory extends GameRenderer {

	/**
	 * Raw spline samples before thinning.
	 */
	public Vector<Point> xy;
	public Vector<Point> pathPoints;
	public Vector<Point> CTrack;
	public Vector<Float> CAngleArr;
	public float angle;
	mVector E1;
	mVector E2;
	Point [] z;
	Point [] f;
	public int n;
	public double [] a;
	public double [] c;
	public double [] b;
	Point [] points;
	public float t;
	public float w;
	Point r;
	private int N_POINTER;
	public int iStart;
	public int sPoint;
	
	public CTrajectory (Activity context, int countPoints, Point[] arrP, int sP) {
		super(context); // get a reference to the main activity

		points = new Point [countPoints];
		// points refers to the caller's array; n is taken from its length, not from countPoints.
		points = arrP;
		N_POINTER = countPoints;
		this.iStart = 0;
		this.sPoint = sP;
		this.E1 = new mVector(0.0f, 0.0f);
		this.E2 = new mVector(0.0f, 0.0f);
		this.xy = new Vector<Point> ();
		this.pathPoints = new Vector<Point> ();
		this.CTrack = new Vector<Point> ();
		this.CAngleArr = new Vector<Float>();
		initPoints(N_POINTER);
		createSpline();
	}
	
	public void initPoints (int countPoints) {
		// n counts segments. a, b, c and f use indices 1 to n-1, and z holds one second derivative
		// per control point.
		n = points.length - 1;
		a = new double [n];
		b = new double [n];
		c = new double [n];
		z = new Point [n + 1];
		f = new Point [n];
	}

	public void createSpline() {
		// tridiagonal system for the second derivatives
		for (int i = 1; i <= n - 1; i++) {
			a[i] = 1.0;
			c[i] = 4.0;
			b[i] = 1.0;
			f[i] = new Point(Math.round(6.0f*(points[i+1].x - 2.0f * points[i].x + points[i-1].x)),
					Math.round(6.0f*(points[i+1].y - 2.0f * points[i].y + points[i-1].y)));
		}
		// zero second derivatives at both ends
		z[0] = new Point(0.0f, 0.0f);
		z[n] = new Point(0.0f, 0.0f);
		//---TDMA
		// forward elimination
		for (int i = 2; i <= z.length - 2; i++) {
			c[i] = c[i] - (a[i]*b[i-1])/c[i-1];
			f[i] = new Point((int)Math.round(f[i].x-a[i]*f[i-1].x/c[i-1]), 
					(int)Math.round(f[i].y-a[i]*f[i-1].y/c[i-1]));
		}
		// back substitution
		z[z.length - 2] = new Point(
				(int)Math.round(f[z.length-2].x/c[z.length-2]),
				(int)Math.round(f[z.length-2].y/c[z.length-2]));
		for (int i = z.length - 3; i >= 1; i--) {
			z[i] = new Point(
					(int)Math.round((f[i].x-b[i]*z[i+1].x)/c[i]),
					(int)Math.round((f[i].y-b[i]*z[i+1].y)/c[i])); 
		}
		// sample the curve with step 0.01 per segment
		this.xy.removeAllElements();
		for (int i = 0; i <= n-1; i++) {
			t = i;
			// Evaluates S(w) = (1-w)p[i] + w p[i+1] + ((1-w)^3-(1-w))z[i]/6 + (w^3-w)z[i+1]/6,
			// which gives p[i] at w=0 and p[i+1] at w=1. Float steps of 0.01 give about 100
			// samples per segment, and the final control point is not sampled exactly.
			while ( t < (i+1) ) {
				w = t - i;
				r = new Point(
						(int) Math.round((1-w)*points[i].x + w*points[i+1].x +
								((-2*w + 3*Math.pow(w, 2) - Math.pow(w, 3))*z[i].x +
										(-w  + Math.pow(w, 3))*z[i+1].x)/6.0f),
										(int) Math.round((1-w)*points[i].y + w*points[i+1].y +
												((-2*w + 3*Math.pow(w, 2) - Math.pow(w, 3))*z[i].y +
														(-w  + Math.pow(w, 3))*z[i+1].y)/6.0f));
				xy.addElement(r);
				t += 0.01;
			}
		}
		this.pathPoints.removeAllElements();
		this.CTrack.removeAllElements();
		this.pathPoints.addElement(xy.elementAt(0));
		this.CTrack.addElement(xy.elementAt(0));
		// A sample is kept when it differs from the last kept point by at least 20 (pathPoints) or
		// 7 (CTrack) in x or y. For example, after (100,50) in pathPoints, (119,60) is skipped and
		// (120,60) is kept. The first and last samples are always kept.
		for(int i = 1; i < xy.size()-1; i++) {
			if (Math.abs(xy.elementAt(i).x - this.pathPoints.elementAt(pathPoints.size()-1).x) >= 20.0f
					|| Math.abs(xy.elementAt(i).y - this.pathPoints.elementAt(pathPoints.size()-1).y) >= 20.0f) {
				this.pathPoints.addElement(xy.elementAt(i));
			}
			if (Math.abs(xy.elementAt(i).x - this.CTrack.elementAt(CTrack.size()-1).x) >= 7.0f
					|| Math.abs(xy.elementAt(i).y - this.CTrack.elementAt(CTrack.size()-1).y) >= 7.0f) {
				this.CTrack.addElement(xy.elementAt(i));
				// sPoint*100 approximates the first sample of segment sPoint. iStart is set once,
				// while it is still 0, to the CTrack size just after the addition, which is that
				// point's index plus one.
				if (i>=sPoint*100 && iStart==0) {
					this.iStart = this.CTrack.size();
				}
			}
		}
		this.pathPoints.addElement(xy.elementAt(xy.size()-1));
		this.CTrack.addElement(xy.elementAt(xy.size()-1));
		//---Create CAngle Array---
		this.CAngleArr.removeAllElements();
		//--- first angle ---
		this.E1.dx = this.CTrack.elementAt(0).x - 0.0f;
		this.E1.dy = 0.0f;
		this.E2.dx = this.CTrack.elementAt(1).x - this.CTrack.elementAt(0).x;
		this.E2.dy = this.CTrack.elementAt(1).y - this.CTrack.elementAt(0).y;
		this.angle = (float) (180.0 / Math.PI * Math.acos((this.E1.dx*this.E2.dx + this.E1.dy*this.E2.dy) / 
				(Math.sqrt(this.E1.dx*this.E1.dx + this.E1.dy*this.E1.dy)*
				Math.sqrt(this.E2.dx*this.E2.dx + this.E2.dy*this.E2.dy))
				));
		if ((this.E1.dx*this.E2.dy - this.E2.dx*this.E1.dy) >= 0) {
			this.CAngleArr.addElement((float)(Math.round(this.angle*100.0)/100.0));
		} else {
			this.CAngleArr.addElement(-(float)(Math.round(this.angle*100.0)/100.0));
		}
		// Each later entry adds the signed turn between the incoming and outgoing segments to the
		// previous heading, rounded to two decimals, so CAngleArr ends up with one entry per
		// CTrack point.
		for(int i = 1; i < this.CTrack.size() - 1; i++) {
			this.E1.dx = this.CTrack.elementAt(i).x - this.CTrack.elementAt(i-1).x;
			this.E1.dy = this.CTrack.elementAt(i).y - this.CTrack.elementAt(i-1).y;
			this.E2.dx = this.CTrack.elementAt(i+1).x - this.CTrack.elementAt(i).x;
			this.E2.dy = this.CTrack.elementAt(i+1).y - this.CTrack.elementAt(i).y;
			this.angle = (float) (180.0 / Math.PI * Math.acos((this.E1.dx*this.E2.dx + this.E1.dy*this.E2.dy) / 
					(Math.sqrt(this.E1.dx*this.E1.dx + this.E1.dy*this.E1.dy)*
					Math.sqrt(this.E2.dx*this.E2.dx + this.E2.dy*this.E2.dy))
					));
			if ((this.E1.dx*this.E2.dy - this.E2.dx*this.E1.dy) >= 0) {
				this.CAngleArr.addElement(
						CAngleArr.elementAt(i-1) + (float)(Math.round(this.angle*100.0)/100.0));
			} else {
				this.CAngleArr.addElement(
						CAngleArr.elementAt(i-1) - (float)(Math.round(this.angle*100.0)/100.0));
			}
		}
		//--- last angle ---
		this.CAngleArr.addElement(0.0f);
	}
	
	/**
	 * Mutable difference vector; E1 and E2 are reused for every angle step.
	 */
	class mVector {
		float dx;
		float dy;
		
		public mVector (float xM, float yM) {
			this.dx = xM;
			this.dy = yM;
		}
	}
	
}
