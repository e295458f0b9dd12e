/*
 * Plays sounds with one MediaPlayer per slot, 12 slots in all. A player is created on each play
 * and released on stop. Each player's volume is the global mVolume times that slot's factor;
 * setVolume changes the global value and setFactorVolume changes the factors. initSounds must come
 * first because it allocates every array. addSound only records a resource id.
 */
package com.lorvoTor.Cycling2011Free;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManagerMP {
	/**
	 * Global volume used until setVolume is called.
	 */
	private float mVolume=0.3f;
	private MediaPlayer[] mPlayer;
	private int[] mIsPlaying;
	private float[] mVolumeFactor;
	private Context mContext;
    private int[] soundID;

	public void initSounds(Context theContext) {
    	mContext = theContext;
    	mPlayer = new MediaPlayer[12];
    	soundID = new int[12];
    	mVolumeFactor = new float[12];
    	for (int i =0 ;i<12;i++){mVolumeFactor[i] = 1.0f;}
    	mIsPlaying = new int[12];
    	for (int i =0 ;i<12;i++){mIsPlaying[i] = 0;}
	}

    public void addSound(int index,int _SoundID) {
    	soundID[index]=_SoundID;
    }
    public void setVolume(float fVolume)
    {
	mVolume = fVolume;
	for(int index=0;index<mPlayer.length;index++) {
		if(mPlayer[index] != null) {
			mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);}}}
    public int[] getIsPlaying()
    {
    	for(int index=0;index<mIsPlaying.length;index++) {
		mIsPlaying[index]=0;
		if (index<mPlayer.length){	
			if(mPlayer[index] != null) {
				mIsPlaying[index]=1;
				// An IllegalStateException is swallowed and the finally still adds 100, so such a
				// player scores 101 and is reported as 0.
				try {
					if (mPlayer[index].isPlaying()) mIsPlaying[index]=mIsPlaying[index]+10;
				} catch (IllegalStateException e) {
				} finally {
					mIsPlaying[index]=mIsPlaying[index]+100;}}}
		// 111: player exists and is playing
		if (mIsPlaying[index]==111) mIsPlaying[index]=1; else mIsPlaying[index]=0;}
 	return mIsPlaying;} 
    public float[] getFactorVolume()
    {
	return mVolumeFactor;
    }
    public void setFactorVolume(float[] volumefactor)
    {
	for(int index=0;index<mPlayer.length;index++) {
		// Factors are stored only for existing players whose factor changed, so a slot with no
		// player keeps its old factor for the next playSound.
		if  (!(mPlayer[index] == null) && !(mVolumeFactor[index] == volumefactor[index])){
			mVolumeFactor[index] = volumefactor[index];
			mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);}}}
    public void playSound(int index) { 
		// Any player already in the slot is released first, so each play starts the resource from
		// the beginning.
		if(mPlayer[index] != null) stopSound(index);
			mPlayer[index] = MediaPlayer.create(mContext, soundID[index]);
			mPlayer[index].setVolume(mVolume*mVolumeFactor[index], mVolume*mVolumeFactor[index]);
			mPlayer[index].start();
    }
    public void playLoopedSound(int index) { 
    	playSound(index);
    	// Looping is turned on right after start, on the new player.
    	mPlayer[index].setLooping(true);
    }
    public void stopSound(int index) {
		if(mPlayer[index] != null) {
			mPlayer[index].stop();
			mPlayer[index].release();
			mPlayer[index] = null;
		}
    }

    public void cleanup() {
		// The arrays are kept, so sounds can still be played after cleanup.
		for(int index=0;index<mPlayer.length;index++) stopSound(index);
    }

}
