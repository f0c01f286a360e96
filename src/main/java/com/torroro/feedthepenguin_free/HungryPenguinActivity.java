/*
 * Hosts the game. On create it starts the ad SDKs, resets the level-progress arrays held as static
 * fields of GameRenderer, and then overwrites them from a JSON string kept in the activity's
 * private preferences. It then places a GameView inside a full-screen FrameLayout, and touch and
 * back events are forwarded to that view. getJSON serialises progress, which is written back on
 * pause, finish and destroy; setJSON reads the same keys. A billing observer switches ads off when
 * a purchase completes, and pause mutes sound while remembering whether resume should turn it back
 * on.
 */
package com.torroro.feedthepenguin_free;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torroro.ads.AdvtButtonType;
import com.torroro.ads.AdvtClose;
import com.torroro.ads.AdvtModuleParameters;
import com.torroro.ads.GlobalListener;
import com.torroro.feedthepenguin_free.tapjoy.TapjoyConnect;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.heyzap.sdk.HeyzapLib;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HungryPenguinActivity extends Activity {

    /**
     * Shared ad SDK instance; onStart, onStop, back presses and onDestroy are all forwarded to it.
     */
    public static Chartboost cb;
    private GameView gameView;
    public Activity mActivity;
    /**
     * Static handle set at the start of onCreate; loadSettings and saveSettings reach the
     * preferences through it, so they cannot run before onCreate.
     */
    private static Activity activity;
    private AbstractBillingObserver mBillingObserver;

    public static FrameLayout mLayout;
    /**
     * Updated in onPause from PowerManager.isScreenOn, so it holds the screen state seen at the
     * last pause.
     */
    public static boolean isScreenOn = true;

    /**
     * Reset to false in onCreate, then replaced by the stored value in loadSettings when one
     * exists.
     */
    public static boolean firstLaunchAppActivated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadSettings, which reads preferences through this static field.
        activity = this;

        firstLaunchAppActivated = false;
        loadSettings();

        cb = Chartboost.sharedChartboost();
        // Chartboost App ID and App Signature
        String appId = "YOUR_CHARTBOOST_APP_ID";
        String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
        cb.onCreate(this, appId, appSignature, null);

        // Immediately pre-fetches an interstitial
        cb.cacheInterstitial();
        cb.startSession();

        // Same private preferences file that SaveGame and onPause write the "Save" key to.
        SharedPreferences mSettings = getPreferences(MODE_PRIVATE);

        HeyzapLib.load(this, false);

        TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");

        AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };

        gameView = new GameView(this);

        // Defaults for a fresh game are rate 2 with ads on. Every room and level starts locked and
        // unfinished with no lamps, except room 0 level 0, which is opened; a stored save replaces
        // all of these.
        GameRenderer.Rate = 2;
        GameRenderer.removeAdsOn = false;
        GameRenderer.openRoomLevel = new boolean[GameRenderer.N_ROOM][GameRenderer.N_LEVEL];
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.openRoomLevel[i][j] = false;
            }
        }
        GameRenderer.openRoomLevel[0][0] = true;
        GameRenderer.doneRoomLevel = new boolean[GameRenderer.N_ROOM][GameRenderer.N_LEVEL];
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.doneRoomLevel[i][j] = false;
            }
        }
        GameRenderer.openLamp = new int[GameRenderer.N_ROOM][GameRenderer.N_LEVEL];
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.openLamp[i][j] = 0;
            }
        }
        // When no save exists or it cannot be parsed, setJSON throws. Values it assigned before
        // the failing key stay, and the rest keep the defaults above. setJSON needs these arrays
        // to be allocated already, which is why this comes after the loops.
        Save = mSettings.getString("Save", "");
        try {
            setJSON(Save);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initInapp();

        initContentView();
    }

    /**
     * Reads the launch flag, keeping the current value as the fallback when the key is absent.
     */
    public static void loadSettings() {
        SharedPreferences mSettings = activity.getPreferences(MODE_PRIVATE);
        firstLaunchAppActivated = mSettings.getBoolean("firstLaunchAppActivated", firstLaunchAppActivated);
    }

    /**
     * commit writes synchronously, so the flag is stored by the time this returns.
     */
    public static void saveSettings() {
        SharedPreferences mSettings = activity.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSettings.edit();
        mEditor.putBoolean("firstLaunchAppActivated", firstLaunchAppActivated);
        mEditor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cb.onStart(this);
        // The analytics session starts each time the activity becomes visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.initializeAds(this);
    }

    @Override
    protected void onStop() {
        cb.onStop(this);
        super.onStop();
    }

    protected void initContentView() {
        mLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParameters =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
        // This instance replaces the one made in onCreate and is the view laid out here, so it is
        // the one that receives touch and back events.
        gameView = new GameView(this);
        mLayout.addView(gameView, layoutParameters);
        setContentView(mLayout, layoutParameters);

        // Every callback of this listener does nothing, so ad events cause no reaction in the
        // game.
        AdvtModuleParameters.setGlobalListener(new GlobalListener() {

            @Override
            public void onBannerPressed() {
            }

            @Override
            public void onStatShow() {
            }

            @Override
            public void onStatButtonPressed(AdvtButtonType pButtonType) {
            }

            @Override
            public void onSpecShow() {
            }

            @Override
            public void onSpecButtonPressed(AdvtButtonType pButtonType) {
            }

            @Override
            public void onAvkoWebViewClosed() {

            }

            @Override
            public void onAdsReceived(int value) {

            }

            @Override
            public void onAdsRemoved() {

            }
        });
    }

    /**
     * Registers an observer for purchase updates, then asks the billing controller whether billing
     * is supported.
     */
    public void initInapp() {

        mBillingObserver = new AbstractBillingObserver(this) {

            @Override
            public void onBillingChecked(boolean supported) {
            }

            @Override
            public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state) {
                // Any item reaching PURCHASED, whatever its itemId, sets removeAdsOn, which
                // getJSON persists on the next save. The ads are hidden through runOnUiThread
                // because view changes must happen on the UI thread.
                if (state == Transaction.PurchaseState.PURCHASED) {
                    GameRenderer.removeAdsOn = true;
                    HungryPenguinActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdvtClose.disableAdvt();
                        }
                    });
                }
            }

            @Override
            public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response) {
            }
        };
        BillingController.registerObserver(mBillingObserver);
        BillingController.checkBillingSupported(this);

    }

    /**
     * Builds the save from three scalar fields and three arrays. Each array holds one object per
     * room, with keys made of a prefix, the room index and the level index; for example, room 1
     * level 2 of openRoomLevel is stored as "oRL12".
     */
    protected String getJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("onSound", GameRenderer.onSound || GameRenderer.resumeSound);
        o.put("rate", GameRenderer.Rate);
        o.put("removeAds", GameRenderer.removeAdsOn);
        JSONObject obj;
        JSONArray arr = new JSONArray();
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = new JSONObject();
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                obj.put("oRL" + String.valueOf(i) + String.valueOf(j), GameRenderer.openRoomLevel[i][j]);
            }
            arr.put(obj);
        }
        o.put("openRoomLevel", arr);
        JSONArray arr2 = new JSONArray();
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = new JSONObject();
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                obj.put("dRL" + String.valueOf(i) + String.valueOf(j), GameRenderer.doneRoomLevel[i][j]);
            }
            arr2.put(obj);
        }
        o.put("doneRoomLevel", arr2);
        JSONArray arr3 = new JSONArray();
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = new JSONObject();
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                obj.put("oP" + String.valueOf(i) + String.valueOf(j), GameRenderer.openLamp[i][j]);
            }
            arr3.put(obj);
        }
        o.put("openLamp", arr3);
        return o.toString();
    }

    /**
     * Reads the keys getJSON writes, in the same order. A missing key, or an array shorter than
     * N_ROOM, throws JSONException and leaves the fields assigned so far changed. resumeSound is
     * not read, so a saved sound-on value turns onSound on directly.
     */
    protected void setJSON(String pValue) throws JSONException {
        JSONObject json = new JSONObject(pValue);
        GameRenderer.onSound = json.getBoolean("onSound");
        GameRenderer.Rate = json.getInt("rate");
        GameRenderer.removeAdsOn = json.getBoolean("removeAds");
        JSONObject obj;
        JSONArray arr1 = json.getJSONArray("openRoomLevel");
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = arr1.getJSONObject(i);
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.openRoomLevel[i][j] = obj.getBoolean("oRL" + String.valueOf(i) + String.valueOf(j));
            }
        }
        JSONArray arr2 = json.getJSONArray("doneRoomLevel");
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = arr2.getJSONObject(i);
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.doneRoomLevel[i][j] = obj.getBoolean("dRL" + String.valueOf(i) + String.valueOf(j));
            }
        }
        JSONArray arr3 = json.getJSONArray("openLamp");
        for (int i = 0; i < GameRenderer.N_ROOM; i++) {
            obj = arr3.getJSONObject(i);
            for (int j = 0; j < GameRenderer.N_LEVEL; j++) {
                GameRenderer.openLamp[i][j] = obj.getInt("oP" + String.valueOf(i) + String.valueOf(j));
            }
        }
    }

    /**
     * Last serialised save string; if getJSON throws, the previous value is written again
     * unchanged.
     */
    static String Save = "";

    /**
     * Serialises the current progress and stores it under "Save" with a synchronous commit.
     */
    public void SaveGame() {
        try {
            Save = getJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences mSettings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSettings.edit();
        mEditor.putString("Save", Save);
        mEditor.commit();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes a long press of the search key so the system does not act on it.
            case KeyEvent.KEYCODE_SEARCH: {
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        // All touches go to the game view instead of the activity's own handling.
        return gameView.onTouchEvent(pEvent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity here; the game
        // view and the ad SDK decide what back does.
        gameView.onBackPressed();
        cb.onBackPressed();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the mute applied in onPause when sound was on before it.
        if (GameRenderer.resumeSound) {
            GameRenderer.onSound = true;
            GameRenderer.resumeSound = false;
        }
        AdvtModuleParameters.pause = false;
        try {
            // Re-attaches the ad view at its recommended size in pixels; for example, a width of
            // 320 at density 1.5 gives 320*1.5+0.5 = 480.5, which is cast to 480. Any exception
            // here is swallowed, so resume continues without the ad view.
            float density = AdvtModuleParameters.activity.getResources().getDisplayMetrics().density;
            int ww = (int) (AdvtModuleParameters.advtSize.getRecommendedWidth() * density + 0.5f);
            int hh = (int) (AdvtModuleParameters.advtSize.getRecommendedHeight() * density + 0.5f);
            AdvtModuleParameters.layout.addView(AdvtModuleParameters.adsLayout, new FrameLayout.LayoutParams(ww, hh, AdvtModuleParameters.gravity));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops these three sounds so they do not keep playing while the activity is paused.
        GameRenderer.mSound.stopSound(Sound.SOUND_PILLOW);
        GameRenderer.mSound.stopSound(Sound.SOUND_TOWEL);
        GameRenderer.mSound.stopSound(Sound.SOUND_TEAPOT);
        // The save below still records the player's setting: getJSON counts resumeSound as on.
        if (GameRenderer.onSound) {
            GameRenderer.resumeSound = true;
        }
        GameRenderer.onSound = false;
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        isScreenOn = powerManager.isScreenOn();
        // Marks the ad module paused until onResume clears the flag.
        AdvtModuleParameters.pause = true;
        // Same save as SaveGame, done inline after sound has been muted.
        try {
            Save = getJSON();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences mSettings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSettings.edit();
        mEditor.putString("Save", Save);
        mEditor.commit();
    }

    @Override
    public void finish() {
        SaveGame();
        super.finish();
        // After saving and finishing, the process is killed, so static state such as the
        // GameRenderer fields starts fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        cb.onDestroy(this);
        // Saves again before releasing sound and media. A failure during release is ignored, so
        // super.onDestroy and the process kill still run.
        SaveGame();
        try {
            GameRenderer.mSound.mRelease();
            if (GameRenderer.fon != null) {
                GameRenderer.fon.release();
                GameRenderer.fon = null;
            }
            if (GameRenderer.bg != null) {
                GameRenderer.bg.release();
                GameRenderer.bg = null;
            }
        } catch (Exception e) {

        }
        super.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
