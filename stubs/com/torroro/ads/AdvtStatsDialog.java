package com.torroro.ads;

/**
 * Stand-in for the ad module's stats dialog: the second background bitmap and the buttons
 * (see AdvtImageDialog); no offer text, as that would come from the ad server, so pTextInfo is
 * not used.
 */
public class AdvtStatsDialog extends AdvtImageDialog {

	public AdvtStatsDialog(AdvtButtonInfo[] pButtons, IAdvtCallback pCallback, TextInfo pTextInfo) {
		super(pButtons, pCallback, 1);
	}

	@Override
	void onShown(GlobalListener pListener) {
		pListener.onStatShow();
	}

	@Override
	void onButtonPressed(GlobalListener pListener, AdvtButtonType pType) {
		pListener.onStatButtonPressed(pType);
	}
}
