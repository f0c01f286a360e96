package com.torroro.ads;

/**
 * Stand-in for the ad module's dialog button kinds.
 */
public enum AdvtButtonType {
	BACKGROUND, CANCEL, NEVERSHOWAGAIN, OK
}
