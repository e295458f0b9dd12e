/*
 * Plays short sounds through a SoundPool on the music stream. initSounds must run first; it
 * creates the pool for 12 streams and records the current music volume. addSound loads a resource
 * under a caller-chosen index, and play and stop look sounds up by that index. cleanup restores
 * the recorded volume and releases the pool.
 */
package com.lorvoTor.Cycling2011Free;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    private AudioManager  mAudioManager;
    private Context mContext;
    /**
     * Holds the stream of the last play per index, so indexes must be 0 to 11 and stopSound stops
     * only the most recent play.
     */
    private int[] streamId = new int[12];
    private int mInitialVolume;

    public void initSounds(Context theContext) {
    	mContext = theContext;
    	mSoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 0);
    	mSoundPoolMap = new HashMap<Integer, Integer>();
    	mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	mInitialVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    public void addSound(int Index,int SoundID) {
    	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
    }
    public void setVolume(float fVolume)
    {
		int nMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: nMax 15 and fVolume 0.05 give 0; the check raises it to 1 so a nonzero request
		// is not silent.
		int nVol = (int)(nMax * fVolume);
		if ( 0==nVol && fVolume>0.0f && nMax>1 )
			nVol = 1;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
		    nVol, AudioManager.FLAG_PLAY_SOUND );
    }
    public void playSound(int index) { 
        streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, 0, 1f);
    }
    
    public void playLoopedSound(int index) { 
        // A loop count of -1 makes SoundPool repeat the sound until it is stopped.
        streamId[index] = mSoundPool.play(mSoundPoolMap.get(index), 1, 1, 1, -1, 1f);
    }
    public void stopSound(int index) {
    	mSoundPool.stop(streamId[index]);
    }

    public void cleanup() {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mInitialVolume, AudioManager.FLAG_PLAY_SOUND);
		mSoundPool.release();
		// initSounds must be called again before any further playback.
		mSoundPool = null;

		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
    }

}
