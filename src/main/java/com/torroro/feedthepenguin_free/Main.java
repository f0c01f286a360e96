/*
 * Draws the game's main menu each frame through the shared GameRenderer base and reacts to button
 * presses read back right after drawing. The constructor builds every sprite and button and starts
 * the ad module on the UI thread. Draw handles background music, then shows either the quit popup
 * or the menu buttons; the menu can switch to the MainDoor scene, open the share panel, request
 * the remove-ads purchase or exit. Share animates four share buttons in and out using offsets kept
 * across frames. Anything that starts activities, dialogs or billing is posted to the UI thread
 * with runOnUiThread.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torroro.ads.AdvtDirection;
import com.torroro.ads.AdvtModule;
import com.torroro.ads.AdvtSize;
import com.torroro.ads.Initializator;
import com.heyzap.sdk.HeyzapLib;
import com.module.webviewmodule.WebViewDialog;
import com.module.webviewmodule.WebViewListener;

import javax.microedition.khronos.opengles.GL10;

import net.robotmedia.billing.BillingController;

public class Main extends GameRenderer implements IScene{

	/**
	 * Static, and overwritten by each new Main; the ad, billing and check-in calls reach the
	 * activity through it.
	 */
	public static Activity mActivity = null; 
	private ISceneSetter mSceneSetter;
	private Object bgMain;
	private Object Plate;
	private ButtonMain Info;
	private ButtonMainSound bSound;
	private ButtonMain Play;
	private ButtonMain Exit;
	private ButtonMain Android;
	private ButtonMain Fb;
	private ButtonMain Tw;
	private ButtonMain Mail;
	private Object Popup;
	private Object PQuit;
	private ButtonMain Yes;
	private ButtonMain No;
	private ButtonMain Heyzap;
	private WebViewDialog webViewDialog;
	/**
	 * share is the state the Info button asks for; showShare stays true after share turns off,
	 * until the slide-out animation ends.
	 */
	private boolean share = false;
	private boolean showShare = false;
	private long startTime = 0;
	private long stopTime = 0;
	private float time = 0;
	/**
	 * Each offset grows from 0 to its button's travel distance (100, 180, 260, 340) and is reset
	 * to 0 whenever the panel is toggled.
	 */
	private float androidOffset = 0;
	private float mailOffset = 0;
	private float fbOffset = 0;
	private float twOffset = 0;
	public boolean showPopup = false;
	/**
	 * Set once the app starts closing; Draw then stops starting or pausing music.
	 */
	public boolean exit = false;
	private ButtonMain RemoveADS;
	
	public Main(Activity context) {
		super(context);
		mActivity = context;
		bgMain = new Object(mContext, 1024, 600);
		Plate = new Object(mContext, 100, 460);
		Info = new ButtonMain(mContext, 135, 125, TEX_MAIN_I_0, TEX_MAIN_I_1);
		bSound = new ButtonMainSound(mContext, 145, 130, 190, 250);
		Play = new ButtonMain(mContext, 214, 121, TEX_MAIN_PLAY_0, TEX_MAIN_PLAY_1);
		Exit = new ButtonMain(mContext, 109, 96, TEX_MAIN_X_0, TEX_MAIN_X_1);
		Android = new ButtonMain(mContext, 87, 76, TEX_MAIN_SHARE_ANDROID_0, TEX_MAIN_SHARE_ANDROID_1);
		Fb = new ButtonMain(mContext, 87, 76, TEX_MAIN_SHARE_FB_0, TEX_MAIN_SHARE_FB_1);
		Tw = new ButtonMain(mContext, 87, 76, TEX_MAIN_SHARE_TW_0, TEX_MAIN_SHARE_TW_1);
		Mail = new ButtonMain(mContext, 87, 76, TEX_MAIN_SHARE_MAIL_0, TEX_MAIN_SHARE_MAIL_1);
		Popup = new Object(mContext, 756, 511);
		PQuit = new Object(mContext, 550, 180);
		Yes = new ButtonMain(mContext, 242, 133, TEX_MAIN_POPUP_YES_0, TEX_MAIN_POPUP_YES_1);
		No = new ButtonMain(mContext, 148, 129, TEX_MAIN_POPUP_NO_0, TEX_MAIN_POPUP_NO_1);
		Heyzap = new ButtonMain(mContext, 256, 113, TEX_MAIN_HEYZAP, TEX_MAIN_HEYZAP);
		RemoveADS = new ButtonMain(mContext, 246, 121, 24, 25);
		
		Initializator.initializeExtraData(4, 14, 12, 4, 16, 13, 68, 67, 97, 69, 67);
		// Scales the ad size to screen height against a 600-pixel design height. For example, a
		// 720-pixel-tall display gives 720 / 600 * 90 = 108.
		final float coeff = mActivity.getWindowManager().getDefaultDisplay().getHeight()/600.f*90.f;
		 // Ad setup receives a view layout, so it is posted to the UI thread.
		 mActivity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 	Initializator.initialize(mActivity, AdvtSize.Small, 31, 4, "1.0.7", -1, null, HungryPenguinActivity.mLayout, 81, "", AdvtDirection.VERTICAL, (int)coeff);
                }
            });
		
		 AdvtModule.changeLayout(81, 6, false);
	}
	
	public void procTouth()
	{
		
	}

	@Override
	public void Draw(GL10 gl) {
		
		// Each frame the menu music follows onSound: the other track is paused, and the menu track
		// restarts from the start whenever it is not playing.
		if(!exit) {
		if(onSound){
			if(bg.isPlaying() == true)
				bg.pause();
			if(fon.isPlaying() == false)
				{
					fon.seekTo(0);
					fon.start();
				}
		}
		else
		{
			if(fon.isPlaying())
				fon.pause();
		}}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, bgMainTex[TEX_BG_MAIN]);
		bgMain.Draw(gl, 0, 0);
		// While the quit popup is open, only it is drawn and polled, so menu buttons ignore
		// touches underneath it.
		if(showPopup == true)
			Quit(gl);
		if(showPopup == false)
		{
			Share(gl);
			Info.Draw(gl, 10, 45);
			bSound.Draw(gl);
			Play.Draw(gl, 360, 310);
			Exit.Draw(gl, 210, 440);	
			Heyzap.Draw(gl, 730,10);
			// The remove-ads button is drawn and polled only while removeAdsOn is not true; a
			// press starts the purchase on the UI thread.
			if(removeAdsOn != true){
			RemoveADS.Draw(gl, 370, 460);
				if(RemoveADS.procTouth()){
					mActivity.runOnUiThread(new Runnable()
					{
					       public void run()
					       {
					    	  BillingController.requestPurchase(mActivity, "sku_feedthepenguin_removeads_1");    		   
					       }
					  });	   
				}
			}
			bSound.procTouth();
			if(Play.procTouth() == true)
			{
				getSceneSetter().setScene(new MainDoor(mContext));
			}
			if(Exit.procTouth() == true)
			{
				showPopup = true;
			}
			
			if(Heyzap.procTouth()){
				HeyzapLib.checkin(mActivity, "Feed The Penguin is worth to check in.");
			}
			
			// Each Info press flips the panel and zeroes the timer and all offsets, so the new
			// slide always starts from its first frame.
			if(Info.procTouth() == true)
			{
				if(share == false)
					share = true;
				else
					share = false;
				startTime = 0;
				androidOffset = 0;
				mailOffset = 0;
				fbOffset = 0;
				twOffset = 0;
			}
		}
	}
	
	/**
	 * Runs the share panel's two animations, one frame per call. Slide-in adds 11 per frame to
	 * each offset and polls the buttons. Slide-out adds 17 per frame, and once the longest travel
	 * is done it clears showShare so nothing more is drawn.
	 */
	public void Share(GL10 gl) {
		if(share == true)
			showShare = true;
		if(showShare == true)
		{
			if(share == true)
			{
				if(startTime == 0)
					startTime = System.currentTimeMillis();
				stopTime = System.currentTimeMillis();
				time = (stopTime - startTime)/17;
				startTime = stopTime;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[TEX_MAIN_SHARE_PLATE]);
				Plate.Draw(gl, 26, 70);
				// Offsets are clamped after each step. For example, Android goes 0, 11, …, 99, 110
				// and is clamped to 100 on the tenth frame, while Mail needs 31 frames to reach
				// 340.
				if(androidOffset < 100)
					androidOffset += 11;
				if(androidOffset > 100)
					androidOffset = 100;
				if(fbOffset < 180)
					fbOffset += 11;
				if(fbOffset > 180)
					fbOffset = 180;
				if(twOffset < 260)
					twOffset += 11;
				if(twOffset > 260)
					twOffset = 260;
				if(mailOffset < 340)
					mailOffset += 11;
				if(mailOffset > 340)
					mailOffset = 340;
				// Buttons fan downward from y = 90; Android is drawn last, so it sits on top where
				// buttons overlap early in the slide.
				Mail.Draw(gl, 33, 90+mailOffset);
				Tw.Draw(gl, 33, 90+twOffset);
				Fb.Draw(gl, 33, 90+fbOffset);
				Android.Draw(gl, 33, 90+androidOffset);
				if(Android.procTouth() == true)
				{
					// Opens a store search through an ACTION_VIEW intent built from a market URI.
					mContext.runOnUiThread(new Runnable()
					{
					       public void run()
					       {
					    		String url = "market://search?q=pub:\"Sample Games\"";
					    		Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
					    		mContext.startActivity(browserIntent);
					       }
					  });	   
				}
				if(Fb.procTouth() == true)
				{
					mContext.runOnUiThread(new Runnable()
					{
					       public void run()
					       {
					        	  // The listener mutes sound while the dialog is shown and records
					        	  // in resumeSound that it was on; on dismiss, sound comes back
					        	  // only if it had been on before.
					        	  webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=fb&n=4&p=31");
					        	  webViewDialog.setListener(new WebViewListener() {
					        		  	@Override
					        			public void onWebViewDismiss() {
					        		  		if(resumeSound == true){
												onSound = true;
												resumeSound = false;
											}
					        			}
					        		  @Override
					        			public void onWebViewShow() {
					        		  	if(onSound == true)
											resumeSound = true;
										onSound = false;
					        			}
					        		 });
					        	  webViewDialog.show();  	   
					       }
					  });	   
				}
				if(Tw.procTouth() == true)
				{
					mContext.runOnUiThread(new Runnable()
					{
					       public void run()
					       {
					    	   webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=tw&n=4&p=31");
					        	  webViewDialog.setListener(new WebViewListener() {
					        		  	@Override
					        			public void onWebViewDismiss() {
					        		  		if(resumeSound == true){
												onSound = true;
												resumeSound = false;
											}
					        			}
					        		  @Override
					        			public void onWebViewShow() {
					        		  	if(onSound == true)
											resumeSound = true;
										onSound = false;
					        			}
					        		 });
					        	  webViewDialog.show();  		   
					       }
					  });	   
				}
				if(Mail.procTouth() == true)
				{
					mContext.runOnUiThread(new Runnable()
					{
					       public void run()
					       {
					    		// Builds an ACTION_SEND email intent with the support address and
					    		// a subject carrying the game name and version.
					    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);            
					    		emailIntent.setType("text/html");
					    		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support-android@studio.example" });
					    		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feed The Penguin " + " " + "1.0.7" + " " + "for Google Play");
					    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"");
					    		mContext.startActivity(emailIntent);
					       }
					  });	   
				}
			}
			else
			{
				// Slide-out runs in reverse. Because offsets were reset to 0, each button starts
				// at its spread position; for example, Mail starts at 430 - 0 = 90 + 340.
				if(startTime == 0)
					startTime = System.currentTimeMillis();
				stopTime = System.currentTimeMillis();
				time = (stopTime - startTime)/17;
				startTime = stopTime;
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mainTex[TEX_MAIN_SHARE_PLATE]);
				Plate.Draw(gl, 26, 70);
				if(androidOffset < 100)
					androidOffset += 17;
				if(androidOffset > 100)
					androidOffset = 100;
				if(fbOffset < 180)
					fbOffset += 17;
				if(fbOffset > 180)
					fbOffset = 180;
				if(twOffset < 260)
					twOffset += 17;
				if(twOffset > 260)
					twOffset = 260;
				if(mailOffset < 340)
					mailOffset += 17;
				if(mailOffset > 340)
					mailOffset = 340;
				Mail.Draw(gl, 33, 430-mailOffset);
				Tw.Draw(gl, 33, 350-twOffset);
				Fb.Draw(gl, 33, 270-fbOffset);
				Android.Draw(gl, 33, 190-androidOffset);
				// Mail travels farthest, and 340 / 17 is exactly 20 frames, so by then every other
				// button has already reached y = 90.
				if(mailOffset >= 340)
					showShare = false;
			}
		}
		
	}
	/**
	 * Yes marks the first launch as done, saves settings, sets exit and finishes the activity; No
	 * just closes the popup.
	 */
	public void Quit(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_QUIT]);
		PQuit.Draw(gl, 250, 100);
		Yes.Draw(gl, 270, 340);
		No.Draw(gl, 600, 340);
		if(Yes.procTouth() == true)
		{	
			HungryPenguinActivity.firstLaunchAppActivated = true;
			HungryPenguinActivity.saveSettings();
			exit = true;
			mContext.finish();
		}
		if(No.procTouth() == true)
		{
			showPopup = false;
		}
	}

	@Override
	public ISceneSetter getSceneSetter() {
		return mSceneSetter;
	}

	@Override
	public void setSceneSetter(ISceneSetter pSceneSetter) {
		mSceneSetter = pSceneSetter;
	}

	@Override
	public void onBackPressed() {
		// Back first closes the quit popup; otherwise it saves the same settings as Yes and
		// finishes the activity on the UI thread.
		if(showPopup)
			showPopup = false;
		else{
			exit = true;
			mContext.runOnUiThread(new Runnable()
			 {
			     public void run()
			     {
			    	HungryPenguinActivity.firstLaunchAppActivated = true;
			 		HungryPenguinActivity.saveSettings();
			 			
			 		mContext.finish();
			     }
			 });
			}
	}

}
