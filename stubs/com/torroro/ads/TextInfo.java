package com.torroro.ads;

/**
 * Stand-in for the ad module's offer text style (sizes in pixels). The offer text itself would
 * come from the ad server, so the stand-in dialogs keep this but draw no text.
 */
public class TextInfo {
	public int fontSize;
	public int fontColor;
	public int paddingTop;
	public int width;
}
