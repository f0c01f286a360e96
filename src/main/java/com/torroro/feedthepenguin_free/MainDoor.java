/*
 * Draws the room-selection screen, where a horizontal row of doors can be dragged sideways, and
 * routes presses to the next scene. Draw plays the menu music, draws the doors shifted by the
 * scroll offset x, and polls input only while neither popup is open. An open door starts MainLevel
 * for that room. A locked door opens a popup listing the lamp requirement, and the seventh door
 * opens a coming-soon popup. Back, from the button or the device key, returns to Main and may show
 * an interstitial ad.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import com.torroro.ads.AdvtModule;
import com.torroro.ads.AdvtModuleParameters;

import javax.microedition.khronos.opengles.GL10;

public class MainDoor extends GameRenderer implements IScene{

	private ISceneSetter mSceneSetter;
	/**
	 * 1-based number of the last door pressed; Lock reads it to choose which requirement to show.
	 */
	public int room;
	public boolean showPopup = false;
	public boolean showPopup2 = false;
	public boolean truedoor = false;
	private boolean restP = false;
	/**
	 * Scroll offset added to every door's x position; procTouth keeps it strictly between -1080
	 * and 0.
	 */
	private float x = 0;
	private float touchStartX = 0;
	private Object bgMain;
	private Object Popup;
	private Object PLock;
	private Object PComingSoon;
	private Object PNumber;
	private Object TableCS;
	private ButtonDoor[] Door;
	private Button Door7;
	private Button Back;
	private Button Ok;
	
	public MainDoor(Activity context) {
		super(context);
		bgMain = new Object(mContext, 1024, 600);
		Popup = new Object(mContext, 756, 511);
		PLock = new Object(mContext, 461, 194);
		PComingSoon = new Object(mContext, 562, 270);
		PNumber = new Object(mContext, 43, 66);
		TableCS = new Object(mContext, 132, 76);
		Door = new ButtonDoor[N_ROOM];
		Door[0] = new ButtonDoor(context, 326, 535, 70, 110, 225, 305, TEX_DOOR_1);
		Door[1] = new ButtonDoor(context, 281, 535, 21, 105, 241, 312, TEX_DOOR_2);
		Door[2] = new ButtonDoor(context, 281, 535, 31, 107, 230, 306, TEX_DOOR_3);
		Door[3] = new ButtonDoor(context, 281, 535, 25, 107, 230, 308, TEX_DOOR_4);
		Door[4] = new ButtonDoor(context, 281, 535, 25, 107, 230, 308, TEX_DOOR_5);
		Door[5] = new ButtonDoor(context, 326, 535, 33, 111, 223, 305, TEX_DOOR_6);
		Door7 = new Button(mContext, 271, 435, doorTex, TEX_DOOR_7, TEX_DOOR_7);
		Back = new Button(mContext, 87, 74, levelelemTex, TEX_LEVELELEM_BACK_0, TEX_LEVELELEM_BACK_1);
		Ok = new Button(mContext, 154, 133, popupTex, TEX_POPUP_OK_0, TEX_POPUP_OK_1);
		AdvtModule.changeLayout(81, 6, false);
	}

	@Override
	public void Draw(GL10 gl) {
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
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, bgMainTex[TEX_BG_MAINDOOR]);
		bgMain.Draw(gl, 0, 0);
		Back.Draw(gl, 30, 20);
		Door[0].Draw(gl, 0+x, 81);
		Door[1].Draw(gl, 330+x, 79);
		Door[2].Draw(gl, 610+x, 81);
		Door[3].Draw(gl, 895+x, 81);
		Door[4].Draw(gl, 1180+x, 81);
		Door[5].Draw(gl, 1455+x, 81);
		Door7.Draw(gl, 1745+x, 180);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, maindoorTex[TEX_MAINDOOR_COMINGSOON]);
		TableCS.Draw(gl, 1815+x, 235);
		// Popups block scrolling and door presses until Ok or Back closes them.
		if(showPopup == false && showPopup2 == false)
		{
			procTouth();
			if(Back.procTouth() == true)
			{
				getSceneSetter().setScene(new Main(mContext));
				if(HungryPenguinActivity.firstLaunchAppActivated)
					if(AdvtModuleParameters.needToShowAds)
						HungryPenguinActivity.cb.showInterstitial();
			}
			for(int i = 0; i < N_ROOM; i ++)
			{
				// The showPopup check means that once one locked door raises the popup, later
				// doors are skipped for that frame, so room keeps that door's number.
				if(Door[i].procTouth() == true && showPopup == false)
				{
					if(openRoomLevel[i][0] == true)
						getSceneSetter().setScene(new MainLevel(mContext, i + 1));
					else
						showPopup = true;
					room = i + 1;
				}
			}
			if(Door7.procTouth() == true)
			{
				showPopup2 = true;
			}
		}
		if(showPopup)
		{
			Lock(gl);
		}
		if(showPopup2)
			Lock2(gl);
	}
	
	public void Lock(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LOCK_TEXT]);
		PLock.Draw(gl, 270, 110);
		// Room 1 has no lamp count drawn; for rooms 2 to 6, the matching N_LAMP_ROOM constant is
		// printed, and room - 1 is printed at x = 680.
		if(room == 2)
			drawText(gl, 275, 231, N_LAMP_ROOM_1);
		if(room == 3)
			drawText(gl, 275, 231, N_LAMP_ROOM_2);
		if(room == 4)
			drawText(gl, 275, 231, N_LAMP_ROOM_3);
		if(room == 5)
			drawText(gl, 275, 231, N_LAMP_ROOM_4);
		if(room == 6)
			drawText(gl, 275, 231, N_LAMP_ROOM_5);
		drawText(gl, 680, 231, room - 1);
		Ok.Draw(gl, 430, 350);
		if(Ok.procTouth() == true)
			showPopup = false;
	}
	public void Lock2(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_COMINGSOON]);
		PComingSoon.Draw(gl, 240, 110);
		Ok.Draw(gl, 430, 380);
		if(Ok.procTouth() == true)
			showPopup2 = false;
	}
	// Horizontal drag scrolls the row of doors within its bounds.
	public void procTouth()
	{
		// Lifting the finger frees the anchor, so the next touch can set a new one.
		if(touthAction == MotionEvent.ACTION_UP)
			restP = false;
		// The anchor is reset on a new press or on a jump of more than 50 pixels, which stops a
		// stale start point from making x leap.
		if(Math.abs(touthX - touchStartX) >  50 || touthAction == MotionEvent.ACTION_DOWN)
		{
			if(restP == false)
			{
				touchStartX = touthX;
				restP = true;
			}
		}
		if(touthAction == MotionEvent.ACTION_MOVE && touthY > 170)
		{
			// A move is applied only if the result stays in bounds; otherwise the whole step is
			// dropped, not clamped. For example, a 100-pixel drag shifts x by 70.
			if(x + (touthX - touchStartX)*0.7 < 0 && x + (touthX - touchStartX)*0.7 > -1080)
				x += (touthX - touchStartX)*0.7;
		}
		// Re-anchoring on every call makes each step the finger's movement since the last frame.
		touchStartX = touthX;
		
	}
	/**
	 * Draws a non-negative number right to left, one digit texture per step, moving 40 pixels left
	 * each time. For example, 12 draws 2 at x and 1 at x - 40. Zero needs its own branch because
	 * the loop would draw nothing, and negative numbers draw nothing.
	 */
	public void drawText(GL10 gl, float x, float y, int score) {
 		if(score == 0)
 		{
 			gl.glBindTexture(GL10.GL_TEXTURE_2D, pnumberTex[score]);
 			PNumber.Draw(gl, x, y);
 		}
 		while(score > 0)
 		{
 	 		int mod = score % 10;
 	 		gl.glBindTexture(GL10.GL_TEXTURE_2D, pnumberTex[mod]);
 	 		PNumber.Draw(gl, x, y);
 	 		score /= 10;
 	 		x -= 40;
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
		// Back closes the lock popup first, then the coming-soon popup, and otherwise returns to
		// Main with the same ad check as the Back button.
		if(showPopup)
			showPopup = false;
		else if(showPopup2)
			showPopup2 = false;
		else
		{
			mContext.runOnUiThread(new Runnable()
			 {
			     public void run()
			     {
			    	 getSceneSetter().setScene(new Main(mContext));
			    	 if(HungryPenguinActivity.firstLaunchAppActivated)
			    		 if(AdvtModuleParameters.needToShowAds)
			    			 HungryPenguinActivity.cb.showInterstitial();
			     }
			 });
		}
	}

}
