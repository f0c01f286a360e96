package com.torroro.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the ad module's dialog button description: the button's bitmaps (normal, then
 * pressed), its position on a 1024x600 screen and its kind.
 */
public class AdvtButtonInfo {
	public Bitmap[] states;
	public int[] position;
	public AdvtButtonType type;

	public AdvtButtonInfo(Bitmap[] pStates, int[] pPosition, AdvtButtonType pType) {
		states = pStates;
		position = pPosition;
		type = pType;
	}

	public static class BitmapsBuilder {

		/**
		 * The asset's bitmap at pWidth x pHeight times the scales, read through
		 * AdvtModuleParameters.activity; null (logged) if the asset cannot be read.
		 */
		public static Bitmap createBitmapFromAssets(String pPath, int pWidth, int pHeight, float pScaleX, float pScaleY) {
			InputStream in = null;
			try {
				in = AdvtModuleParameters.activity.getAssets().open(pPath);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					AdvtModule.log("Cannot decode " + pPath);
					return null;
				}
				return Bitmap.createScaledBitmap(bitmap, Math.round(pWidth * pScaleX), Math.round(pHeight * pScaleY), true);
			} catch (IOException e) {
				AdvtModule.log("Cannot read " + pPath + ": " + e);
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
