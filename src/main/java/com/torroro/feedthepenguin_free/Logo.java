/*
 * Shows the logo texture on a 1024 by 600 surface for three seconds from the first Draw call, then
 * asks the scene setter to switch to MainPreloader. Back presses do nothing during this time.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

public class Logo extends GameRenderer implements IScene {
	
	private Object bgContlex;
	private ISceneSetter mSceneSetter;
	
	private long startTime, stopTime;
	
	public Logo(Activity context) {
		super(context);
		bgContlex = new Object(context, 1024, 600);
		
		startTime = 0;
		stopTime = 0;
	}

	@Override
	public void Draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, logoTex[0]);
		bgContlex.Draw(gl, 0,0);
		
		// Zero marks that no frame has been drawn yet; after 3000 ms every further frame calls
		// setScene again until the scene is replaced.
		if(startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		
		stopTime = System.currentTimeMillis();
		if(stopTime-startTime >= 3000) {
			this.getSceneSetter().setScene(new MainPreloader(mContext));
		}
	}
	
	@Override
	public void onBackPressed() {
	
	}

	@Override
	public ISceneSetter getSceneSetter() {
		return mSceneSetter;
	}

	@Override
	public void setSceneSetter(ISceneSetter pSceneSetter) {
		mSceneSetter = pSceneSetter;
	}

}
