package com.torroro.ads;

/**
 * Stand-in for the ad module's banner sizes: only Small, a standard 320x50 dp banner.
 */
public enum AdvtSize {
	Small(320, 50);

	private final int width;
	private final int height;

	AdvtSize(int pWidth, int pHeight) {
		width = pWidth;
		height = pHeight;
	}

	/** Width in dp. */
	public int getRecommendedWidth() {
		return width;
	}

	/** Height in dp. */
	public int getRecommendedHeight() {
		return height;
	}
}
