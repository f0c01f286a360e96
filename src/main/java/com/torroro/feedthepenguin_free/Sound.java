/*
 * Wraps an Android SoundPool so game code can load, play, loop, stop, pause and resume effects by
 * a small index from 0 to NSOUNDS-1. initSounds must run first, since it creates the pool and the
 * per-index arrays. addSound maps an index to the pool's sample id. Each play stores the returned
 * stream id, so later stop, pause, resume and setLoop calls act on the latest stream for that
 * index. Every play, stop, pause, resume and loop call does nothing while GameRenderer.onSound is
 * false.
 */
package com.torroro.feedthepenguin_free;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {
	
	/**
	 * These constants index indexID, streamID and sounds, so each must stay below NSOUNDS.
	 */
	public static final int SOUND_BUTTON = 0;
	public static final int SOUND_LAMP = 1;
	public static final int SOUND_LC_LAMP = 2;
	public static final int SOUND_EAT = 3;
	public static final int SOUND_LC = 4;
	public static final int SOUND_LF = 5;
	public static final int SOUND_BOOK = 6;
	public static final int SOUND_COCKROACH = 7;
	public static final int SOUND_PLATE = 8;
	public static final int SOUND_TEAPOT = 9;
	public static final int SOUND_FRAME = 10;
    public static final int SOUND_PILLOW = 11;
	public static final int SOUND_SOAP = 12;
    public static final int SOUND_SOCK = 13;
	public static final int SOUND_SPIDER = 14;
    public static final int SOUND_TOWEL = 15;
    public static final int SOUND_UMBRELLA = 16;
    public static final int SOUND_GLOVE = 17;
    public static final int SOUND_OUTLET = 18;
    public static final int SOUND_BOOT = 19;
    
	private SoundPool mSoundPool;
	private AudioManager  mAudioManager;
	private Context mContext;

	// SoundPool stuff
	private int[]				streamID;
	/**
	 * indexID holds the sample id from SoundPool.load per index; streamID holds the stream id of
	 * that index's latest play.
	 */
	private int[]				indexID;
    /**
     * sounds[i] is true after a looped play of index i starts and until stopLoopedSound clears it,
     * which keeps playLoopedSound from starting a second loop.
     */
    public boolean[]           sounds;

    public static final int  NSOUNDS = 20;

    /**
	 * Creates the SoundPool
	 */
	public void initSounds(Context theContext) { 
		 mContext = theContext;
		 // maxStreams equals NSOUNDS, so up to 20 streams can play at once on the music stream.
		 mSoundPool = new SoundPool(NSOUNDS, AudioManager.STREAM_MUSIC, 0);
		 streamID = new int[NSOUNDS];
		 indexID = new int[NSOUNDS];
		 sounds = new boolean[NSOUNDS];
		 for (int i=0; i<NSOUNDS; i++) {
			 sounds[i]=false;
		 };
		 mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);        
	}
	
	/**
	 * Add a sound to the SoundPool
	 */
	public void addSound(int Index,int SoundID)	{	
		indexID[Index] = mSoundPool.load(mContext, SoundID, 1);
	}
	
	
	/**
	 * Plays a sound
	 */
	public void playSound(int index) {
		if (GameRenderer.onSound) {
		  int streamVolume = mAudioManager
		                     .getStreamVolume(AudioManager.STREAM_MUSIC);
		     // Priority 1, loop count 0 plays the sample once, at rate 1f.
		     streamID[index] = mSoundPool.play(indexID[index], streamVolume, streamVolume, 1, 0, 1f);
		}
	}
	
	/**
	 * Plays a looped sound
	 */
	public void playLoopedSound(int index) {
		if (GameRenderer.onSound&&!sounds[index]) {
		     int streamVolume = mAudioManager
		                        .getStreamVolume(AudioManager.STREAM_MUSIC);
		     // Loop count -1 makes SoundPool repeat the sample until it is stopped.
		     streamID[index] = mSoundPool.play(indexID[index], streamVolume, streamVolume, 1, -1, 1f);
		     sounds[index]=true;
		}
	}
	
	/**
	 * Stops a sound
	 */
	public void stopSound(int index) {
		if (GameRenderer.onSound) {
			mSoundPool.stop(streamID[index]);
		}
	}
	
	/**
	 * Stops a looped sound
	 */
	public void stopLoopedSound(int index) {
		if (GameRenderer.onSound&&sounds[index]) {
			// If sound is off, this branch is skipped and the flag stays set, so later
			// playLoopedSound calls for this index do nothing.
			mSoundPool.stop(streamID[index]);
			sounds[index]=false;
		}
	}
	
	/**
	 * Sets the loop count of a sound
	 */
	public void setLoop(int index, int loop) {
		if (GameRenderer.onSound) {
			mSoundPool.setLoop(streamID[index], loop);
		}
	}
	
	/**
	 * Pauses the sound
	 */
	public void pauseSound(int index) {
		if (GameRenderer.onSound) {
			mSoundPool.pause(streamID[index]);
		}
	}
	
	/**
	 * Resumes the sound
	 */
	public void resumeSound(int index) {
		if (GameRenderer.onSound) {
			mSoundPool.resume(streamID[index]);
		}
	}
	
	/**
	 * Releases the SoundPool
	 */
	public void mRelease() {
		if(mSoundPool != null) {
		     mSoundPool.release();
		}
		// Nulling the field lets a second mRelease skip the release call.
		mSoundPool = null;
		mAudioManager.unloadSoundEffects();
	}
}
