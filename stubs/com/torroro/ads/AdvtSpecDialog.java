package com.torroro.ads;

/**
 * Stand-in for the ad module's specials dialog: the first background bitmap and the buttons
 * (see AdvtImageDialog); no offer text, as that would come from the ad server, so pTextInfo is
 * not used.
 */
public class AdvtSpecDialog extends AdvtImageDialog {

	public AdvtSpecDialog(AdvtButtonInfo[] pButtons, IAdvtCallback pCallback, TextInfo pTextInfo) {
		super(pButtons, pCallback, 0);
	}

	@Override
	void onShown(GlobalListener pListener) {
		pListener.onSpecShow();
	}

	@Override
	void onButtonPressed(GlobalListener pListener, AdvtButtonType pType) {
		pListener.onSpecButtonPressed(pType);
	}
}
