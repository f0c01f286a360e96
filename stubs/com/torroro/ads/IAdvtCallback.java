package com.torroro.ads;

/**
 * Stand-in for the ad module's dialog callback: told when a specials or stats dialog closes.
 */
public interface IAdvtCallback {
	void completedAdvtDialogWork();
}
