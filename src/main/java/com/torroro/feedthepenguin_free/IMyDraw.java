/*
 * Contract for an object that renders itself through a GL10 context.
 */
package com.torroro.feedthepenguin_free;

import javax.microedition.khronos.opengles.GL10;

public interface IMyDraw {
	public void Draw(GL10 gl);
}
