/*
 * Runs one playable level as a scene inside the shared renderer. The constructor has LevelCreator
 * build the level, creates every sprite and button, adjusts the ad layout and, on the first level
 * of rooms after the first, sends a background HTTP request. Draw is called once per frame. It
 * syncs music, polls the top-bar buttons, draws the room, objects, hints, path and penguin, and
 * once the penguin finishes it records progress, saves once and draws one popup. Each popup method
 * both draws and polls its buttons, then changes scene through the stored scene setter or through
 * flags shared with GameRenderer.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.torroro.ads.AdvtButtonInfo;
import com.torroro.ads.AdvtButtonType;
import com.torroro.ads.AdvtModule;
import com.torroro.ads.AdvtModuleParameters;
import com.torroro.ads.AdvtSpecDialog;
import com.torroro.ads.AdvtStatsDialog;
import com.torroro.ads.IAdvtCallback;
import com.torroro.ads.TextInfo;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;
import com.module.webviewmodule.WebViewDialog;
import com.module.webviewmodule.WebViewListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;

/**
 * Relies on GameRenderer for texture tables, sound state, the per-frame input flags and the
 * progress tables that Draw updates.
 */
public class Room extends GameRenderer implements IScene {

	private ISceneSetter mSceneSetter;

	/**
	 * The constructor does not assign these public arrays or the single objects below; the only
	 * thing handed this Room during construction is the LevelCreator.
	 */
	public Candy Candy[];
	public Sausage Sausage[];
	public Cookie Cookie[];
	public Fish Fish[];
	public Icecream Icecream[];
	public Strawberry Strawberry[];

	public Book Book;
	public Glove Glove;
	public Lamp Lamp[];
	public Plate Plate;
	public Shoe Shoe;
	public Soap Soap;
	public Spider Spider;
	public Pillow Pillow;
	public Umbrella Umbrella;
	public Sock Sock;
	public Towel Towel;
	public Teapot Teapot;
	public Frame Frame;
	public Cockroach Cockroach;
	public Outlet Outlet;

	/**
	 * Draw reads finish, collect and lamp from the penguin and sets restart on it to replay the
	 * level.
	 */
	public Penguin Penguin;
	/**
	 * While onCP[0] is true the top-bar buttons are not polled; the path is also given to the
	 * tutorial hand.
	 */
	public Trajectory mPath;
	/**
	 * The level counts as passed only when Penguin.collect equals this value; any lower count
	 * fails it.
	 */
	public int N_COLLECT;

	/**
	 * Number of lamp slots drawn in each completion popup, lit or unlit.
	 */
	public final int N_LAMP = 3;
	/**
	 * Room number, starting at 1, because it is used as bgTex[nroom - 1] and as a row index minus
	 * one into the progress tables.
	 */
	public int nroom;
	/**
	 * Level 0 is the tutorial: it has no start button, no header and no popups, and finishing it
	 * moves straight to level 1.
	 */
	public int nlevel;
	/**
	 * Both values are reset and rebuilt on every frame the level shows as completed: lamps summed
	 * over the room, and levels marked done.
	 */
	public int nlamp;
	public int mlevel;
	/**
	 * Total lamps needed in this room before the next room's first level is unlocked.
	 */
	public int N_LAMP_NEXTROOM;

	/**
	 * While true, top-bar input and path drawing are blocked; while false, Draw clears the three
	 * popup-kind flags each frame.
	 */
	public boolean showPopup;
	public boolean popupLevelNew;
	public boolean popupLevelNext;
	public boolean popupLevelFin;
	/**
	 * Once-per-finish guards, so the rating bonus and the specials or stats dialog run on only one
	 * frame; every replay button resets both.
	 */
	public boolean rateit;
	public boolean sDialog;
	/**
	 * Makes SaveGame run at most once per Room instance; replay does not reset it.
	 */
	private boolean save;
	/**
	 * Lamps lit so far in the completion animation; startTime of 0 means the timer has not started
	 * yet.
	 */
	public int ilamp;
	public long startTime;
	public long stopTime;

	/**
	 * Drawn in list order every frame, so later entries paint over earlier ones.
	 */
	ArrayList<IMyDraw> arr;

	private LevelCreator mLCreator;
	private Activity mActivity;

	private WebViewDialog webViewDialog;

	/**
	 * These sprites draw with whatever texture is bound just before Draw. That lets one sprite,
	 * such as GameText, show any glyph by rebinding.
	 */
	private Object bgRoom1;

