// Stand-in for the Flurry SDK's ad size: only the size the game asks for.
package com.flurry.android;

public enum FlurryAdSize {
    FULLSCREEN
}
