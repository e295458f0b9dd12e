/*
 * Checks MyRenderer through Game's taps and frames. Each tap's column and half become a slot and a
 * code that SoundManagerMP turns into play, loop, stop or volume changes, read back from the
 * players' shadows. Pause, resume and a locked keyguard change the volumes. Touch y is turned so
 * that the bottom of the screen gives code 1. Ter2Tab is checked on its own.
 */
package com.lorvoTor.Cycling2011Free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyRendererTest extends Game {
	private float volume(int slot) {
		return shadowOf(player(slot)).getLeftVolume();
	}

	@Test
	public void soundCommandsPlayLoopStopAndSetTheVolume() {
		start();
		command(0, 1);
		assertTrue(player(0).isPlaying());
		assertTrue(player(0).isLooping());
		assertFalse(view.mRenderer.adViewVisible);
		command(1, 1);
		assertEquals("bouton1", activity.getResources().getResourceEntryName(shadowOf(player(1)).getSourceResId()));
		assertTrue(player(1).isPlaying());
		assertFalse(player(1).isLooping());
		// Slots 12 and 13 play nothing; they change the volume of slots 0 and 1, as the asserts
		// show.
		command(12, 1);
		assertEquals(0f, volume(0), 0.001f);
		command(12, 2);
		assertEquals(0.17f, volume(1), 0.001f);
		command(13, 1);
		assertEquals(0.7f, volume(0), 0.001f);
		command(0, 2);
		// Code 2 stops and releases the player, leaving its slot null.
		assertNull(player(0));
	}

	@Test
	public void soundStatusReportsOnlyThePlayersThatPlay() {
		start();
		command(3, 1);
		command(6, 1);
		SoundManagerMP sounds = sounds();
		// One entry per slot; slots 3 and 6 are the ones just played.
		assertArrayEquals(new int[] {0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0}, sounds.getIsPlaying());
		// pret has played its 100 ms; its player stays in the slot, the ptg2 loop goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0}, sounds.getIsPlaying());
		assertEquals(1f, sounds.getFactorVolume()[6], 0f);
	}

	@Test
	public void touchesReachTheGameWithYFromTheBottom() {
		start();
		// The same column: near the top gives code 2 (stop), near the bottom code 1 (play).
		tap(10, 10);
		// Nothing was playing, so a stop leaves slot 0 empty.
		assertNull(player(0));
		tap(10, view.getHeight() - 10);
		assertTrue(player(0).isPlaying());
		// The first of two fingers lifts, in slot 3's column, while the other stays in slot 4's.
		MotionEvent.PointerCoords lifted = new MotionEvent.PointerCoords(), held = new MotionEvent.PointerCoords();
		lifted.x = 7 * view.getWidth() / 28f;
		held.x = 9 * view.getWidth() / 28f;
		lifted.y = held.y = view.getHeight() * 0.75f;
		// ACTION_POINTER_UP with no index bits names pointer index 0, the lifted finger. Only its
		// column, slot 3, may play.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, new int[] {0, 1},
				new MotionEvent.PointerCoords[] {lifted, held}, 0, 1, 1, 0, 0, 0, 0));
		view.mRenderer.onDrawFrame(null);
		assertTrue(player(3).isPlaying());
		assertNull(player(4));
	}

	@Test
	public void pauseMutesResumeUnmutesAtTheNextFrameAndTheKeyguardStopsTheGame() {
		start();
		command(0, 1);
		controller.pause();
		assertEquals(0f, volume(0), 0f);
		controller.resume();
		// The volume comes back only when this frame runs.
		view.mRenderer.onDrawFrame(null);
		assertEquals(0.3f, volume(0), 0.001f);
		// Restricted input mode is how Robolectric's keyguard reports locked.
		shadowOf(activity.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		command(1, 1);
		assertNull(player(1));
		assertEquals(0f, volume(0), 0f);
	}

	@Test
	public void ter2TabWritesBase3DigitsAndDropsTheRest() {
		int[] tab = new int[3];
		// 61 in base 3 is 2021, written from the lowest digit: 1, 2, 0, then a 2 that has no room
		// in three entries.
		new MyRenderer(1, 1, RuntimeEnvironment.getApplication()).Ter2Tab(2 * 27 + 7, tab);
		assertArrayEquals(new int[] {1, 2, 0}, tab);
	}
}
