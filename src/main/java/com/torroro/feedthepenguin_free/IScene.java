/*
 * A screen that draws with GL10, handles back and keeps a scene setter.
 */
package com.torroro.feedthepenguin_free;

import javax.microedition.khronos.opengles.GL10;

public interface IScene {
	public void Draw(GL10 gl);
	public void setSceneSetter(ISceneSetter sceneSetter);
	public ISceneSetter getSceneSetter();
	void onBackPressed();
}
