/*
 * Checks the two sound managers apart from the game. SoundManager uses a SoundPool and the music
 * stream's volume, and restores the volume it found. SoundManagerMP keeps one MediaPlayer per slot
 * and a volume factor per slot.
 */
package com.lorvoTor.Cycling2011Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundManagerTest extends Game {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void soundPoolPlaysLoopsAndSetsAPartOfTheMaximumVolume() {
		AudioManager audio = context.getSystemService(AudioManager.class);
		// The volume before initSounds, which cleanup must restore.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SoundManager sounds = new SoundManager();
		sounds.initSounds(context);
		sounds.addSound(0, R.raw.music1);
		sounds.addSound(1, R.raw.pan);
		sounds.playSound(1);
		sounds.playLoopedSound(0);
		SoundPool pool = (SoundPool) field(sounds, "mSoundPool");
		// Loop 0 plays once, -1 repeats until stopped.
		assertEquals(0, shadowOf(pool).getResourcePlaybacks(R.raw.pan).get(0).loop);
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.music1).get(0).loop);
		// The loop's stream is kept for stopSound; Robolectric's pool gives every stream 1.
		assertEquals(1, ((int[]) field(sounds, "streamId"))[0]);
		sounds.setVolume(0.5f);
		assertEquals((int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.setVolume(0.01f);
		// 0.01 of the maximum truncates to 0, yet a nonzero volume gives at least 1.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.setVolume(0f);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.cleanup();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void aSlotHoldsOnePlayerAndEmptySlotsKeepTheirFactor() {
		SoundManagerMP sounds = new SoundManagerMP();
		sounds.initSounds(context);
		sounds.addSound(2, R.raw.pan);
		sounds.playSound(2);
		MediaPlayer first = ((MediaPlayer[]) field(sounds, "mPlayer"))[2];
		// Playing a slot again releases its old player, whose shadow then ends in END.
		sounds.playSound(2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(((MediaPlayer[]) field(sounds, "mPlayer"))[2].isPlaying());
		float[] half = new float[12];
		Arrays.fill(half, 0.5f);
		sounds.setFactorVolume(half);
		assertEquals(0.5f, sounds.getFactorVolume()[2], 0f);
		// Slot 0 has no player, so it keeps 1 despite the 0.5 given for it.
		assertEquals(1f, sounds.getFactorVolume()[0], 0f);
	}
}
