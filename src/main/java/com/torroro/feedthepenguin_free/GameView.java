/*
 * Hosts the game's GL surface: it passes touch and back-press events to one GameRenderer, which
 * draws the scenes, starting with Logo.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GameView extends GLSurfaceView {
	private GameRenderer renderer; 
	
	
	public void onBackPressed(){
		renderer.onBackPressed();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        return renderer.onTouchEvent(pEvent);
    }
	
	public GameView(Activity pContext) {    
		super(pContext);
		// Инициализируем рендерер
		renderer = new GameRenderer(pContext);
		// Передаем рендерер вью
		this.setRenderer(renderer);
		// Создаем и настраиваем первый экран игры		
		renderer.setScene(new Logo(pContext));
	}
	/**
	 * Only passes through to GLSurfaceView, which resumes and pauses its render thread.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
}
