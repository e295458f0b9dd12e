package com.lorvoTor.Cycling2011Free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import java.io.File;

import org.junit.Test;

public class MyActivityTest extends Game {
	@Test
	public void launchLoadsTheGameCopiesTheMediaAndShowsTheGLView() {
		launch();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(MyActivity.reinstallmessage);
		// Only the .xmf entries of the assets are copied, renamed to .zip.
		assertArrayEquals(new String[] {"media9.zip"}, activity.getDir("Data", 0).list());
		assertFalse(activity.isFinishing());
	}
}