	private Object GameText;
	private Object GameTextLevel;
	private Object Popup;
	private Object LCompleted;
	private Object LFailed;
	private Object LPause;
	private Object PNewroom;
	private Object PLamp;
	private Button Skip;

	private Button PopupReplay;
	private Button PopupMenu;
	private Button PopupNext;
	private Button PopupMail;
	private Button PopupTw;
	private Button PopupFb;
	private Button PopupRLevel;
	private Button PopupSLevel;
	private Button PopupResume;
	private ButtonPlay Play;
	private ButtonSound bSound;
	private ButtonSound PopupSound;
	private Button Restart;
	private Button Pause;
	private ButtonPlay PlayP;

	/**
	 * Indices match helptextTex, so HelpTex[i] is sized for the text in helptextTex[i].
	 */
	private Object HelpTex[];

	private Hand mHand;

	public Room(Activity pActivity, final int pStage, int level) {
		super(pActivity);
		mActivity = pActivity;
		nroom = pStage;
		nlevel = level;
		nlamp = 0;
		mlevel = 0;
		// Any room number other than 1 to 5 leaves the threshold at its default of 0.
		if (nroom == 1)
			N_LAMP_NEXTROOM = N_LAMP_ROOM_1;
		if (nroom == 2)
			N_LAMP_NEXTROOM = N_LAMP_ROOM_2;
		if (nroom == 3)
			N_LAMP_NEXTROOM = N_LAMP_ROOM_3;
		if (nroom == 4)
			N_LAMP_NEXTROOM = N_LAMP_ROOM_4;
		if (nroom == 5)
			N_LAMP_NEXTROOM = N_LAMP_ROOM_5;

		showPopup = false;
		popupLevelNew = false;
		popupLevelNext = false;
		popupLevelFin = false;
		rateit = false;
		sDialog = false;
		save = false;
		ilamp = 0;
		startTime = 0;
		stopTime = 0;
		arr = new ArrayList<IMyDraw>();

		// A JSON or IO failure while building the level is only printed; construction goes on with
		// whatever was created.
		mLCreator = new LevelCreator(pActivity, this);
		try {
			mLCreator.createLevel(pStage, level);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each sprite gets its width and height here; its position is given at each Draw call.
		bgRoom1 = new Object(pActivity, 1024, 600);
		GameText = new Object(pActivity, 22, 32);
		GameTextLevel = new Object(pActivity, 54, 27);
		Popup = new Object(pActivity, 756, 511);
		LCompleted = new Object(pActivity, 487, 96);
		LFailed = new Object(pActivity, 530, 300);
		LPause = new Object(pActivity, 191, 78);
		PNewroom = new Object(pActivity, 526, 57);
		PLamp = new Object(pActivity, 46, 55);
		// Each Button takes its size, a texture table and two indices into it, the _0 and _1
		// frames.
		Skip = new Button(pActivity, 174, 103, levelelemTex, TEX_LEVELELEM_SKIP_0, TEX_LEVELELEM_SKIP_1);
		PopupReplay = new Button(pActivity, 259, 114, popupTex, TEX_POPUP_REPLAY_0, TEX_POPUP_REPLAY_1);
		PopupMenu = new Button(pActivity, 202, 114, popupTex, TEX_POPUP_MENU_0, TEX_POPUP_MENU_1);
		PopupNext = new Button(pActivity, 205, 114, popupTex, TEX_POPUP_NEXT_0, TEX_POPUP_NEXT_1);
		PopupMail = new Button(pActivity, 87, 76, popupTex, TEX_POPUP_MAIL_0, TEX_POPUP_MAIL_1);
		PopupTw = new Button(pActivity, 87, 76, popupTex, TEX_POPUP_TW_0, TEX_POPUP_TW_1);
		PopupFb = new Button(pActivity, 87, 76, popupTex, TEX_POPUP_FB_0, TEX_POPUP_FB_1);
		PopupRLevel = new Button(pActivity, 289, 134, popupTex, TEX_POPUP_RESTLEVEL_0, TEX_POPUP_RESTLEVEL_1);
		PopupSLevel = new Button(pActivity, 234, 132, popupTex, TEX_POPUP_SELECTLEVEL_0, TEX_POPUP_SELECTLEVEL_1);
		PopupResume = new Button(pActivity, 248, 109, popupTex, TEX_POPUP_RESUME_0, TEX_POPUP_RESUME_1);
		// This play button gets its position (30, 519) here, so it is drawn later without
		// coordinates.
		Play = new ButtonPlay(pActivity, 57, 51, 30, 519, textureIDs, TEX_PLAY_0, TEX_PLAY_1);

		bSound = new ButtonSound(pActivity, 57, 51, textureIDs, TEX_SOUND_ON_0, TEX_SOUND_ON_1, TEX_SOUND_OFF_0, TEX_SOUND_OFF_1);
		PopupSound = new ButtonSound(pActivity, 124, 107, popupTex, TEX_POPUP_SOUND_ON_0, TEX_POPUP_SOUND_ON_1, TEX_POPUP_SOUND_OFF_0, TEX_POPUP_SOUND_OFF_1);

		Restart = new Button(pActivity, 57, 51, textureIDs, TEX_RESTART_0, TEX_RESTART_1);
		Pause = new Button(pActivity, 57, 51, textureIDs, TEX_PAUSE_0, TEX_PAUSE_1);
		// A second start button sized to the penguin and placed 30 above its start point, so
		// tapping the penguin also starts the level.
		PlayP = new ButtonPlay(pActivity, Penguin.sizeX, Penguin.sizeY, Penguin.xP0, Penguin.yP0 - 30, textureIDs, TEX_PLAY_0, TEX_PLAY_1);

		HelpTex = new Object[10];
		HelpTex[0] = new Object(pActivity, 263, 31);
		HelpTex[1] = new Object(pActivity, 323, 43);
		HelpTex[2] = new Object(pActivity, 497, 33);
		HelpTex[3] = new Object(pActivity, 350, 29);
		HelpTex[4] = new Object(pActivity, 283, 43);
		HelpTex[5] = new Object(pActivity, 460, 43);
		HelpTex[6] = new Object(pActivity, 441, 43);
		HelpTex[7] = new Object(pActivity, 412, 43);
		HelpTex[8] = new Object(pActivity, 465, 43);
		HelpTex[9] = new Object(pActivity, 491, 43);

		// The hand gets the path and the play button; it is drawn only in the room 1 tutorial.
		mHand = new Hand(pActivity, 87, 133, 480, 600, mPath, Play);

		// The tutorial uses a different layout and always passes false; other levels pass true
		// unless ads are removed.
		if (nlevel == 0)
			AdvtModule.changeLayout(81, 5, false);
		else
			AdvtModule.changeLayout(81, 23, !removeAdsOn);

		// Runs only on level 1 of rooms 2 and up. It fetches on a separate thread so the network
		// call does not block the caller, and puts the room number in the query string.
		if (nlevel == 1 && nroom > 1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String pUrl = "http://panel.studio.example/log.php?pack=" + nroom + "&app=ftp_android";
						URL url = new URL(pUrl);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						// A 10 second connect timeout bounds how long the thread can wait to
						// connect.
						urlConnection.setConnectTimeout(10000);
						try {
							InputStream in = new BufferedInputStream(urlConnection.getInputStream());
							char[] cbuf = new char[65536];
							StringBuilder out = new StringBuilder();
							// Decodes the response body as windows-1251 and reads it to the end in
							// chunks of up to 65536 chars.
							Reader reader = new InputStreamReader(in, "windows-1251");
							int len = 0;
							do {
								len = reader.read(cbuf, 0, cbuf.length);
								if (len > 0)
									out.append(cbuf, 0, len);
							} while (len >= 0);
							out.toString();
						} finally {
							// Disconnects in finally so the connection is released even when
							// reading throws. Any exception is then swallowed by the outer catch.
							urlConnection.disconnect();
						}
					} catch (Exception e) {

					}
				}
			}).start();
		}

	}

	/**
	 * The order matters: buttons are polled before the objects and penguin are drawn, so flags set
	 * here are seen by them in the same frame. Popups come last so they paint over the scene.
	 */
	@Override
	public void Draw(GL10 gl) {

		// With sound on, the menu track fon is paused and the room track bg is restarted from 0
		// whenever it is not playing; with sound off, bg is paused.
		if (onSound) {
			if (fon.isPlaying())
				fon.pause();
			if (!bg.isPlaying()) {
				bg.seekTo(0);
				bg.start();
			}
		} else {
			if (bg.isPlaying())
				bg.pause();
		}

		// The popup kind is recomputed every frame while the level shows as completed. Clearing it
		// here after a replay lets the next finish pick afresh.
		if (!showPopup) {
			popupLevelNew = false;
			popupLevelNext = false;
			popupLevelFin = false;
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, bgTex[nroom - 1]);
		bgRoom1.Draw(gl, 0, 0);

		// **** top bar buttons, only while no path is drawn and no popup is shown ****
		if (!mPath.onCP[0] && !showPopup) {
			// The start, restart and pause flags stay set only until they are cleared further down
			// in this frame, so only objects drawn in between see them.
			if (Restart.procTouth())
				onRestartP = true;
			if (Pause.procTouth())
				onPauseP = true;
			// The tutorial has no start action.
			if (nlevel > 0) {
				if (Play.procTouth() || PlayP.procTouth())
					onStartP = true;
			}
			bSound.procTouth();
		}
		// ****************************************************************************

		Play.Draw(gl);
		// Sound, restart and pause sit in a row at y 20, 86 pixels apart.
		bSound.Draw(gl, 758, 20);
		Restart.Draw(gl, 844, 20);
		Pause.Draw(gl, 930, 20);

		// ------------- level objects draw start --------------------
		for (int i = 0; i < arr.size(); i++) {
			arr.get(i).Draw(gl);
		}
		// -------------- level objects draw complete ----------------

		// ------------- Help -------------------------

		if (nroom == 1 && nlevel == 1) {

			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[4]);
			HelpTex[4].Draw(gl, 670, 340);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[5]);
			HelpTex[5].Draw(gl, 5, 480);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[6]);
			HelpTex[6].Draw(gl, 300, 400);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[7]);
			HelpTex[7].Draw(gl, 270, 50);

		}

		if (nroom == 1 && nlevel == 4) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[2]);
			HelpTex[2].Draw(gl, 170, 80);
		}
		if (nroom == 2 && nlevel == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[0]);
			HelpTex[0].Draw(gl, 370, 50);
		}
		if (nroom == 3 && nlevel == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[9]);
			HelpTex[9].Draw(gl, 265, 70);
		}
		if (nroom == 4 && nlevel == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[1]);
			HelpTex[1].Draw(gl, 370, 50);
		}
		if (nroom == 5 && nlevel == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[3]);
			HelpTex[3].Draw(gl, 345, 35);
		}
		if (nroom == 6 && nlevel == 1) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, helptextTex[8]);
			HelpTex[8].Draw(gl, 265, 20);
		}

		// ------------------------------------------------------

		// ----------Penguin move----------------------------
		if (!startP && !showPopup && nlevel > 0)
			mPath.procTouth();
		mPath.Draw(gl);

		// ---------Hand & Skip Draw--------------------------
		if (nroom == 1 && nlevel == 0) {

			gl.glBindTexture(GL10.GL_TEXTURE_2D, handTex[0]);
			mHand.Draw(gl);

			Skip.Draw(gl, 820, 480);
			if (Skip.procTouth())
				getSceneSetter().setScene(new Room(mContext, nroom, nlevel + 1));
		}

		// Drawn after the path so the penguin appears on top of it.
		Penguin.Draw(gl);

		// ---------Header Text-Draw-----------------------------
		if (nlevel > 0) {

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[TEX_GAMETEXT_LEVEL]);
			GameTextLevel.Draw(gl, 20, 20);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[nroom]);
			GameText.Draw(gl, 83, 20);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[TEX_GAMETEXT_DASH]);
			GameText.Draw(gl, 104, 20);

			// Single-digit levels use one glyph at x 127. Longer numbers go to drawText, which
			// writes right to left from x 150: for 12, '2' at 150 and '1' at 129.
			if (nlevel < 10) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[nlevel]);
				GameText.Draw(gl, 127, 20);
			} else
				drawText(gl, 150, 20, nlevel);

		}
		// *****************************************

		if (onRestartP) {
			onRestartP = false;
			onPauseP = false;
		}
		if (onStartP) {
			onStartP = false;
			onPauseP = false;
		}

		if (Penguin.finish && nlevel == 0)
			getSceneSetter().setScene(
					new Room(mContext, nroom, nlevel + 1));

		//----------Show specials & stats dialog-------------

		if (Penguin.finish && nlevel > 0 && ((nlevel % 5 == 0)) && !sDialog) {
			sDialog = true;
			showSpecAndStat();

		} else if (Penguin.finish && nlevel > 0 && !sDialog && !rateit) {

			// The rating bonus applies only on a full collection of a level not yet marked done.
			// This check runs before doneRoomLevel is set below in the same frame. Example: Rate
			// 95 with PlusRate 10 becomes 100, not 105.
			rateit = true;

			if (Penguin.collect == N_COLLECT && !doneRoomLevel[nroom - 1][nlevel - 1] && (Rate + PlusRate) <= 100)
				Rate += PlusRate;
			else if (Penguin.collect == N_COLLECT && !doneRoomLevel[nroom - 1][nlevel - 1] && (Rate + PlusRate) > 100)
				Rate = 100;

			// A full-screen ad request on levels divisible by 3 that reach this branch, such as 3,
			// 6, 9 and 12, when the ad flag allows it.
			if (nlevel % 3 == 0) // show flurry ads
				if(AdvtModuleParameters.needToShowAds)
					FlurryAgent.getAd(Main.mActivity, "space_blockade", HungryPenguinActivity.mLayout, FlurryAdSize.FULLSCREEN, 0);
		}

		// The failure sound plays only on the first frame, because showPopup becomes true right
		// after.
		if (Penguin.finish && Penguin.collect < N_COLLECT && nlevel > 0) {

			if (!showPopup)
				mSound.playSound(Sound.SOUND_LF);
			showPopup = true;
			LevelFailed(gl);
		} else if (Penguin.finish && Penguin.collect == N_COLLECT && nlevel > 0) {

			// Reset before the sums below, since this block runs again every frame while the popup
			// is shown.
			nlamp = 0;
			mlevel = 0;
			if (!doneRoomLevel[nroom - 1][nlevel - 1])
				doneRoomLevel[nroom - 1][nlevel - 1] = true;
			// Keeps the best lamp count ever reached on this level.
			if (openLamp[nroom - 1][nlevel - 1] < Penguin.lamp)
				openLamp[nroom - 1][nlevel - 1] = Penguin.lamp;
			// nlevel used as a 0-based index is the next level, so this unlocks it unless this is
			// the last level.
			if (nlevel < N_LEVEL && !openRoomLevel[nroom - 1][nlevel])
				openRoomLevel[nroom - 1][nlevel] = true;

			// Example: lamps of 3, 2 and 0 recorded for the room's first three levels give nlamp
			// 5.
			for (int i = 0; i < N_LEVEL; i++)
				nlamp += openLamp[nroom - 1][i];
			for (int i = 0; i < N_LEVEL; i++)
				if (doneRoomLevel[nroom - 1][i])
					mlevel++;

			// The last level of a room with too few lamps, or of the last room, shows the final
			// popup. If enough lamps are collected before the last room, the next room's first
			// level is unlocked with the new-room popup. Otherwise the normal popup is shown.
			if ((nlevel == N_LEVEL && nlamp < N_LAMP_NEXTROOM) || (nlevel == N_LEVEL && nroom == N_ROOM))
				popupLevelFin = true;
			else if (nlamp >= N_LAMP_NEXTROOM && nroom < N_ROOM) {
				// On later frames the room is already unlocked. The !popupLevelNew test keeps the
				// new-room popup from switching to the normal one.
				if (!openRoomLevel[nroom][0]) {
					openRoomLevel[nroom][0] = true;
					popupLevelNew = true;
				} else if (openRoomLevel[nroom][0] && !popupLevelNew)
					popupLevelNext = true;
			} else
				popupLevelNext = true;

			if (!save) {
				((HungryPenguinActivity) mActivity).SaveGame();
				save = true;
			}

			if (!showPopup)
				mSound.playSound(Sound.SOUND_LC);
			showPopup = true;

			if (popupLevelNew)
				LevelCompletedNew(gl);
			if (popupLevelNext)
				LevelCompleted(gl);
			if (popupLevelFin)
				LevelCompletedFin(gl);

		}
		// Pause is drawn last so it covers everything, and it sets showPopup to block other input.
		if (onPauseP) {
			showPopup = true;
			Pause(gl);
		}
	}

	/**
	 * Draws the pause panel and then polls its buttons. Restart sets onRestartP, and the next Draw
	 * clears it together with onPauseP after objects have seen it.
	 */
	public void Pause(GL10 gl) {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PAUSE]);
		LPause.Draw(gl, 430, 70);
		PopupResume.Draw(gl, 230, 170);
		PopupRLevel.Draw(gl, 510, 220);
		PopupSLevel.Draw(gl, 200, 310);
		PopupMenu.Draw(gl, 465, 395);
		PopupSound.Draw(gl, 690, 370);

		if (PopupResume.procTouth()) {
			onPauseP = false;
			showPopup = false;
		}
		if (PopupRLevel.procTouth()) {
			onRestartP = true;
			showPopup = false;
		}
		if (PopupSLevel.procTouth()) {
			getSceneSetter().setScene(new MainLevel(mContext, nroom));
		}
		if (PopupMenu.procTouth()) {
			getSceneSetter().setScene(new Main(mContext));
			// Returning to the main menu may also show an interstitial ad, if both static flags
			// allow it.
			if (HungryPenguinActivity.firstLaunchAppActivated && AdvtModuleParameters.needToShowAds)
				HungryPenguinActivity.cb.showInterstitial();
		}

		PopupSound.procTouth();

	}

	/**
	 * Replay sets Penguin.restart and clears the popup and both once-per-finish guards, so the
	 * next finish is handled as new. Menu returns to the room's level list.
	 */
	public void LevelFailed(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LEVELFAILED]);
		LFailed.Draw(gl, 269, 70);
		PopupMenu.Draw(gl, 270, 400);
		PopupReplay.Draw(gl, 530, 400);

		if (PopupReplay.procTouth()) {
			Penguin.restart = true;
			showPopup = false;
			rateit = false;
			sDialog = false;
		}
		if (PopupMenu.procTouth())
			getSceneSetter().setScene(new MainLevel(mContext, nroom));

	}

	public void LevelCompleted(GL10 gl) {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LEVELCOMPLETED]);
		LCompleted.Draw(gl, 269, 70);

		// Lights one more lamp every 700 ms, up to Penguin.lamp, with a sound each time. Example
		// for 2 lamps: the first frame starts the timer, one lamp lights at 700 ms and two at 1400
		// ms.
		if(startTime == 0)
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		if(ilamp < Penguin.lamp && (stopTime - startTime) >= 700 ) {
			ilamp++;
			mSound.playSound(Sound.SOUND_LC_LAMP);
			startTime = stopTime;
		}

		// Lit lamps first, then unlit slots up to N_LAMP, at x 430, 485 and 540.
		for (int i = 0; i < ilamp; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_1]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}
		for (int i = ilamp; i < N_LAMP; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_0]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}

		PopupMail.Draw(gl, 335, 270);
		PopupFb.Draw(gl, 465, 270);
		PopupTw.Draw(gl, 595, 270);
		PopupMenu.Draw(gl, 164, 400);
		PopupReplay.Draw(gl, 385, 400);
		PopupNext.Draw(gl, 660, 400);
		if (PopupFb.procTouth()) {
			// The dialog is created on the UI thread through runOnUiThread, because Android views
			// may only be created there and Draw does not run there.
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=fbapps&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}

		if (PopupTw.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=tw&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}
		if (PopupMail.procTouth()) {

			mContext.runOnUiThread(new Runnable() {
				public void run() {
					// Opens a share chooser through ACTION_SEND with a subject and a text naming
					// the level and room; the recipient list holds one empty string.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feed The Penguin");
					emailIntent
							.putExtra(android.content.Intent.EXTRA_TEXT, "I’m playing Feed The Penguin.\nI passed "
																			+ String.valueOf(nlevel) + " in the Room " + String.valueOf(nroom)
																			+ "\nIt’s adorable!\n" + "Find Feed The Penguin on Google Play:\n"
																			+ "https://play.google.com/store/apps/developer?id=Example+Studio");
					mContext.startActivity(emailIntent);
				}
			});

		}

		// Also resets the lamp animation so it plays again after the replay.
		if (PopupReplay.procTouth()) {
			Penguin.restart = true;
			showPopup = false;
			ilamp = 0;
			startTime = 0;
			rateit = false;
			sDialog = false;
		}
		if (PopupMenu.procTouth())
			getSceneSetter().setScene(new MainLevel(mContext, nroom));
		// Next opens the following level, or level 1 of the next room after the last level. At the
		// last level of the last room it does nothing.
		if (PopupNext.procTouth())
			if (nlevel < N_LEVEL) {
				getSceneSetter().setScene(new Room(mContext, nroom, nlevel + 1));
			} else if (nroom < N_ROOM)
				getSceneSetter().setScene(new Room(mContext, nroom + 1, 1));

	}

	/**
	 * Same as LevelCompleted except for the new-room banner, the share buttons stacked on the
	 * left, and Next opening MainDoor instead of a level.
	 */
	public void LevelCompletedNew(GL10 gl) {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LEVELCOMPLETED]);
		LCompleted.Draw(gl, 295, 70);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_NEWROOM]);
		PNewroom.Draw(gl, 295, 270);

		if(startTime == 0)
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		if(ilamp < Penguin.lamp && (stopTime - startTime) >= 700 ) {
			ilamp++;
			mSound.playSound(Sound.SOUND_LC_LAMP);
			startTime = stopTime;
		}

		for (int i = 0; i < ilamp; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_1]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}

		for (int i = ilamp; i < N_LAMP; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_0]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}

		PopupMail.Draw(gl, 170, 100);
		PopupFb.Draw(gl, 170, 200);
		PopupTw.Draw(gl, 170, 300);

		PopupMenu.Draw(gl, 164, 400);
		PopupReplay.Draw(gl, 385, 400);
		PopupNext.Draw(gl, 660, 400);


		if (PopupFb.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=fbapps&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}

		if (PopupTw.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=tw&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}
		if (PopupMail.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feed The Penguin");
					emailIntent
							.putExtra(android.content.Intent.EXTRA_TEXT, "I’m playing Feed The Penguin.\nI passed "
																			+ String.valueOf(nlevel) + " in the Room " + String.valueOf(nroom)
																			+ "\nIt’s adorable!\n" + "Find Feed The Penguin on Google Play:\n"
																			+ "https://play.google.com/store/apps/developer?id=Example+Studio");
					mContext.startActivity(emailIntent);
				}
			});
		}
		if (PopupReplay.procTouth()) {
			Penguin.restart = true;
			showPopup = false;
			ilamp = 0;
			startTime = 0;
			rateit = false;
			sDialog = false;
		}
		if (PopupMenu.procTouth()) {
			getSceneSetter().setScene(new MainLevel(mContext, nroom));
		}

		if (PopupNext.procTouth()) {
			getSceneSetter().setScene(new MainDoor(mContext));
		}
	}

	/**
	 * Same lamp animation and share buttons as LevelCompleted, but there is no Next button, only
	 * Menu and Replay.
	 */
	public void LevelCompletedFin(GL10 gl) {

		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_PLATE]);
		Popup.Draw(gl, 134, 45);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LEVELCOMPLETED]);
		LCompleted.Draw(gl, 269, 70);

		if(startTime == 0)
			startTime = System.currentTimeMillis();
		stopTime = System.currentTimeMillis();
		if(ilamp < Penguin.lamp && (stopTime - startTime) >= 700 ) {
			ilamp++;
			mSound.playSound(Sound.SOUND_LC_LAMP);
			startTime = stopTime;
		}

		for (int i = 0; i < ilamp; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_1]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}

		for (int i = ilamp; i < N_LAMP; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, popupTex[TEX_POPUP_LAMP_0]);
			PLamp.Draw(gl, 430 + i * 55, 180);
		}

		PopupMail.Draw(gl, 335, 270);
		PopupFb.Draw(gl, 465, 270);
		PopupTw.Draw(gl, 595, 270);

		PopupMenu.Draw(gl, 250, 400);
		PopupReplay.Draw(gl, 525, 400);
		if (PopupFb.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=fbapps&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}

		if (PopupTw.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					webViewDialog = new WebViewDialog(mContext, "http://www.studio.example/r.php?s=tw&n=4&p=31");
					webViewDialog.setListener(new WebViewListener() {
						@Override
						public void onWebViewShow() {
							if(onSound)
								resumeSound = true;
							onSound = false;
						}

						@Override
						public void onWebViewDismiss() {
							if(resumeSound) {
								onSound = true;
								resumeSound = false;
							}
						}
					});
					webViewDialog.show();
				}
			});
		}
		if (PopupMail.procTouth()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/html");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feed The Penguin");
					emailIntent
							.putExtra(android.content.Intent.EXTRA_TEXT, "I’m playing Feed The Penguin.\nI passed "
																			+ String.valueOf(nlevel) + " in the Room " + String.valueOf(nroom)
																			+ "\nIt’s adorable!\n" + "Find Feed The Penguin on Google Play:\n"
																			+ "https://play.google.com/store/apps/developer?id=Example+Studio");
					mContext.startActivity(emailIntent);
				}
			});
		}
		if (PopupReplay.procTouth()) {
			Penguin.restart = true;
			showPopup = false;
			ilamp = 0;
			startTime = 0;
			rateit = false;
			sDialog = false;
		}
		if (PopupMenu.procTouth())
			getSceneSetter().setScene(new MainLevel(mContext, nroom));

	}

	/**
	 * Draws the decimal digits of m right to left, starting at x and stepping 21 pixels left.
	 * Example: 25 draws '5' at x and '2' at x - 21. Zero draws one '0'; negative numbers draw
	 * nothing.
	 */
	public void drawText(GL10 gl, int x, int y, int m) {

		if (m == 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[m]);
			GameText.Draw(gl, x, y);
		}
		while (m > 0) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, gametextTex[m % 10]);
			GameText.Draw(gl, x, y);
			m = m / 10;
			x = x - 21;

		}
	}

	/**
	 * Returns null until setSceneSetter is called, and every scene change in this class goes
	 * through it.
	 */
	public ISceneSetter getSceneSetter() {
		return this.mSceneSetter;
	}

	public void setSceneSetter(ISceneSetter pSceneSetter) {
		this.mSceneSetter = pSceneSetter;
	}

	/**
	 * Back opens the pause popup only when no other popup is showing.
	 */
	@Override
	public void onBackPressed() {
		if(!showPopup)
			onPauseP = true;
	}

	/**
	 * Builds two button sets from asset bitmaps: one for the specials dialog with cancel,
	 * never-show-again and OK, and one for the stats dialog with cancel and OK placed lower. A
	 * random 50/50 choice picks which dialog opens.
	 */
	private void showSpecAndStat() {
		Bitmap bg[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/reklama_bg_1.png", 1024, 600, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/reklama_bg_2.png", 1024, 600, 1, 1) };
		int[] posBg = { 0, 0 };
		Bitmap cancel[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_0.png", 336, 103, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_1.png", 336, 103, 1, 1) };
		int[] posCancel = { 226, 358 };
		Bitmap neverShowAgain[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/never_0.png", 468, 96, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/never_1.png", 468, 96, 1, 1) };
		int[] posNeverShowAgain = { 278, 456 };
		Bitmap OK[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_0.png", 237, 103, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_1.png", 237, 103, 1, 1) };
		int[] posOK = { 562, 358 };

		final AdvtButtonInfo[] inf = { new AdvtButtonInfo(bg, posBg, AdvtButtonType.BACKGROUND),
				new AdvtButtonInfo(cancel, posCancel, AdvtButtonType.CANCEL),
				new AdvtButtonInfo(neverShowAgain, posNeverShowAgain, AdvtButtonType.NEVERSHOWAGAIN),
				new AdvtButtonInfo(OK, posOK, AdvtButtonType.OK) };

		Bitmap cancelStats[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_0.png", 336, 103, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/cancel_1.png", 336, 103, 1, 1) };
		int[] posCancelStats = { 227, 434 };

		Bitmap OKStats[] = {
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_0.png", 237, 103, 1, 1),
				AdvtButtonInfo.BitmapsBuilder.createBitmapFromAssets("advt/ok_1.png", 237, 103, 1, 1) };
		int[] posOKStats = { 563, 434 };

		final AdvtButtonInfo[] infStats = { new AdvtButtonInfo(bg, posBg, AdvtButtonType.BACKGROUND),
				new AdvtButtonInfo(cancelStats, posCancelStats, AdvtButtonType.CANCEL),
				new AdvtButtonInfo(OKStats, posOKStats, AdvtButtonType.OK) };

		Random rv = new Random();

		if (rv.nextInt(2) == 0) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DisplayMetrics metrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					TextInfo mTextInfo = new TextInfo();
					// The font grows with screen width: 1024 pixels gives 22 here and 24 in the
					// stats dialog, and 2048 gives 26 and 30. Padding is 20% of the height; text
					// width is 50% of the width here and 70% there.
					mTextInfo.fontSize = 4 * metrics.widthPixels / 1024 + 18;
					mTextInfo.fontColor = Color.WHITE;
					mTextInfo.paddingTop = (int) (0.2f * metrics.heightPixels);
					mTextInfo.width = (int) (0.5f * metrics.widthPixels);

					// The completion callback does nothing, so closing the dialog has no effect on
					// the room's state.
					AdvtSpecDialog spec = new AdvtSpecDialog(inf, new IAdvtCallback() {

						@Override
						public void completedAdvtDialogWork() {
						}
					}, mTextInfo);

					spec.show();
				}
			});
		}
		else {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DisplayMetrics metrics = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					TextInfo mTextInfo = new TextInfo();
					mTextInfo.fontSize = 6 * metrics.widthPixels / 1024 + 18;
					mTextInfo.fontColor = Color.WHITE;
					mTextInfo.paddingTop = (int) (0.2f * metrics.heightPixels);
					mTextInfo.width = (int) (0.7f * metrics.widthPixels);
					AdvtStatsDialog stat = new AdvtStatsDialog(infStats, new IAdvtCallback() {

						@Override
						public void completedAdvtDialogWork() {
						}
					}, mTextInfo);
					stat.show();
				}
			});
		}

	}

}
