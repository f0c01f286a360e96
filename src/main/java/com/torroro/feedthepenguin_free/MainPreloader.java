/*
 * Splash scene: each frame draws the background, the title and a progress bar whose texture is
 * splashTex[pro], then calls onResourcesCreated(gl). When pro equals 11, it gives the scene setter
 * a new Main scene. The inner thread class only copies the percent it receives into percents.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

public class MainPreloader extends GameRenderer implements IScene {
	private Object bgPreloader;
	private Object Titele;
	private Object Preloader;
	private int percents;
	private boolean res;

	public MainPreloader(Activity context){
		super(context); 
		bgPreloader = new Object(context,1024,600);
		Titele = new Object(context, 428, 240);
		Preloader = new Object(context, 400, 40);
		percents = 0;
		res = false;
	}
	
	@Override
	public void Draw(GL10 gl) {
		//---------------------------------------------- Фон и заголовок
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, splashTex[TEX_SPLASH_BG]);
		bgPreloader.Draw(gl, 0, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, splashTex[TEX_SPLASH_TITLE]);
		Titele.Draw(gl, 290, 300);
		
		
		//---------------------------------------------- Индикатор загрузки
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, splashTex[pro]);
		// The bar's texture index is pro itself, so pro has to stay within splashTex's bounds.
		Preloader.Draw(gl, 312, 550);

		if (pro == 11) {
			getSceneSetter().setScene(new Main(mContext));
		}
		
	 // Called on every frame after drawing, including the frame that switches to Main, with that
	 // frame's GL context.
	 onResourcesCreated(gl);
	 
	
	}

	private class mThread extends Thread implements ILoadResourcesCallback{
		GL10 mgl;
		public mThread(GL10 gl) {
			mgl = gl;
		}
		
		@Override
		public void run() {
					
		}
		
		@Override
		public void loaded(int percent) {
			percents = percent;
			
		}
		
	}
	
	@Override
	public ISceneSetter getSceneSetter() {
			return mSceneSetter;
		}
	/**
	 * Null until setSceneSetter runs; Draw calls through it once pro reaches 11.
	 */
	private ISceneSetter mSceneSetter;
	@Override
	public void setSceneSetter(ISceneSetter pSceneSetter) {
		mSceneSetter = pSceneSetter;
	}

	@Override
	public void onBackPressed() {
		
	}
}
