package com.torroro.ads;

/**
 * Stand-in for the ad module's layout direction; the stand-in does not use it.
 */
public enum AdvtDirection {
	VERTICAL
}
