/*
 * Base of the tests and of the start, standing in for the device's GL thread and touch screen.
 * launch brings MyActivity up under Robolectric and waits for the GL view; start then creates its
 * surface. tap and start call the renderer's callbacks directly. waitFor turns the main looper
 * while the game's own threads work, and dialog and page wait through it. launch or start must
 * come first, since view and activity are null until then.
 */
package com.lorvoTor.Cycling2011Free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, shared by the tests and the start: Robolectric launches MyActivity, and this
 * class does what the GL thread and the touch screen do on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Game {
	ActivityController<MyActivity> controller;
	MyActivity activity;
	MyGLSurfaceView view;

	@Before
	public void describeSounds() {
		// The device's decoder: each placeholder sound in res/raw lasts 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Launches the game and waits until the worker has put the GL view on screen. */
	void launch() {
		// setup() runs the activity through create, start and resume. The GL view comes later from
		// a worker, so it is awaited rather than read at once.
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
		assertTrue(waitFor(() -> content() instanceof MyGLSurfaceView));
		view = (MyGLSurfaceView) content();
	}

	/** Launches the game, then makes its surface as the GL thread does. */
	void start() {
		launch();
		view.mRenderer.onSurfaceCreated(null, null);
	}

	View content() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper until done holds, for at most about five seconds. */
	static boolean waitFor(BooleanSupplier done) {
		// 500 passes of about 10 ms give the five seconds. Each pass runs the tasks posted to the
		// main looper, then sleeps so other threads can move.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checked once more, so a condition met on the last pass still counts.
		return done.getAsBoolean();
	}

	/** A finger down and up at x, y (screen pixels from the top left), then a frame. */
	void tap(float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		view.mRenderer.onDrawFrame(null);
	}

	/** Taps the middle of the stand-in's column for slot, in the half that gives digit (1 lower, 2 upper). */
	void command(int slot, int digit) {
		// The width is cut into 14 columns and x is the middle of one. With a width of 1400, slot
		// 11 gives x = 23 * 1400 / 28 = 1150. The y is three quarters or one quarter of the
		// height.
		tap((slot * 2 + 1) * view.getWidth() / 28f, digit == 1 ? view.getHeight() * 0.75f : view.getHeight() * 0.25f);
	}

	/** Waits for a dialog on screen. */
	static AlertDialog dialog() {
		// The latest dialog may be one already dismissed, so it must also be showing.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the click's handlers posted to the main looper before the test reads their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next page that the game opens, and gives its link. */
	String page() {
		// Peeks while waiting, so nothing is consumed until the page is taken; a later call then
		// sees the next page.
		assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	SoundManagerMP sounds() {
		return (SoundManagerMP) field(view.mRenderer, "mSoundManager");
	}

	MediaPlayer player(int slot) {
		return ((MediaPlayer[]) field(sounds(), "mPlayer"))[slot];
	}

	static Object field(Object owner, String name) {
		try {
			// Searches only the object's own class, not its superclasses; a missing field fails
			// the test.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void quit() {
		// A test that never launched has no activity to quit.
		if (activity != null)
			activity.myQuit();
	}
}
