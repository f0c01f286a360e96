package com.torroro.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shared part of the stand-in specials and stats dialogs of the ad module: a full-screen dialog
 * on AdvtModuleParameters.activity with the background bitmap and the buttons, laid out on
 * 1024x600 and scaled to the screen. Each button shows its first bitmap, its second while
 * pressed, and closes the dialog; closing (button or back key) calls completedAdvtDialogWork().
 * The offer text would come from the ad server, which the stand-in does not have, so none is
 * drawn and the TextInfo is not used.
 */
abstract class AdvtImageDialog {

	private final AdvtButtonInfo[] buttons;
	private final IAdvtCallback callback;
	/** Which of the BACKGROUND entry's bitmaps this dialog shows. */
	private final int backgroundIndex;

	AdvtImageDialog(AdvtButtonInfo[] pButtons, IAdvtCallback pCallback, int pBackgroundIndex) {
		buttons = pButtons;
		callback = pCallback;
		backgroundIndex = pBackgroundIndex;
	}

	/** Tells the global listener that the dialog shows. */
	abstract void onShown(GlobalListener pListener);

	/** Tells the global listener which button was pressed. */
	abstract void onButtonPressed(GlobalListener pListener, AdvtButtonType pType);

	/** UI thread. */
	public void show() {
		Activity activity = AdvtModuleParameters.activity;
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float sx = metrics.widthPixels / 1024f;
		float sy = metrics.heightPixels / 600f;

		FrameLayout root = new FrameLayout(activity);
		for (final AdvtButtonInfo info : buttons) {
			ImageView view = new ImageView(activity);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			Bitmap normal;
			if (info.type == AdvtButtonType.BACKGROUND) {
				normal = info.states[Math.min(backgroundIndex, info.states.length - 1)];
				if (normal == null)
					continue;
				view.setImageBitmap(normal);
			} else {
				normal = info.states[0];
				if (normal == null)
					continue;
				StateListDrawable drawable = new StateListDrawable();
				if (info.states.length > 1 && info.states[1] != null)
					drawable.addState(new int[] { android.R.attr.state_pressed },
							new BitmapDrawable(activity.getResources(), info.states[1]));
				drawable.addState(new int[0], new BitmapDrawable(activity.getResources(), normal));
				view.setImageDrawable(drawable);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AdvtModuleParameters.globalListener != null)
							onButtonPressed(AdvtModuleParameters.globalListener, info.type);
						dialog.dismiss();
					}
				});
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					Math.round(normal.getWidth() * sx), Math.round(normal.getHeight() * sy));
			params.leftMargin = Math.round(info.position[0] * sx);
			params.topMargin = Math.round(info.position[1] * sy);
			root.addView(view, params);
		}
		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (callback != null)
					callback.completedAdvtDialogWork();
			}
		});
		dialog.show();
		if (AdvtModuleParameters.globalListener != null)
			onShown(AdvtModuleParameters.globalListener);
	}
}
