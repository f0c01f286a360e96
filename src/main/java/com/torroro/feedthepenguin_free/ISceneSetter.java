/*
 * Callback a scene uses to replace the current scene with another.
 */
package com.torroro.feedthepenguin_free;

public interface ISceneSetter {
	public void setScene(IScene scene);
}
