/*
 * Runs the game as a program and prints its state. Each tap from the taps property is followed by
 * ten frames, then thirty more let the game settle. The screen, banner, looping and one-shot
 * sounds, opened pages, a dialog and quitting are then printed. frames keeps Robolectric's clock
 * and the wall clock moving together, about 33 ms per frame, so posted tasks and the game's own
 * threads both advance.
 */
package com.lorvoTor.Cycling2011Free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: Robolectric launches the game, this runs the GL thread's frames at about 30 a second,
 * sends the taps given as -Dtaps="x,y x,y" (screen pixels from the top left) a few frames apart,
 * then prints what a device would show and play.
 */
public class StartGame extends Game {
	@Test
	public void play() throws InterruptedException {
		start();
		// An empty property splits into one empty entry, which has no comma and is skipped.
		for (String xy : System.getProperty("taps", "").trim().split("\\s+")) {
			if (xy.contains(",")) {
				tap(Float.parseFloat(xy.split(",")[0]), Float.parseFloat(xy.split(",")[1]));
				frames(10);
			}
		}
		frames(30);
		System.out.println("screen: " + content().getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (activity.adView == null ? "" : activity.adView.getVisibility() == View.VISIBLE ? ", banner shown" : ", banner hidden"));
		StringBuilder playing = new StringBuilder();
		int[] isPlaying = sounds().getIsPlaying();
		for (int slot = 0; slot < isPlaying.length; slot++) {
			MediaPlayer player = player(slot);
			if (isPlaying[slot] == 1)
				playing.append(" ").append(activity.getResources().getResourceEntryName(shadowOf(player).getSourceResId()))
						.append(player.isLooping() ? " (looped)" : "");
		}
		System.out.println("playing:" + playing);
		StringBuilder pages = new StringBuilder();
		// Each page taken goes ahead of those already taken, so the lines come out in the reverse
		// of the order getNextStartedActivity gives them.
		for (Intent page; (page = shadowOf(activity).getNextStartedActivity()) != null; )
			pages.insert(0, "opened: " + page.getData() + "\n");
		System.out.print(pages);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		if (activity.isFinishing())
			System.out.println("the game has quit");
	}

	/** Frames at a steady rate, the main looper running in between. */
	void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// Robolectric's clock advances and runs what is due, while the sleep gives real
			// threads the same time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			Thread.sleep(33);
			view.mRenderer.onDrawFrame(null);
		}
	}
}
