/*
 * Renders the game with OpenGL ES 1.0 and holds the current scene. onSurfaceCreated registers
 * sound effects, creates two looping music players, sets GL state, uploads the logo and splash
 * images, and reserves texture names for everything else. onResourcesCreated then uploads those
 * remaining images one batch per call, moving the pro counter from 0 to 11, so the caller has to
 * call it repeatedly on the GL thread. onSurfaceChanged fits a 1024x600 virtual canvas into the
 * window and stores the viewport box. onDrawFrame uses that box to clear, onTouchEvent uses it to
 * map touches into scene units, and both hand their work to the scene given to setScene.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer, IMyDraw, ISceneSetter {

	/**
	 * Source of the asset manager for loadTexture and the context for the sound pool and both
	 * MediaPlayer instances.
	 */
	Activity mContext;
	/**
	 * Full surface size in pixels, set by onSurfaceChanged; onDrawFrame uses it to clear the whole
	 * surface, including the bars outside the viewport box.
	 */
	public int WinW;
	public int WinH;
	
	/**
	 * Virtual canvas size: gluOrtho2D maps this 1024x600 space onto the viewport box, so every
	 * scene draws in these units whatever the real screen size.
	 */
	public final int WinWconst = 1024;
	public final int WinHconst = 600;

	/**
	 * Static, so a player outlives a renderer instance; onSurfaceCreated releases any previous
	 * player before creating a new one, and both are created looping at half volume but not
	 * started here.
	 */
	public static MediaPlayer fon;
	public static MediaPlayer bg;

	/**
	 * Static flags shared across the process; the constructor resets all four to false, because
	 * statics keep their values when a new renderer is built.
	 */
	public static boolean startP = false, onStartP = false, onRestartP = false,
			onPauseP = false;
	public static boolean onSound = true;

	public static boolean resumeSound = false;
	
	/**
	 * Viewport box in surface pixels, written by onSurfaceChanged. The box is centred, so svY is
	 * both the gap below it, as glViewport counts, and the gap above it, as touch coordinates
	 * count; onTouchEvent relies on this.
	 */
	public int svX;
	public int svY;
	public int svW;
	public int svH;
	
	public static boolean removeAdsOn = false;

	/**
	 * Loading stage for onResourcesCreated: 0 means nothing has run yet, and each call advances it
	 * by one up to 11, after which no branch matches and further calls do nothing.
	 */
	public int pro = 0;

	/**
	 * Last touch written by onTouchEvent for scenes to poll: the action code (pointer down and up
	 * are folded into 0 and 1) and the position in 1024x600 scene units.
	 */
	public static int touthAction;
	public static float touthX, touthY;

	/**
	 * Mutable 2D point used only by the geometry helpers below; the helpers return new instances
	 * and leave their arguments unchanged.
	 */
	class Point {
		float x, y;

		public Point(float xM, float yM) {
			x = xM;
			y = yM;
		}
	}

	/**
	 * Returns the foot of the perpendicular from C onto line AB. F is C shifted along AB rotated
	 * by 90 degrees, and k2 is where line CF crosses AB. Example: A=(0,0), B=(10,0), C=(3,4) gives
	 * F=(3,14), k2=-40/100=-0.4, D=(3,0). A and B must differ; otherwise the denominator is zero
	 * and D is NaN.
	 */
	Point Perpendicular(Point A, Point B, Point C) {
		Point D = new Point(0.0f, 0.0f);
		Point F = new Point(0.0f, 0.0f);
		F.x = C.x - (B.y - A.y);
		F.y = C.y + (B.x - A.x);
		// The numerator and denominator are float expressions, so the division happens in float
		// before it is widened to double.
		double k2 = ((C.x - A.x) * (B.y - A.y) - (B.x - A.x) * (C.y - A.y))
				/ ((B.x - A.x) * (F.y - C.y) - (F.x - C.x) * (B.y - A.y));
		D.x = (float) ((F.x - C.x) * k2 + C.x);
		D.y = (float) ((F.y - C.y) * k2 + C.y);
		return D;
	}

	/**
	 * Euclidean distance between A and B, for example (0,0) to (3,4) gives 5.
	 */
	float Dlina(Point A, Point B) {
		return (float) Math.sqrt((A.x - B.x) * (A.x - B.x) + (A.y - B.y)
				* (A.y - B.y));
	}

	/**
	 * Rotates A about the origin by angle degrees. With y pointing down, as the scene's ortho
	 * projection sets it, a positive angle turns counter-clockwise on screen: (1,0) at 90 becomes
	 * (0,-1), which is straight up.
	 */
	Point Rotate(Point A, float angle) {
		Point D = new Point(0.0f, 0.0f);
		float cos = (float) Math.cos(angle * Math.PI / 180);
		float sin = (float) Math.sin(angle * Math.PI / 180);
		D.x = A.x * cos + A.y * sin;
		D.y = -A.x * sin + A.y * cos;
		return D;
	}

	/**
	 * Only stores the activity and resets the statics and the stage counter; no GL work happens
	 * here because there is no GL context until onSurfaceCreated.
	 */
	public GameRenderer(Activity context) {
		mContext = context;
		
		startP = false;
		onStartP = false;
		onRestartP = false;
		onPauseP = false;

		pro = 0;
	}

	/**
	 * Runs on the GL thread each time a surface and context are created. It rebuilds the sound
	 * effects, the music players, the GL state and every texture name, so the loading stages in
	 * onResourcesCreated need pro back at 0 to refill them.
	 */
	@SuppressWarnings("unused")
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A new Sound replaces the static one on each surface creation; each addSound call binds a
		// Sound id constant to a raw resource, and playback elsewhere goes through those ids.
		mSound = new Sound();
		mSound.initSounds(mContext);
		mSound.addSound(Sound.SOUND_BUTTON, R.raw.button_click);
		mSound.addSound(Sound.SOUND_LAMP, R.raw.lamp);
		mSound.addSound(Sound.SOUND_LC_LAMP, R.raw.level_complete_lamp);
		mSound.addSound(Sound.SOUND_EAT, R.raw.eat);
		mSound.addSound(Sound.SOUND_LC, R.raw.level_complete);
		mSound.addSound(Sound.SOUND_LF, R.raw.level_failed);
		mSound.addSound(Sound.SOUND_BOOK, R.raw.book);
		mSound.addSound(Sound.SOUND_COCKROACH, R.raw.cockroach);
		mSound.addSound(Sound.SOUND_PLATE, R.raw.fork_knife);
		mSound.addSound(Sound.SOUND_TEAPOT, R.raw.kettle_new);
		mSound.addSound(Sound.SOUND_FRAME, R.raw.picture);
		mSound.addSound(Sound.SOUND_PILLOW, R.raw.snore_zzz);
		mSound.addSound(Sound.SOUND_SOAP, R.raw.soap);
		mSound.addSound(Sound.SOUND_SOCK, R.raw.sock);
		mSound.addSound(Sound.SOUND_SPIDER, R.raw.spider_attack);
		mSound.addSound(Sound.SOUND_TOWEL, R.raw.towel_new);
		mSound.addSound(Sound.SOUND_UMBRELLA, R.raw.umbrella);
		mSound.addSound(Sound.SOUND_GLOVE, R.raw.wisp);
		mSound.addSound(Sound.SOUND_OUTLET, R.raw.zap);
		mSound.addSound(Sound.SOUND_BOOT, R.raw.boot);
		
		// Releasing before reassigning matters when the surface is recreated in the same process;
		// otherwise the old players would keep their media resources with no reference left to
		// free them.
		if (fon != null) fon.release();
		if (bg != null) bg.release();
		fon = MediaPlayer.create(mContext, R.raw.background);
		fon.setLooping(true);
		fon.setVolume(0.5f, 0.5f);
		bg = MediaPlayer.create(mContext, R.raw.background_game);
		bg.setLooping(true);
		bg.setVolume(0.5f, 0.5f);

		// Scissor testing is on so that glClear in onDrawFrame can be confined first to the whole
		// surface and then to the viewport box.
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glDisable(GL10.GL_DITHER); // Turn color dithering off.
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Standard alpha blending, so the transparent parts of PNG sprites show what was drawn
		// beneath them.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The logo and splash images are uploaded here right away, unlike the rest, so they can be
		// shown while onResourcesCreated works through its stages.
		splashTex = new int[COUNT_SPLASH_TEX];
		gl.glGenTextures(COUNT_SPLASH_TEX, splashTex, 0);
		logoTex = new int[COUNT_LOGO_TEX];
		gl.glGenTextures(COUNT_LOGO_TEX, logoTex, 0);
		// load logo
		loadTexture(gl, logoTex[0], "gfx/logo.jpg", 1024, 600);
		// load splash
		for (int i = 1; i <= 12; i++) {
			// Preloader frames 1 to 12 go into slots 0 to 11, with TEX_SPLASH_PREOLADER as the
			// first frame; slots 12 and 13 are the background and title, which matches
			// COUNT_SPLASH_TEX of 14.
			loadTexture(gl, splashTex[i - 1], "gfx/splash/preloader/preloader_"
					+ String.valueOf(i) + ".png", 400, 40);
		}
		loadTexture(gl, splashTex[TEX_SPLASH_BG], "gfx/splash/bg.jpg", 1024,
				600);
		loadTexture(gl, splashTex[TEX_SPLASH_TITLE], "gfx/splash/title.png",
				428, 240);

		// allocate texture ids for the remaining resources (loaded in stages)
		textureIDs = new int[COUNT_TEX];
		// Each array is sized by its COUNT constant; its slots get GL names below but no image
		// until the matching stage of onResourcesCreated uploads one.
		pathTex = new int[COUNT_PATH_TEX];
		penguinTex = new int[COUNT_PENGUIN_TEX];
		lampTex = new int[COUNT_LAMP_TEX];
		spiderTex = new int[COUNT_SPIDER_TEX];
		outletTex = new int[COUNT_OUTLET_TEX];
		umbrellaTex = new int[COUNT_UMBRELLA_TEX];
		pillowTex = new int[COUNT_PILLOW_TEX];
		soapTex = new int[COUNT_SOAP_TEX];
		sockTex = new int[COUNT_SOCK_TEX];
		towelTex = new int[COUNT_TOWEL_TEX];
		teapotTex = new int[COUNT_TEAPOT_TEX];
		cockroachTex = new int[COUNT_COCKROACH_TEX];
		bookTex = new int[COUNT_BOOK_TEX];
		explosionTex = new int[COUNT_EXPLOSION_TEX];
		frameTex = new int[COUNT_FRAME_TEX];
		gloveTex = new int[COUNT_GLOVE_TEX];
		shoeTex = new int[COUNT_SHOE_TEX];
		plateTex = new int[COUNT_PLATE_TEX];
		candyTex = new int[COUNT_CANDY_TEX];
		icecreamTex = new int[COUNT_ICECREAM_TEX];
		fishTex = new int[COUNT_FISH_TEX];
		sausageTex = new int[COUNT_SAUSAGE_TEX];
		strawberryTex = new int[COUNT_STRAWBERRY_TEX];
		cookieTex = new int[COUNT_COOKIE_TEX];
		bgTex = new int[COUNT_BG_TEX];
		bgMainTex = new int[COUNT_MAINBG_TEX];
		doorTex = new int[COUNT_DOOR_TEX];
		levelTex = new int[COUNT_LEVEL_TEX];
		levelnumbersTex = new int[COUNT_LEVELNUMBERS_TEX];
		levelpackTex = new int[COUNT_LEVELPACK_TEX];
		levelelemTex = new int[COUNT_LEVELELEM_TEX];
		gametextTex = new int[COUNT_GAMETEXT_TEX];
		mainTex = new int[COUNT_MAIN_TEX];
		popupTex = new int[COUNT_POPUP_TEX];
		pnumberTex = new int[COUNT_PNUMBER_TEX];
		maindoorTex = new int[COUNT_MAINDOOR_TEX];
		helptextTex = new int[COUNT_HELPTEXT_TEX];
		handTex = new int[COUNT_HAND_TEX];

		// glGenTextures fills each array with fresh names. These are valid only in the current
		// context, which is why this runs again on every surface creation.
		gl.glGenTextures(COUNT_TEX, textureIDs, 0);
		gl.glGenTextures(COUNT_PATH_TEX, pathTex, 0);
		gl.glGenTextures(COUNT_PENGUIN_TEX, penguinTex, 0);
		gl.glGenTextures(COUNT_LAMP_TEX, lampTex, 0);
		gl.glGenTextures(COUNT_SPIDER_TEX, spiderTex, 0);
		gl.glGenTextures(COUNT_OUTLET_TEX, outletTex, 0);
		gl.glGenTextures(COUNT_UMBRELLA_TEX, umbrellaTex, 0);
		gl.glGenTextures(COUNT_PILLOW_TEX, pillowTex, 0);
		gl.glGenTextures(COUNT_SOAP_TEX, soapTex, 0);
		gl.glGenTextures(COUNT_SOCK_TEX, sockTex, 0);
		gl.glGenTextures(COUNT_TOWEL_TEX, towelTex, 0);
		gl.glGenTextures(COUNT_TEAPOT_TEX, teapotTex, 0);
		gl.glGenTextures(COUNT_COCKROACH_TEX, cockroachTex, 0);
		gl.glGenTextures(COUNT_BOOK_TEX, bookTex, 0);
		gl.glGenTextures(COUNT_EXPLOSION_TEX, explosionTex, 0);
		gl.glGenTextures(COUNT_FRAME_TEX, frameTex, 0);
		gl.glGenTextures(COUNT_GLOVE_TEX, gloveTex, 0);
		gl.glGenTextures(COUNT_SHOE_TEX, shoeTex, 0);
		gl.glGenTextures(COUNT_PLATE_TEX, plateTex, 0);
		gl.glGenTextures(COUNT_CANDY_TEX, candyTex, 0);
		gl.glGenTextures(COUNT_ICECREAM_TEX, icecreamTex, 0);
		gl.glGenTextures(COUNT_FISH_TEX, fishTex, 0);
		gl.glGenTextures(COUNT_SAUSAGE_TEX, sausageTex, 0);
		gl.glGenTextures(COUNT_STRAWBERRY_TEX, strawberryTex, 0);
		gl.glGenTextures(COUNT_COOKIE_TEX, cookieTex, 0);
		gl.glGenTextures(COUNT_BG_TEX, bgTex, 0);
		gl.glGenTextures(COUNT_MAINBG_TEX, bgMainTex, 0);
		gl.glGenTextures(COUNT_DOOR_TEX, doorTex, 0);
		gl.glGenTextures(COUNT_LEVEL_TEX, levelTex, 0);
		gl.glGenTextures(COUNT_LEVELNUMBERS_TEX, levelnumbersTex, 0);
		gl.glGenTextures(COUNT_LEVELPACK_TEX, levelpackTex, 0);
		gl.glGenTextures(COUNT_LEVELELEM_TEX, levelelemTex, 0);
		gl.glGenTextures(COUNT_GAMETEXT_TEX, gametextTex, 0);
		gl.glGenTextures(COUNT_MAIN_TEX, mainTex, 0);
		gl.glGenTextures(COUNT_POPUP_TEX, popupTex, 0);
		gl.glGenTextures(COUNT_PNUMBER_TEX, pnumberTex, 0);
		gl.glGenTextures(COUNT_MAINDOOR_TEX, maindoorTex, 0);
		gl.glGenTextures(COUNT_HELPTEXT_TEX, helptextTex, 0);
		gl.glGenTextures(COUNT_HAND_TEX, handTex, 0);
	}
    
    public static final int N_ROOM = 6;
    public static final int N_LEVEL = 20;
    
    public static final int N_LAMP_ROOM_1 = 40;
    public static final int N_LAMP_ROOM_2 = 43;
    public static final int N_LAMP_ROOM_3 = 46;
    public static final int N_LAMP_ROOM_4 = 49;
    public static final int N_LAMP_ROOM_5 = 52;

    /**
     * Each COUNT constant sizes one texture name array and must be at least one more than the
     * highest slot any stage writes; raising a loop bound without raising its count would index
     * past the array.
     */
    public static final int COUNT_MAIN_TEX = 26;
	public static final int COUNT_POPUP_TEX = 38;
	public static final int COUNT_TEX = 10;
	public static final int COUNT_PATH_TEX = 4;
	public static final int COUNT_PENGUIN_TEX = 8;
	public static final int COUNT_LAMP_TEX = 2;
	/**
	 * Two spider frames, six zzz frames and one web image: slots 0 and 1, web at 2, zzz at 3 to 8.
	 */
	public static final int COUNT_SPIDER_TEX = 2+6+1;
	public static final int COUNT_OUTLET_TEX = 3;
	public static final int COUNT_UMBRELLA_TEX = 6;
	public static final int COUNT_PILLOW_TEX = 13;
	public static final int COUNT_SOAP_TEX = 11;
	public static final int COUNT_SOCK_TEX = 9;
	public static final int COUNT_TOWEL_TEX = 10;
	public static final int COUNT_TEAPOT_TEX = 8;
	public static final int COUNT_COCKROACH_TEX = 4;
	public static final int COUNT_BOOK_TEX = 2;
	public static final int COUNT_EXPLOSION_TEX = 8;
	public static final int COUNT_FRAME_TEX = 2;
	public static final int COUNT_GLOVE_TEX = 2;
	public static final int COUNT_SHOE_TEX = 2;
	public static final int COUNT_PLATE_TEX = 3;
	public static final int COUNT_CANDY_TEX = 1;
	public static final int COUNT_ICECREAM_TEX = 1;
	public static final int COUNT_FISH_TEX = 1;
	public static final int COUNT_SAUSAGE_TEX = 1;
	public static final int COUNT_STRAWBERRY_TEX = 1;
	public static final int COUNT_COOKIE_TEX = 4;
	public static final int COUNT_BG_TEX = 6;
	public static final int COUNT_MAINBG_TEX = 3;
	public static final int COUNT_DOOR_TEX = 7;
	/**
	 * Ten level buttons with two images each: button n uses slot 2(n-1) for its _0 image and the
	 * next slot for its _1 image.
	 */
	public static final int COUNT_LEVEL_TEX = 20;
	/**
	 * Three images per digit: digit d fills slots 3d, 3d+1 and 3d+2, for example 7 uses 21, 22 and
	 * 23.
	 */
	public static final int COUNT_LEVELNUMBERS_TEX = 30;
	/**
	 * Six room number images in slots 0 to 5 plus the plate at slot 6.
	 */
	public static final int COUNT_LEVELPACK_TEX = 6+1;
	public static final int COUNT_LEVELELEM_TEX = 6;
	/**
	 * Ten digits in slots 0 to 9, then dash, the level label and point.
	 */
	public static final int COUNT_GAMETEXT_TEX = 10+1+1+1;
	public static final int COUNT_MAINDOOR_TEX = 20;
	public static final int COUNT_HELPTEXT_TEX = 10;
	public static final int COUNT_HAND_TEX = 1;
	public static final int COUNT_LOGO_TEX = 1;
	public static final int COUNT_PNUMBER_TEX = 10;
	public static final int COUNT_SPLASH_TEX = 14;
	
	/**
	 * Texture names for the main menu, filled in stage 7; most buttons come in _0 and _1 pairs
	 * from files ending in _0 and _1.
	 */
	public static int mainTex[];
	public static final int TEX_MAIN_PLAY_0 = 0;
	public static final int TEX_MAIN_PLAY_1 = 1;
	public static final int TEX_MAIN_I_0 = 2;
	public static final int TEX_MAIN_I_1 = 3;
	public static final int TEX_MAIN_X_0 = 4;
	public static final int TEX_MAIN_X_1 = 5;
	public static final int TEX_MAIN_SOUND_OFF_0 = 6;
	public static final int TEX_MAIN_SOUND_OFF_1 = 7;
	public static final int TEX_MAIN_SOUND_ON_0 = 8;
	public static final int TEX_MAIN_SOUND_ON_1 = 9;
	/**
	 * Slots 11 to 18 are filled by one loop from share_signs/1.png to 8.png, so the file numbering
	 * must follow the order of these eight constants.
	 */
	public static final int TEX_MAIN_SHARE_PLATE = 10;
	public static final int TEX_MAIN_SHARE_ANDROID_0 = 11;
	public static final int TEX_MAIN_SHARE_ANDROID_1 = 12;
	public static final int TEX_MAIN_SHARE_FB_0 = 13;
	public static final int TEX_MAIN_SHARE_FB_1 = 14;
	public static final int TEX_MAIN_SHARE_TW_0 = 15;
	public static final int TEX_MAIN_SHARE_TW_1 = 16;
	public static final int TEX_MAIN_SHARE_MAIL_0 = 17;
	public static final int TEX_MAIN_SHARE_MAIL_1 = 18;
	/**
	 * The same quit yes and no images are uploaded again into popupTex in stage 10, as separate GL
	 * names in a separate array.
	 */
	public static final int TEX_MAIN_POPUP_YES_0 = 19;
	public static final int TEX_MAIN_POPUP_YES_1 = 20;
	public static final int TEX_MAIN_POPUP_NO_0 = 21;
	public static final int TEX_MAIN_POPUP_NO_1 = 22;
	public static final int TEX_MAIN_HEYZAP = 23;
	public static final int TEX_MAIN_REMOVEADS_0 = 24;
	public static final int TEX_MAIN_REMOVEADS_1 = 25;

	/**
	 * Popup texture names, filled across stages 8, 9 and 10; a popup drawn before pro reaches 11
	 * may bind a name that has no image yet.
	 */
	public static int popupTex[];
	public static final int TEX_POPUP_PLATE = 0;
	public static final int TEX_POPUP_REPLAY_0 = 1;
	public static final int TEX_POPUP_REPLAY_1 = 2;
	public static final int TEX_POPUP_MENU_0 = 3;
	public static final int TEX_POPUP_MENU_1 = 4;
	public static final int TEX_POPUP_NEXT_0 = 5;
	public static final int TEX_POPUP_NEXT_1 = 6;
	public static final int TEX_POPUP_FB_0 = 7;
	public static final int TEX_POPUP_FB_1 = 8;
	public static final int TEX_POPUP_TW_0 = 9;
	public static final int TEX_POPUP_TW_1 = 10;
	public static final int TEX_POPUP_MAIL_0 = 11;
	public static final int TEX_POPUP_MAIL_1 = 12;
	public static final int TEX_POPUP_LAMP_0 = 13;
	public static final int TEX_POPUP_LAMP_1 = 14;
	public static final int TEX_POPUP_RESTLEVEL_0 = 15;
	public static final int TEX_POPUP_RESTLEVEL_1 = 16;
	public static final int TEX_POPUP_RESUME_0 = 17;
	public static final int TEX_POPUP_RESUME_1 = 18;
	public static final int TEX_POPUP_SELECTLEVEL_0 = 19;
	public static final int TEX_POPUP_SELECTLEVEL_1 = 20;
	public static final int TEX_POPUP_SOUND_OFF_0 = 21;
	public static final int TEX_POPUP_SOUND_OFF_1 = 22;
	public static final int TEX_POPUP_SOUND_ON_0 = 23;
	public static final int TEX_POPUP_SOUND_ON_1 = 24;
	public static final int TEX_POPUP_LEVELCOMPLETED = 25;
	public static final int TEX_POPUP_LEVELFAILED = 26;
	public static final int TEX_POPUP_PAUSE = 27;
	public static final int TEX_POPUP_QUIT = 28;
	public static final int TEX_POPUP_YES_0 = 29;
	public static final int TEX_POPUP_YES_1 = 30;
	public static final int TEX_POPUP_NO_0 = 31;
	public static final int TEX_POPUP_NO_1 = 32;
	public static final int TEX_POPUP_LOCK_TEXT = 33;
	public static final int TEX_POPUP_OK_0 = 34;
	public static final int TEX_POPUP_OK_1 = 35;
	public static final int TEX_POPUP_NEWROOM = 36;
	public static final int TEX_POPUP_COMINGSOON = 37;

	/**
	 * In-game button texture names, filled in stage 1, in _0 and _1 pairs.
	 */
	public static int textureIDs[];// 10
	public static final int TEX_PLAY_0 = 0;
	public static final int TEX_PLAY_1 = 1;
	public static final int TEX_PAUSE_0 = 2;
	public static final int TEX_PAUSE_1 = 3;
	public static final int TEX_RESTART_0 = 4;
	public static final int TEX_RESTART_1 = 5;
	public static final int TEX_SOUND_OFF_0 = 6;
	public static final int TEX_SOUND_OFF_1 = 7;
	public static final int TEX_SOUND_ON_0 = 8;
	public static final int TEX_SOUND_ON_1 = 9;
	
	/**
	 * These three index bgMainTex, not textureIDs: main menu, level pack selection and level
	 * selection backgrounds, filled in stage 3.
	 */
	public static final int TEX_BG_MAIN = 0;
	public static final int TEX_BG_MAINDOOR = 1;
	public static final int TEX_BG_MAINLEVEL = 2;
	
	/**
	 * Path marker texture names, filled first in stage 1.
	 */
	public static int pathTex[];
	public static final int TEX_PATH = 0;
	public static final int TEX_MOVING_POINT = 1;
	public static final int TEX_MOVING_RED_POINT = 2;
	public static final int TEX_STARTING_POINT = 3;

	/**
	 * Single slot, uploaded in onSurfaceCreated at 1024x600.
	 */
	public static int logoTex[];// 1

	public static int splashTex[];
	public static final int TEX_SPLASH_PREOLADER = 0;
	public static final int TEX_SPLASH_BG = 12;
	public static final int TEX_SPLASH_TITLE = 13;

	/**
	 * The stage 1 loop fills slots 0 to 6 from penguin_0 to penguin_6, so TEX_PENGUIN_JUMP is the
	 * last frame of that run; slot 7 comes from penguin_new.png.
	 */
	public static int penguinTex[];
	public static final int TEX_PENGUIN_0 = 0;
	public static final int TEX_PENGUIN_JUMP = 6;
	public static final int TEX_PENGUIN_LIE = 7;

	public static int lampTex[];
	public static final int TEX_LAMP_0 = 0;
	public static final int TEX_LAMP_1 = 1;

	/**
	 * Web at slot 2 is uploaded at 3x3 and padded to 4x4 by loadTexture; the zzz frames start at
	 * slot 3.
	 */
	public static int spiderTex[];
	public static final int TEX_SPIDER_0 = 0;
	public static final int TEX_SPIDER_1 = 1;
	public static final int TEX_SPIDER_WEB = 2;
	public static final int TEX_SPIDER_ZZZ_1 = 3;
	
	public static int outletTex[];
	public static final int TEX_OUTLET_0 = 0;
	public static final int TEX_OUTLET_1 = 1;
	public static final int TEX_OUTLET_2 = 2;
	
	public static int umbrellaTex[];
	public static final int TEX_UMBRELLA_0 = 0;
	public static final int TEX_UMBRELLA_1 = 1;
	public static final int TEX_UMBRELLA_2 = 2;

	public static int pillowTex[];
	public static final int TEX_PILLOW_0 = 0;
	/**
	 * Slot 5 holds pillow_6.png, because the stage 2 loop stores file i at slot i-1.
	 */
	public static final int TEX_PILLOW_1 = 5;

    public static int soapTex[];
    public static final int TEX_SOAP_0 = 0;
    public static final int TEX_SOAP_1 = 1;

    public static int sockTex[];
    public static final int TEX_SOCK_0 = 0;
    public static final int TEX_SOCK_1 = 1;
    
    public static int towelTex[];
    public static final int TEX_TOWEL_0 = 0;
    /**
     * Slot 2 holds towel_3.png, because the stage 2 loop stores file i at slot i-1.
     */
    public static final int TEX_TOWEL_1 = 2;

    public static int teapotTex[];// 8
    public static final int TEX_TEAPOT_0 = 0;
    
    public static int cockroachTex[];
    public static final int TEX_COCKROACH_0 = 0;

    public static int bookTex[];
    public static final int TEX_BOOK_0 = 0;

    public static int explosionTex[];
    public static final int TEX_EXPLOSION_0 = 0;
    
    public static int frameTex[];
    public static final int TEX_FRAME_0 = 0;
    
    public static int gloveTex[];
    public static final int TEX_GLOVE_0 = 0;
    
    public static int shoeTex[];
    public static final int TEX_SHOE_0 = 0;
    
    public static int plateTex[];
    public static final int TEX_PLATE_0 = 0;
    
    public static int candyTex[];
    public static final int TEX_CANDY_0 = 0;
    
    public static int icecreamTex[];
    public static final int TEX_ICECREAM_0 = 0;
    
    public static int fishTex[];
    public static final int TEX_FISH_0 = 0;
    
    public static int sausageTex[];
    public static final int TEX_SAUSAGE_0 = 0;
    
    public static int strawberryTex[];
    public static final int TEX_STRAWBERRY_0 = 0;

    public static int cookieTex[];
    public static final int TEX_COOKIE_0 = 0;
    public static final int TEX_COOKIE_1 = 1;

    /**
     * Room backgrounds, filled in stage 3 from room_1 to room_6, so TEX_BG_ROOM_n is slot n-1.
     */
    public static int bgTex[]; // 6 rooms
    public static final int TEX_BG_ROOM_1 = 0;
    public static final int TEX_BG_ROOM_2 = 1;
    public static final int TEX_BG_ROOM_3 = 2;
    public static final int TEX_BG_ROOM_4 = 3;
    public static final int TEX_BG_ROOM_5 = 4;
    public static final int TEX_BG_ROOM_6 = 5;
    
    public static int bgMainTex[]; // main, main door, main level
    
    public static int[][] openLamp;
    
    public static int doorTex[];// selecting door
    public static final int TEX_DOOR_1 = 0;
    public static final int TEX_DOOR_2 = 1;
    public static final int TEX_DOOR_3 = 2;
    public static final int TEX_DOOR_4 = 3;
    public static final int TEX_DOOR_5 = 4;
    public static final int TEX_DOOR_6 = 5;
    public static final int TEX_DOOR_7 = 6;

    /**
     * Level select buttons, filled in stage 5; only the first pair has named constants, and the
     * others are reached as TEX_LEVEL_1_0 plus an even offset.
     */
    public static int levelTex[];// level buttons
    public static final int TEX_LEVEL_1_0 = 0;
    public static final int TEX_LEVEL_1_1 = 1;
    
    public static int levelnumbersTex[];// numbers on level buttons
    public static final int TEX_LEVELNUMBERS_0_0 = 0;
    public static final int TEX_LEVELNUMBERS_0_1 = 1;
    
    /**
     * Slots 0 to 5 come from 1.png to 6.png; the plate is loaded separately into slot 6.
     */
    public static int levelpackTex[];// levels (select level screen)
    public static final int TEX_LEVELPACK_PLATE = 6;
    
    /**
     * Stage 5 loads slots 2 to 5 as TEX_LEVELELEM_BACK_1 plus 1 to 4, which lands on LAMP_0,
     * LAMP_1, SKIP_0 and SKIP_1; these constants must stay consecutive for the names to match the
     * images.
     */
    public static int levelelemTex[];// back, lamp, tutorial skip
    public static final int TEX_LEVELELEM_BACK_0 = 0;
    public static final int TEX_LEVELELEM_BACK_1 = 1;
    public static final int TEX_LEVELELEM_LAMP_0 = 2;
    public static final int TEX_LEVELELEM_LAMP_1 = 3;
    public static final int TEX_LEVELELEM_SKIP_0 = 4;
    public static final int TEX_LEVELELEM_SKIP_1 = 5;
    
    /**
     * Digit d sits at slot d, filled in stage 6 along with the dash, level label and point.
     */
    public static int gametextTex[];
    public static final int TEX_GAMETEXT_DASH = 10;
    public static final int TEX_GAMETEXT_LEVEL = 11;
    public static final int TEX_GAMETEXT_POIN = 12;
    
    /**
     * Digit d sits at slot TEX_MAINDOOR_0 plus d for slots 0 to 9; the named elements from 10 to
     * 19 are all filled in stage 4.
     */
    public static int maindoorTex[]; // xx of xx done + select level pack elements
    public static final int TEX_MAINDOOR_0 = 0;
    public static final int TEX_MAINDOOR_DONE = 10;
    public static final int TEX_MAINDOOR_OF = 11;
    public static final int TEX_MAINDOOR_SLASH = 12;
    public static final int TEX_MAINDOOR_X = 13;
    public static final int TEX_MAINDOOR_DOORHAHDLE = 14;
    public static final int TEX_MAINDOOR_LOCK = 15;
    public static final int TEX_MAINDOOR_LAMP_0 = 16;
    public static final int TEX_MAINDOOR_LAMP_1 = 17;
    public static final int TEX_MAINDOOR_GLOW = 18;
    public static final int TEX_MAINDOOR_COMINGSOON = 19;
    
    /**
     * White digit images 0 to 9 at their own values, filled in stage 10.
     */
    public static int pnumberTex[];
    
    public static boolean[][] openRoomLevel;
    
    public static boolean[][] doneRoomLevel;
    
    /**
     * Ten help text images filled in stage 10, each uploaded at its own size.
     */
    public static int helptextTex[];
    
    public static int handTex[];

	public static boolean playP = false;
	
	/**
	 * Replaced by a new instance on every onSurfaceCreated, so a reference held from before a
	 * surface recreation points at the old pool.
	 */
	public static Sound mSound;

	/**
	 * Binds mTextureID, sets linear filtering with edge clamping, decodes the asset at the given
	 * path under assets, scales it to the requested size, pads it to power-of-two sides, and
	 * uploads it as mip level 0. It must run on the GL thread with the context current, and it
	 * leaves mTextureID bound.
	 */
	public void loadTexture(GL10 gl, int mTextureID,
			String mImageResourceId, int widthImage, int heightImage) {

		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

		// Create Linear Filtered Texture
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		// Clamp texture coordinates to the edge
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);

		// Use local drawing Bitmap
		Bitmap bitmap = null;

		// Read in the asset Bitmap
		InputStream istream = null;
		try {
			istream = mContext.getAssets().open(mImageResourceId);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Decoding reads the whole stream into a bitmap before the stream is closed below.
		bitmap = BitmapFactory.decodeStream(istream);
		try {
			istream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Resize
		bitmap = Bitmap.createScaledBitmap(bitmap, widthImage, heightImage,
				false);

		// Get the bitmap dimensions
		int w = bitmap.getWidth();
		// Sides are rounded up for the GL ES 1.0 power-of-two rule: a 1024x600 background becomes
		// 1024x1024 and a 111x111 sprite becomes 128x128.
		int w1 = pow2(w);
		int h = bitmap.getHeight();
		int h1 = pow2(h);
		// The scaled image sits in the top-left corner of the padded bitmap, so drawing code must
		// limit texture coordinates to w/w1 by h/h1, for example 111/128, to avoid sampling the
		// padding.
		if (w1 != bitmap.getWidth() || h1 != bitmap.getHeight()) {
			// Create a bitmap with the padded (power of two) size
			Bitmap bitmap1 = Bitmap.createBitmap(w1, h1,
					bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);

			// Create a canvas on the padded bitmap
			Canvas canvas = new Canvas(bitmap1);

			// Copy the bitmap contents to the padded bitmap
			canvas.drawBitmap(bitmap, 0, 0, null);
			// The scaled source is freed right after copying instead of waiting for garbage
			// collection; bitmap then refers to the padded copy.
			bitmap.recycle();
			bitmap = bitmap1;
		}

		// Create the texture
		int format = GLUtils.getInternalFormat(bitmap);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, format, bitmap, 0);
		// Recycling is allowed because texImage2D has already copied the pixels into GL.
		bitmap.recycle();
	}

	/**
	 * Returns the smallest power of two at or above sz, starting from 2: 0, 1 and 2 give 2, 3
	 * gives 4, 111 gives 128 and 600 gives 1024.
	 */
	public int pow2(int sz) {
		int p = 2;
		while (p < sz) {
			p = p * 2;
		}
		return (p);
	}

	/**
	 * Computes a viewport box for the 1024x600 canvas. If the window's aspect ratio is within 0.21
	 * of 1024/600 (about 1.707), the canvas stretches over the whole window. Otherwise the box
	 * keeps a ratio 0.21 away from the design ratio and is centred with bars on both sides.
	 * Example: 1280x800 has ratio 1.6, a difference of 0.107, so it uses the full window.
	 */
	@SuppressWarnings("unused")
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		WinW = width;
		WinH = height;
		
		final float ratio = (float)WinWconst/WinHconst;
		final float ratioCurrent = (float)WinW/WinH;
		
		if (Math.abs(ratio-ratioCurrent)<0.21f) {
			svX = 0;
			svY = 0;
			svW = WinW;
			svH = WinH;
		}
		else if (WinW - WinH*WinWconst/WinHconst >= 0) {
			svX = (int) (WinW - WinH*(ratio+0.21f))/2;
			svY = 0;
			svW = (int) (WinH*(ratio+0.21f));
			svH = WinH;
		}
		else if (WinW - WinH*WinWconst/WinHconst < 0) {
			svX = 0;
			svY = (int) (WinH - WinW/(ratio-0.21f))/2;
			svW = WinW;
			svH = (int) (WinW/(ratio-0.21f));
		}
		
		// Scissor is set to the same box so that drawing and clears stay inside it until
		// onDrawFrame widens it again.
		gl.glViewport(svX, svY, svW, svH);
		gl.glScissor(svX, svY, svW, svH);
		// The ortho mapping goes on the modelview matrix after an identity reset, so repeated
		// resizes don't stack. Bottom is 600 and top is 0, so y grows downward like screen
		// coordinates.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		GLU.gluOrtho2D(gl, 0.0f, WinWconst, WinHconst, 0.0f);
	}
	
	/**
	 * Performs one loading stage per call, chosen by pro, and then advances pro. Stage 0 only
	 * reapplies the GL state, and stages 1 to 10 upload texture batches into names reserved by
	 * onSurfaceCreated. A caller can draw frames, such as a preloader, between calls; once pro is
	 * 11 a call does nothing.
	 */
	@SuppressWarnings("unused")
	public void onResourcesCreated(GL10 gl) {
		if (pro < 1) {
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glDisable(GL10.GL_DITHER); // Turn color dithering off.
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			pro = 1;

			if (pro == 1) {
			}
		} else if (pro < 2) {
			// Stage 1: path markers, in-game buttons, penguin frames, lamps and the first spider
			// images.
			int i;
			loadTexture(gl, pathTex[TEX_PATH], "gfx/game/for_all_rooms/elements/path.png", 8, 8);
			loadTexture(gl, pathTex[TEX_MOVING_POINT], "gfx/game/for_all_rooms/elements/moving_point.png", 29, 29);
			loadTexture(gl, pathTex[TEX_MOVING_RED_POINT], "gfx/game/for_all_rooms/elements/moving_red_point.png", 29, 29);
			loadTexture(gl, pathTex[TEX_STARTING_POINT], "gfx/game/for_all_rooms/elements/starting_point.png", 29, 29);

			loadTexture(gl, textureIDs[TEX_PLAY_0], "gfx/game/for_all_rooms/buttons/play_0.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_PLAY_1], "gfx/game/for_all_rooms/buttons/play_1.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_PAUSE_0], "gfx/game/for_all_rooms/buttons/pause_0.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_PAUSE_1], "gfx/game/for_all_rooms/buttons/pause_1.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_RESTART_0], "gfx/game/for_all_rooms/buttons/restart_0.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_RESTART_1], "gfx/game/for_all_rooms/buttons/restart_1.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_SOUND_OFF_0], "gfx/game/for_all_rooms/buttons/sound_off_0.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_SOUND_OFF_1], "gfx/game/for_all_rooms/buttons/sound_off_1.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_SOUND_ON_0], "gfx/game/for_all_rooms/buttons/sound_on_0.png", 57, 51);
			loadTexture(gl, textureIDs[TEX_SOUND_ON_1], "gfx/game/for_all_rooms/buttons/sound_on_1.png", 57, 51);

			// File penguin_i goes to slot i for i from 0 to 6, so slot 6 doubles as
			// TEX_PENGUIN_JUMP.
			for (i = 0; i < 7; i++) {
				loadTexture(gl, penguinTex[i], "gfx/game/for_all_rooms/elements/penguin_"
								+ String.valueOf(i) + ".png", 111, 111);
			}
			loadTexture(gl, penguinTex[TEX_PENGUIN_LIE], "gfx/game/for_all_rooms/elements/penguin_new.png", 111, 111);

			loadTexture(gl, lampTex[TEX_LAMP_0], "gfx/game/for_all_rooms/elements/lamp_0.png", 47, 47);
			loadTexture(gl, lampTex[TEX_LAMP_1], "gfx/game/for_all_rooms/elements/lamp_1.png", 47, 47);

			loadTexture(gl, spiderTex[TEX_SPIDER_0], "gfx/game/obstacles/spider/spider_1.png", 111, 111);
			loadTexture(gl, spiderTex[TEX_SPIDER_1], "gfx/game/obstacles/spider/spider_2.png", 111, 111);
			loadTexture(gl, spiderTex[TEX_SPIDER_WEB], "gfx/game/obstacles/spider/spider_web.png", 3, 3);
			pro = 2;
			if (pro == 2) {
			}
		} else if (pro < 3) {
			// Stage 2: animation frames for the obstacles and the explosion; most loops map file i
			// to slot i-1, but the outlet, teapot, frame, glove and shoe files are numbered from
			// 0.
			int i;
			for (i = 1; i <= 6; i++) {
				// zzz_1 to zzz_6 land in spider slots 3 to 8, after the two frames and the web.
				loadTexture(gl, spiderTex[TEX_SPIDER_ZZZ_1 + i - 1], "gfx/game/obstacles/spider/zzz_" + String.valueOf(i) + ".png", 16, 29);
			}
			for (i = 0; i < 3; i++) {
				loadTexture(gl, outletTex[TEX_OUTLET_0+i], "gfx/game/obstacles/outlet/outlet_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 6; i++) {
				loadTexture(gl, umbrellaTex[i-1], "gfx/game/obstacles/umbrella/umbrella_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 13; i++) {
				loadTexture(gl, pillowTex[i-1], "gfx/game/obstacles/pillow/pillow_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 11; i++) {
				loadTexture(gl, soapTex[i-1], "gfx/game/obstacles/soap/soap_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 9; i++) {
				loadTexture(gl, sockTex[i-1], "gfx/game/obstacles/sock/sock_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 10; i++) {
				loadTexture(gl, towelTex[i-1], "gfx/game/obstacles/towel/towel_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 0; i < 8; i++) {
				loadTexture(gl, teapotTex[i], "gfx/game/obstacles/teapot/teapot_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 4; i++) {
				loadTexture(gl, cockroachTex[i-1], "gfx/game/obstacles/cockroach/cockroach_"+String.valueOf(i)+".png", 131, 131);
			}
			for (i = 1; i <= 2; i++) {
				loadTexture(gl, bookTex[i-1], "gfx/game/obstacles/book/book_"+String.valueOf(i)+".png", 56, 87);
			}
			for (i = 1; i <= 8; i++) {
				loadTexture(gl, explosionTex[i-1], "gfx/game/for_all_rooms/explosion/explosion_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 0; i < 2; i++) {
				loadTexture(gl, frameTex[i], "gfx/game/obstacles/frame/frame_"+String.valueOf(i)+".png", 79, 92);
			}
			for (i = 0; i < 2; i++) {
				loadTexture(gl, gloveTex[i], "gfx/game/obstacles/glove/glove_"+String.valueOf(i)+".png", 79, 91);
			}
			for (i = 0; i < 2; i++) {
				loadTexture(gl, shoeTex[i], "gfx/game/obstacles/shoe/shoe_"+String.valueOf(i)+".png", 111, 111);
			}
			for (i = 1; i <= 3; i++) {
				loadTexture(gl, plateTex[i-1], "gfx/game/obstacles/plate/plate_"+String.valueOf(i)+".png", 111, 111);
			}
			pro = 3;
			if (pro == 3) {
			}
		} else if (pro < 4) {
			// Stage 3: collectible items, the six room backgrounds and the three menu backgrounds.
			loadTexture(gl, candyTex[TEX_CANDY_0], "gfx/game/collect/candy.png", 34, 58);
			loadTexture(gl, icecreamTex[TEX_ICECREAM_0], "gfx/game/collect/icecream.png", 32, 87);
			loadTexture(gl, fishTex[TEX_FISH_0], "gfx/game/collect/fish.png", 47, 47);
			loadTexture(gl, sausageTex[TEX_SAUSAGE_0], "gfx/game/collect/sausage.png", 47, 47);
			loadTexture(gl, strawberryTex[TEX_STRAWBERRY_0], "gfx/game/collect/strawberry.png", 36, 58);
			int i;
			for (i = 1; i <= 4; i++) {
				loadTexture(gl, cookieTex[TEX_COOKIE_0+i-1], "gfx/game/collect/cookie_"+String.valueOf(i)+".png", 47, 47);
			}
			for (i = 1; i <= 6; i++) {
				// room_i/bg.jpg goes to slot i-1, which lines up with TEX_BG_ROOM_1 to
				// TEX_BG_ROOM_6.
				loadTexture(gl, bgTex[i-1], "gfx/game/room_"+String.valueOf(i)+"/bg.jpg", 1024, 600);
			}
			loadTexture(gl, bgMainTex[TEX_BG_MAIN], "gfx/main/bg.png", 1024, 600);
			loadTexture(gl, bgMainTex[TEX_BG_MAINDOOR], "gfx/select_level_pack/bg.jpg", 1024, 600);
			loadTexture(gl, bgMainTex[TEX_BG_MAINLEVEL], "gfx/select_level/bg.jpg", 1024, 600);
			pro = 4;
			if (pro == 4) {
			}
		} else if (pro < 5) { // maindoor
			// Stage 4: door images and the level pack screen elements, each uploaded at its own
			// canvas size.
			loadTexture(gl, doorTex[TEX_DOOR_1], "gfx/select_level_pack/doors/door_1.png", 326, 535);
			loadTexture(gl, doorTex[TEX_DOOR_2], "gfx/select_level_pack/doors/door_2.png", 281, 535);
			loadTexture(gl, doorTex[TEX_DOOR_3], "gfx/select_level_pack/doors/door_3.png", 281, 535);
			loadTexture(gl, doorTex[TEX_DOOR_4], "gfx/select_level_pack/doors/door_4.png", 281, 535);
			loadTexture(gl, doorTex[TEX_DOOR_5], "gfx/select_level_pack/doors/door_5.png", 281, 535);
			loadTexture(gl, doorTex[TEX_DOOR_6], "gfx/select_level_pack/doors/door_6.png", 326, 535);
			loadTexture(gl, doorTex[TEX_DOOR_7], "gfx/select_level_pack/doors/door_7.png", 271, 435);
			
			int i;
			for (i = 0; i < 10; i++) {
				// Digit images 0 to 9 go to slots 0 to 9, so a digit's value is its slot.
				loadTexture(gl, maindoorTex[i], "gfx/select_level_pack/xx_of_xx_done/"+String.valueOf(i)+".png", 18, 25);
			}
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_DONE], "gfx/select_level_pack/xx_of_xx_done/done.png", 43, 24);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_OF], "gfx/select_level_pack/xx_of_xx_done/of.png", 25, 25);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_SLASH], "gfx/select_level_pack/xx_of_xx_done/slash.png", 18, 25);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_X], "gfx/select_level_pack/xx_of_xx_done/x.png", 18, 25);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_DOORHAHDLE], "gfx/select_level_pack/1.png", 72, 44);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_LOCK], "gfx/select_level_pack/lock.png", 57, 66);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_LAMP_0], "gfx/select_level_pack/lamp_0.png", 43, 55);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_LAMP_1], "gfx/select_level_pack/lamp_1.png", 43, 55);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_GLOW], "gfx/select_level_pack/door_glow.png", 340, 434);
			loadTexture(gl, maindoorTex[TEX_MAINDOOR_COMINGSOON], "gfx/select_level_pack/coming_soon_table.png", 132, 76);
			
			pro = 5;
			if (pro == 5) {
			}
		} else if (pro < 6) { // select level screen
			// Stage 5: level buttons at 2(n-1) and 2(n-1)+1, the number images, room number images
			// and back, lamp and skip images.
			loadTexture(gl, levelTex[TEX_LEVEL_1_0], "gfx/select_level/level_buttons/1_0.png", 174, 191);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1], "gfx/select_level/level_buttons/1_1.png", 174, 191);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+2], "gfx/select_level/level_buttons/2_0.png", 195, 181);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+2], "gfx/select_level/level_buttons/2_1.png", 195, 181);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+4], "gfx/select_level/level_buttons/3_0.png", 195, 168);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+4], "gfx/select_level/level_buttons/3_1.png", 195, 168);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+6], "gfx/select_level/level_buttons/4_0.png", 174, 170);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+6], "gfx/select_level/level_buttons/4_1.png", 174, 170);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+8], "gfx/select_level/level_buttons/5_0.png", 168, 174);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+8], "gfx/select_level/level_buttons/5_1.png", 168, 174);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+10], "gfx/select_level/level_buttons/6_0.png", 154, 162);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+10], "gfx/select_level/level_buttons/6_1.png", 154, 162);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+12], "gfx/select_level/level_buttons/7_0.png", 171, 171);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+12], "gfx/select_level/level_buttons/7_1.png", 171, 171);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+14], "gfx/select_level/level_buttons/8_0.png", 190, 169);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+14], "gfx/select_level/level_buttons/8_1.png", 190, 169);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+16], "gfx/select_level/level_buttons/9_0.png", 178, 185);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+16], "gfx/select_level/level_buttons/9_1.png", 178, 185);
			loadTexture(gl, levelTex[TEX_LEVEL_1_0+18], "gfx/select_level/level_buttons/10_0.png", 178, 179);
			loadTexture(gl, levelTex[TEX_LEVEL_1_1+18], "gfx/select_level/level_buttons/10_1.png", 178, 179);
			
			int i;
			for (i = 0; i < 10; i++) {
				// Each digit d has a plain image and _0 and _1 images at 3d, 3d+1 and 3d+2.
				loadTexture(gl, levelnumbersTex[i*3], "gfx/select_level/level_buttons/level_numbers/"+String.valueOf(i)+".png", 56, 78);
				loadTexture(gl, levelnumbersTex[i*3+1], "gfx/select_level/level_buttons/level_numbers/"+String.valueOf(i)+"_0.png", 56, 78);
				loadTexture(gl, levelnumbersTex[i*3+2], "gfx/select_level/level_buttons/level_numbers/"+String.valueOf(i)+"_1.png", 56, 78);
			}
			for (i = 1; i <= 6; i++) {
				loadTexture(gl, levelpackTex[i-1], "gfx/select_level/level_pack/"+String.valueOf(i)+".png", 52, 78);
			}
			loadTexture(gl, levelpackTex[TEX_LEVELPACK_PLATE], "gfx/select_level/level_pack/plate.png", 109, 93);
			
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_0], "gfx/select_level/back_0.png", 87, 74);
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_1], "gfx/select_level/back_1.png", 87, 74);
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_1+1], "gfx/select_level/lamp_0.png", 34, 34);
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_1+2], "gfx/select_level/lamp_1.png", 34, 34);
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_1+3], "gfx/tutorial/skip_0.png", 174, 103);
			loadTexture(gl, levelelemTex[TEX_LEVELELEM_BACK_1+4], "gfx/tutorial/skip_1.png", 174, 103);
			
			pro = 6;
			if (pro == 6) {
			}
		} else if (pro < 7) {
			int i;
			// Stage 6: in-game text digits 0 to 9 at their own slots, then dash, level label and
			// point.
			for (i = 0; i < 10; i++) {
				loadTexture(gl, gametextTex[i], "gfx/game/for_all_rooms/text/"+String.valueOf(i)+".png", 22, 32);
			}
			loadTexture(gl, gametextTex[TEX_GAMETEXT_DASH], "gfx/game/for_all_rooms/text/dash.png", 22, 32);
			loadTexture(gl, gametextTex[TEX_GAMETEXT_LEVEL], "gfx/game/for_all_rooms/text/level.png", 54, 24);
			loadTexture(gl, gametextTex[TEX_GAMETEXT_POIN], "gfx/game/for_all_rooms/text/point.png", 22, 32);
			pro = 7;
			if (pro == 7) {
			}
		} else if (pro < 8) {
			// Stage 7: main menu buttons, the share panel and icons, the quit confirmation buttons
			// and the remove-ads button.
			loadTexture(gl, mainTex[TEX_MAIN_PLAY_0], "gfx/main/play_0.png", 214, 121);
			loadTexture(gl, mainTex[TEX_MAIN_PLAY_1], "gfx/main/play_1.png", 214, 121);
			loadTexture(gl, mainTex[TEX_MAIN_I_0], "gfx/main/i_0.png", 135, 125);
			loadTexture(gl, mainTex[TEX_MAIN_I_1], "gfx/main/i_1.png", 135, 125);
			loadTexture(gl, mainTex[TEX_MAIN_X_0], "gfx/main/x_0.png", 109, 96);
			loadTexture(gl, mainTex[TEX_MAIN_X_1], "gfx/main/x_1.png", 109, 96);
			loadTexture(gl, mainTex[TEX_MAIN_SOUND_OFF_0], "gfx/main/sound_off_0.png", 145, 130);
			loadTexture(gl, mainTex[TEX_MAIN_SOUND_OFF_1], "gfx/main/sound_off_1.png", 145, 130);
			loadTexture(gl, mainTex[TEX_MAIN_SOUND_ON_0], "gfx/main/sound_on_0.png", 145, 130);
			loadTexture(gl, mainTex[TEX_MAIN_SOUND_ON_1], "gfx/main/sound_on_1.png", 145, 130);
			
			loadTexture(gl, mainTex[TEX_MAIN_SHARE_PLATE], "gfx/main/for_share_signs.png", 100, 460);
			int i;
			// share_signs/i.png goes to slot 10+i, covering slots 11 to 18.
			for (i = 1; i <= 8; i++) {
				loadTexture(gl, mainTex[TEX_MAIN_SHARE_ANDROID_0+i-1], "gfx/main/share_signs/"+String.valueOf(i)+".png", 87, 76);
			}
			
			loadTexture(gl, mainTex[TEX_MAIN_POPUP_YES_0], "gfx/popups/quit/yes_0.png", 242, 133);
			loadTexture(gl, mainTex[TEX_MAIN_POPUP_YES_1], "gfx/popups/quit/yes_1.png", 242, 133);
			loadTexture(gl, mainTex[TEX_MAIN_POPUP_NO_0], "gfx/popups/quit/no_0.png", 148, 129);
			loadTexture(gl, mainTex[TEX_MAIN_POPUP_NO_1], "gfx/popups/quit/no_1.png", 148, 129);
			
			loadTexture(gl, mainTex[TEX_MAIN_HEYZAP], "gfx/heyzap/heyzapi.png", 256, 113);
			
			loadTexture(gl, mainTex[TEX_MAIN_REMOVEADS_0], "gfx/main/remove_0.png", 246, 121);
			loadTexture(gl, mainTex[TEX_MAIN_REMOVEADS_1], "gfx/main/remove_1.png", 246, 121);
			
			pro = 8;
			if (pro == 8) {
			}
		} else if (pro < 9) {
			// Stage 8: the popup backing plate, the level complete buttons and the mail icons.
			loadTexture(gl, popupTex[TEX_POPUP_PLATE], "gfx/popups/dark_plate.png", 756, 511);
			
			loadTexture(gl, popupTex[TEX_POPUP_REPLAY_0], "gfx/popups/level_complete/replay_0.png", 259, 114);
			loadTexture(gl, popupTex[TEX_POPUP_REPLAY_1], "gfx/popups/level_complete/replay_1.png", 259, 114);
			loadTexture(gl, popupTex[TEX_POPUP_MENU_0], "gfx/popups/level_complete/menu_0.png", 202, 114);
			loadTexture(gl, popupTex[TEX_POPUP_MENU_1], "gfx/popups/level_complete/menu_1.png", 202, 114);
			loadTexture(gl, popupTex[TEX_POPUP_NEXT_0], "gfx/popups/level_complete/next_0.png", 205, 114);
			loadTexture(gl, popupTex[TEX_POPUP_NEXT_1], "gfx/popups/level_complete/next_1.png", 205, 114);
			
			loadTexture(gl, popupTex[TEX_POPUP_MAIL_0], "gfx/popups/level_complete/share signs/mail_0.png", 87, 76);
			loadTexture(gl, popupTex[TEX_POPUP_MAIL_1], "gfx/popups/level_complete/share signs/mail_1.png", 87, 76);
			
			pro = 9;
			if (pro == 9) {
			}
		} else if (pro < 10) {
			// Stage 9: the remaining level complete share icons and lamps, the completed and
			// failed headings, and the pause menu images.
			loadTexture(gl, popupTex[TEX_POPUP_FB_0], "gfx/popups/level_complete/share signs/fb_0.png", 87, 76);
			loadTexture(gl, popupTex[TEX_POPUP_FB_1], "gfx/popups/level_complete/share signs/fb_1.png", 87, 76);
			loadTexture(gl, popupTex[TEX_POPUP_TW_0], "gfx/popups/level_complete/share signs/tw_0.png", 87, 76);
			loadTexture(gl, popupTex[TEX_POPUP_TW_1], "gfx/popups/level_complete/share signs/tw_1.png", 87, 76);
			
			loadTexture(gl, popupTex[TEX_POPUP_LAMP_0], "gfx/popups/level_complete/lamp_0.png", 46, 55);
			loadTexture(gl, popupTex[TEX_POPUP_LAMP_1], "gfx/popups/level_complete/lamp_1.png", 46, 55);
			
			loadTexture(gl, popupTex[TEX_POPUP_LEVELCOMPLETED], "gfx/popups/level_complete/text_1.png", 487, 96);
			loadTexture(gl, popupTex[TEX_POPUP_LEVELFAILED], "gfx/popups/level_failed/text.png", 530, 300);
			
			loadTexture(gl, popupTex[TEX_POPUP_PAUSE], "gfx/popups/game_screen_menu/text.png", 191, 78);
			
			loadTexture(gl, popupTex[TEX_POPUP_RESTLEVEL_0], "gfx/popups/game_screen_menu/restart_level_0.png", 289, 134);
			loadTexture(gl, popupTex[TEX_POPUP_RESTLEVEL_1], "gfx/popups/game_screen_menu/restart_level_1.png", 289, 134);
			loadTexture(gl, popupTex[TEX_POPUP_RESUME_0], "gfx/popups/game_screen_menu/resume_0.png", 248, 109);
			loadTexture(gl, popupTex[TEX_POPUP_RESUME_1], "gfx/popups/game_screen_menu/resume_1.png", 248, 109);
			loadTexture(gl, popupTex[TEX_POPUP_SELECTLEVEL_0], "gfx/popups/game_screen_menu/select_level_0.png", 234, 132);
			loadTexture(gl, popupTex[TEX_POPUP_SELECTLEVEL_1], "gfx/popups/game_screen_menu/select_level_1.png", 234, 132);
			
			pro = 10;
			if (pro == 10) {
			}
		} else if (pro < 11) {
			// Stage 10, the last: popup sound buttons, quit, unlock and coming soon images, white
			// digits, help texts and the hand; after it pro stays at 11.
			loadTexture(gl, popupTex[TEX_POPUP_SOUND_OFF_0], "gfx/popups/game_screen_menu/sound_off_0.png", 124, 107);
			loadTexture(gl, popupTex[TEX_POPUP_SOUND_OFF_1], "gfx/popups/game_screen_menu/sound_off_1.png", 124, 107);
			loadTexture(gl, popupTex[TEX_POPUP_SOUND_ON_0], "gfx/popups/game_screen_menu/sound_on_0.png", 124, 107);
			loadTexture(gl, popupTex[TEX_POPUP_SOUND_ON_1], "gfx/popups/game_screen_menu/sound_on_1.png", 124, 107);
			
			loadTexture(gl, popupTex[TEX_POPUP_QUIT], "gfx/popups/quit/quit.png", 550, 180);
			loadTexture(gl, popupTex[TEX_POPUP_YES_0], "gfx/popups/quit/yes_0.png", 242, 133);
			loadTexture(gl, popupTex[TEX_POPUP_YES_1], "gfx/popups/quit/yes_1.png", 242, 133);
			loadTexture(gl, popupTex[TEX_POPUP_NO_0], "gfx/popups/quit/no_0.png", 148, 129);
			loadTexture(gl, popupTex[TEX_POPUP_NO_1], "gfx/popups/quit/no_1.png", 148, 129);
			
			loadTexture(gl, popupTex[TEX_POPUP_LOCK_TEXT], "gfx/popups/bulbs_to_unlock/text.png", 461, 194);
			loadTexture(gl, popupTex[TEX_POPUP_OK_0], "gfx/popups/bulbs_to_unlock/ok_0.png", 154, 133);
			loadTexture(gl, popupTex[TEX_POPUP_OK_1], "gfx/popups/bulbs_to_unlock/ok_1.png", 154, 133);
			
			loadTexture(gl, popupTex[TEX_POPUP_NEWROOM], "gfx/popups/room_unlocked/new_room_is_unlocked.png", 526, 57);
			
			loadTexture(gl, popupTex[TEX_POPUP_COMINGSOON], "gfx/popups/coming_soon/new_popup_1.png", 562, 270);
			
			int i;
			for (i = 0; i < 10; i++) {
				loadTexture(gl, pnumberTex[i], "gfx/popups/white numbers/"+String.valueOf(i)+".png", 43, 66);
			}
			
			loadTexture(gl, helptextTex[0], "gfx/game/for_all_rooms/help texts/help_1.png", 263, 31);
			loadTexture(gl, helptextTex[1], "gfx/game/for_all_rooms/help texts/help_2.png", 323, 43);
			loadTexture(gl, helptextTex[2], "gfx/game/for_all_rooms/help texts/help_3.png", 497, 33);
			loadTexture(gl, helptextTex[3], "gfx/game/for_all_rooms/help texts/help_4.png", 350, 29);
			loadTexture(gl, helptextTex[4], "gfx/game/for_all_rooms/help texts/help_5.png", 283, 43);
			loadTexture(gl, helptextTex[5], "gfx/game/for_all_rooms/help texts/help_6.png", 460, 43);
			loadTexture(gl, helptextTex[6], "gfx/game/for_all_rooms/help texts/help_7.png", 441, 43);
			loadTexture(gl, helptextTex[7], "gfx/game/for_all_rooms/help texts/help_8.png", 412, 43);
			loadTexture(gl, helptextTex[8], "gfx/game/for_all_rooms/help texts/help_9.png", 465, 43);
			loadTexture(gl, helptextTex[9], "gfx/game/for_all_rooms/help texts/help_10.png", 491, 43);
			
			loadTexture(gl, handTex[0], "gfx/tutorial/hand_3.png", 87, 133);
			
			pro = 11;
		}
	}

	/**
	 * Clears the whole surface to opaque black with the scissor widened to the window, then
	 * narrows the scissor to the viewport box and clears it to (1,0,0,0) before the scene draws.
	 * The scissor stays on the box, so scene drawing cannot reach the bars. setScene must have run
	 * before the first frame.
	 */
	public void onDrawFrame(GL10 gl) {
		gl.glScissor(0, 0, WinW, WinH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glScissor(svX, svY, svW, svH);
		gl.glClearColor(1.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// With depth writes off, every sprite passes the depth test against the cleared buffer, so
		// draw order alone decides what covers what.
		gl.glDepthMask(false);/* Disable z-buffer writing */
		
		mCurrScene.Draw(gl);
		
		// Writes must be back on before the next frame, since glClear of the depth buffer obeys
		// the depth mask and would otherwise leave it uncleared.
		gl.glDepthMask(true);/* Enable z-buffer writing */
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	/**
	 * The renderer does its drawing in onDrawFrame through the current scene, so this IMyDraw
	 * method has nothing to add.
	 */
	@Override
	public void Draw(GL10 gl) {

	}
	
	/**
	 * Forwards the back key to the current scene, which decides what it means.
	 */
	public void onBackPressed() {
		mCurrScene.onBackPressed();
	}
	
	/**
	 * Records one pointer per event in the static touch fields and always returns true to consume
	 * the event. pointerIndex comes from the action's pointer bits, so move events use pointer 0,
	 * and a pointer down or up uses the finger that changed.
	 */
	public boolean onTouchEvent(MotionEvent pEvent) {
		final int action = pEvent.getAction();
		final int pointerId = pEvent.getPointerId(0);

		final int pointerIndex = (pEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final int pointerId_ = pEvent.getPointerId(pointerIndex);

		// map ACTION_POINTER_DOWN / ACTION_POINTER_UP to ACTION_DOWN / ACTION_UP
		if (actionCode > 4 && actionCode < 7) {
			touthAction = actionCode - 5;
		} else {
			touthAction = actionCode;
		}
		
		// convert screen coordinates to the 1024x600 scene space
		touthX = (pEvent.getX(pointerIndex) - svX) * WinWconst / svW;
		touthY = (pEvent.getY(pointerIndex) - svY) * WinHconst / svH;
		
		return true;
	}

	/**
	 * Scene that receives each frame and back press; replaced only through setScene.
	 */
	private IScene mCurrScene;
	
	/**
	 * Swaps in a new scene and gives it this renderer so it can switch scenes itself; the next
	 * onDrawFrame draws the new scene. pScene must not be null, because setSceneSetter is called
	 * on it.
	 */
	@Override
	public void setScene(IScene pScene) {
		mCurrScene = pScene;
		pScene.setSceneSetter(this);
	}
	
	/**
	 * Callback type that receives a loading stage number.
	 */
	public interface ILoadResourcesCallback {
		public void loaded(int stage);
	}
	
	public static int Rate = 0;
	public static final int PlusRate = 2;
	
}
