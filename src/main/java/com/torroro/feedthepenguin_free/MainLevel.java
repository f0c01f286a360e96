/*
 * Shows the level-select screen for one room: a background, the room's pack icon on a plate, a
 * back button and a scrollable grid of twenty level buttons in five rows of four. Each frame, Draw
 * handles music and then reads touch input through procTouth to update scrollY. It draws
 * everything at positions shifted by scrollY and then polls each button. A press makes the scene
 * setter switch to a Room for that level, or to MainDoor for back, and level presses also log a
 * Flurry event.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.view.MotionEvent;

import com.torroro.ads.AdvtModule;
import com.flurry.android.FlurryAgent;

import javax.microedition.khronos.opengles.GL10;

public class MainLevel extends GameRenderer implements IScene {

	private Object bgMain;
	private Object LevelPack;
	private Object LevelPackPlate;
	private Button Back;
	private ButtonLevel Level[];
    /**
     * nroom is the 1-based room number passed to the constructor; it is shifted down by one to
     * index openRoomLevel and levelpackTex. mlevel counts how many levels of that room are open.
     */
    private int nroom, mlevel;
	/**
	 * Vertical offset added to every level row; procTouth only accepts changes that keep it
	 * strictly between -570 and 50.
	 */
	private float scrollY;
	/**
	 * Marks that the reference Y has already been reset for the current touch; ACTION_UP clears it
	 * so the next touch can reset it again.
	 */
	private boolean restP = false;
	/**
	 * Touch Y seen on the previous frame, so a drag applies only the change since the last Draw.
	 */
	private float lastTouchY = 0;
	public MainLevel(Activity context, int room) {
		super(context);
		nroom = room;
        mlevel = 0;
        // Количество доступных уровней
        for(int j=0;j<N_LEVEL;j++){
            // Counts the true entries in this room's row of openRoomLevel, one per open level.
            if (openRoomLevel[nroom - 1][j] == true) {
                mlevel++;
            }
        }
        // Варианты количества доступных уровней
        if (mlevel < 9){
            // Fewer than 9 open levels keeps the grid at its top position.
            scrollY = 0;
        } else if (mlevel < 13) {
            // 9 to 12 open levels shifts the grid up by 370, so the rows at +670 and +870 are
            // drawn at 300 and 500.
            scrollY = -370;
        } else {
            // 13 or more open levels uses -569, just inside procTouth's -570 limit, so the last
            // row at +870 lands at 301.
            scrollY = -569;
        }

        bgMain = new Object(context, 1024, 600);
        LevelPack = new Object(context, 52, 78);
        LevelPackPlate = new Object(context, 109, 93);
        Back = new Button(context, 87, 74, levelelemTex, TEX_LEVELELEM_BACK_0, TEX_LEVELELEM_BACK_1);
        // The array has N_LEVEL slots and indices 0 to 19 are filled here and read in Draw, so
        // N_LEVEL must be at least 20. The last constructor argument is the 1-based level number.
        Level = new ButtonLevel[N_LEVEL];
        Level[0] = new ButtonLevel(context, 174, 191, 0, 1, nroom, 1);
        Level[1] = new ButtonLevel(context, 195, 181, 2, 3, nroom, 2);
        Level[2] = new ButtonLevel(context, 195, 168, 4, 5, nroom, 3);
        Level[3] = new ButtonLevel(context, 174, 170, 6, 7, nroom, 4);
        Level[4] = new ButtonLevel(context, 168, 174, 8, 9, nroom, 5);
        Level[5] = new ButtonLevel(context, 154, 162, 10, 11, nroom, 6);
        Level[6] = new ButtonLevel(context, 171, 171, 12, 13, nroom, 7);
        Level[7] = new ButtonLevel(context, 190, 169, 14, 15, nroom, 8);
        Level[8] = new ButtonLevel(context, 178, 185, 16, 17, nroom, 9);
        Level[9] = new ButtonLevel(context, 178, 179, 18, 19, nroom, 10);
        // Buttons 10 to 19 repeat the same size and paired arguments as buttons 0 to 9 and differ
        // only in level number.
        Level[10] = new ButtonLevel(context, 174, 191, 0, 1, nroom, 11);
        Level[11] = new ButtonLevel(context, 195, 181, 2, 3, nroom, 12);
        Level[12] = new ButtonLevel(context, 195, 168, 4, 5, nroom, 13);
        Level[13] = new ButtonLevel(context, 174, 170, 6, 7, nroom, 14);
        Level[14] = new ButtonLevel(context, 168, 174, 8, 9, nroom, 15);
        Level[15] = new ButtonLevel(context, 154, 162, 10, 11, nroom, 16);
        Level[16] = new ButtonLevel(context, 171, 171, 12, 13, nroom, 17);
        Level[17] = new ButtonLevel(context, 190, 169, 14, 15, nroom, 18);
        Level[18] = new ButtonLevel(context, 178, 185, 16, 17, nroom, 19);
        Level[19] = new ButtonLevel(context, 178, 179, 18, 19, nroom, 20);

		AdvtModule.changeLayout(81,5,false);
	}

	@Override
	public void Draw(GL10 gl) {
		// With sound on, bg is paused and fon is restarted from the start whenever it is not
		// playing. With sound off, only fon is paused.
		if(onSound){
			if (bg.isPlaying()){
				bg.pause();
			}
			if (!fon.isPlaying()){
				fon.seekTo(0);
				fon.start();
			}
		}else{
			if (fon.isPlaying()){
				fon.pause();  
			}
		}
		//---------------------------------------------------- Проверка касаний
		procTouth();
		
		// procTouth has just run, so the level rows below use this frame's scrollY. Each
		// glBindTexture selects the texture sampled by the next Object.Draw.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, bgMainTex[TEX_BG_MAINLEVEL]);
		bgMain.Draw(gl, 0, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, levelpackTex[TEX_LEVELPACK_PLATE]);
		LevelPackPlate.Draw(gl, 50, 200);

		// The pack icon index is the 0-based room, so room 1 uses levelpackTex[0].
		gl.glBindTexture(GL10.GL_TEXTURE_2D, levelpackTex[nroom - 1]);
		LevelPack.Draw(gl, 79, 205);

		Back.Draw(gl, 60, 500);
		// Checked after drawing; a press replaces this scene with MainDoor.
		if (Back.procTouth()) {
			getSceneSetter().setScene(new MainDoor(mContext));
		}

		// Columns sit near x 260, 440, 620–630 and 800–820. Rows are 200 apart, starting at
		// scrollY+70.
		Level[0].Draw(gl, 260, scrollY+70);
		Level[1].Draw(gl, 440, scrollY+70);
		Level[2].Draw(gl, 630, scrollY+70);
		Level[3].Draw(gl, 820, scrollY+70);
		Level[4].Draw(gl, 260, scrollY+270);
		Level[5].Draw(gl, 440, scrollY+270);
		Level[6].Draw(gl, 620, scrollY+270);
		Level[7].Draw(gl, 800, scrollY+270);
		Level[8].Draw(gl, 260, scrollY+470);
		Level[9].Draw(gl, 440, scrollY+470);
		Level[10].Draw(gl, 620, scrollY+470);
		Level[11].Draw(gl, 800, scrollY+470);
		Level[12].Draw(gl, 260, scrollY+670);
		Level[13].Draw(gl, 440, scrollY+670);
		Level[14].Draw(gl, 620, scrollY+670);
		Level[15].Draw(gl, 800, scrollY+670);
		Level[16].Draw(gl, 260, scrollY+870);
		Level[17].Draw(gl, 440, scrollY+870);
		Level[18].Draw(gl, 630, scrollY+870);
		Level[19].Draw(gl, 820, scrollY+870);

		// Room 1's first button opens Room level 0 and logs "press pack1level0". For any room
		// above 1, the next check opens level 1 instead. The two conditions cannot both hold.
		if (nroom == 1 && Level[0].procTouth()) {
			getSceneSetter().setScene(new Room(mContext, nroom, 0));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(0));
        }
		if (nroom > 1 &&  Level[0].procTouth()) {
            getSceneSetter().setScene(new Room(mContext, nroom, 1));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(1));
        }
		// Buttons 1 to 19 open Room level index+1 and log the same pattern; for example, button 4
		// in room 2 opens level 5 and logs "press pack2level5".
		if (Level[1].procTouth()){
				getSceneSetter().setScene(new Room(mContext,nroom, 2));
                FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(2));
                }
		if (Level[2].procTouth()){
					getSceneSetter().setScene(new Room(mContext,nroom,3));
                    FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(3));
                }
		if (Level[3].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 4));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(4));
        }
		if (Level[4].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 5));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(5));
        }
		if (Level[5].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 6));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(6));
        }
		if (Level[6].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 7));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(7));
        }
		if (Level[7].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 8));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(8));
        }
		if (Level[8].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 9));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(9));
        }
		if (Level[9].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 10));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(10));
        }
		if (Level[10].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 11));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(11));
        }
		if (Level[11].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 12));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(12));
        }
		if (Level[12].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 13));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(13));
        }
		if (Level[13].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 14));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(14));
        }
		if (Level[14].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 15));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(15));
        }
		if (Level[15].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 16));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(16));
        }
		if (Level[16].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 17));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(17));
        }
		if (Level[17].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 18));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(18));
        }
		if (Level[18].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 19));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(19));
        }
		if (Level[19].procTouth()){
			getSceneSetter().setScene(new Room(mContext,nroom, 20));
            FlurryAgent.logEvent("press pack" + String.valueOf(nroom) + "level" + String.valueOf(20));
        }
	}

	/**
	 * Converts the shared touch fields into vertical scrolling. On ACTION_DOWN, or on a jump of
	 * more than 50 px, lastTouchY is reset once per touch before the move check, so that frame
	 * adds nothing to scrollY.
	 */
	public void procTouth() {
		if (touthAction == MotionEvent.ACTION_UP) {
			restP = false;
		}
		
		if (Math.abs(touthY - lastTouchY) > 50 || touthAction == MotionEvent.ACTION_DOWN) {
			if (!restP) {
				lastTouchY = touthY;
				restP = true;
			}
		}
		
		if (touthAction == MotionEvent.ACTION_MOVE) {
				// Only drags with x above 230 scroll, at 0.7 of the finger's movement. A step that
				// would leave the -570 to 50 range is dropped whole, not clamped. Example: scrollY
				// -20 with the finger moving from 300 to 340 gives 40*0.7=28, which makes scrollY
				// 8 and is accepted.
				if (touthX > 230 && scrollY + (touthY - lastTouchY) * 0.7 < 50 && scrollY+(touthY-lastTouchY)*0.7 > -570) {
					scrollY += (touthY - lastTouchY) * 0.7;
				}
		}
		
		// Updated on every frame so the next move measures only movement since this frame.
		lastTouchY = touthY;
	}
	
//-------------------------------------------------------------- Сменник сцен
	private ISceneSetter mSceneSetter;
	/**
	 * mSceneSetter stays null until setSceneSetter runs. Draw and onBackPressed both call through
	 * it, so it must be set first.
	 */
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
		// The back key leads to the same MainDoor scene as the on-screen Back button.
		getSceneSetter().setScene(new MainDoor(mContext));
	}
}
