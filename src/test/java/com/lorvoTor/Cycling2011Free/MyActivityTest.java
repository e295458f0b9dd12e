/*
 * Checks MyActivity through Game's launch and start: window flags, the one-time copy of the media
 * into the Data directory, its removal after a failed copy, and quitting when the screen is off.
 * It also covers the banner's visibility, the rate and full-version pages, the rate dialog and the
 * localized quit dialog. The pages and the rate and full-version actions are reached with command,
 * which taps the renderer's columns. Dialogs are answered with press.
 */
package com.lorvoTor.Cycling2011Free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyActivityTest extends Game {
	@Test
	public void launchLoadsTheGameCopiesTheMediaAndShowsTheGLView() {
		launch();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// A static flag, so it keeps its value across tests in one JVM.
		assertFalse(MyActivity.reinstallmessage);
		// Only the .xmf entries of the assets are copied, renamed to .zip.
		assertArrayEquals(new String[] {"media9.zip"}, activity.getDir("Data", 0).list());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void launchWhileTheScreenIsOffFinishes() {
		// Set on the application's power manager before launch, so onCreate already sees the
		// screen off.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class)).setIsScreenOn(false);
		launch();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLaterLaunchKeepsTheInstalledMedia() throws Exception {
		// Writing the file before launch makes it look installed; the launch must leave it as it
		// is.
		File media = new File(RuntimeEnvironment.getApplication().getDir("Data", 0), "media9.zip");
		Files.write(media.toPath(), "installed".getBytes());
		launch();
		assertEquals("installed", new String(Files.readAllBytes(media.toPath())));
	}

	/** A device whose storage is full once the first block of a copy is written. */
	public static class FullStorage extends MyActivity {
		@Override
		protected void copyInputStream(InputStream in, OutputStream out) throws IOException {
			super.copyInputStream(in, new FilterOutputStream(out) {
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					// Writes the block to the wrapped stream before failing, so a partial file
					// exists when the error comes.
					out.write(b, off, len);
					throw new IOException("No space left on device");
				}
			});
		}
	}

	@Test
	public void aCopyThatFailsLeavesNoMediaSoTheNextLaunchCopiesAgain() throws Exception {
		// get() without setup runs no lifecycle, so only CopyAssets touches the directory.
		MyActivity full = Robolectric.buildActivity(FullStorage.class).get();
		full.CopyAssets();
		assertArrayEquals(new String[0], full.getDir("Data", 0).list());
	}

	@Test
	public void theGameStartsInTheLocalesLanguage() {
		Locale.setDefault(Locale.GERMAN);
		start();
		assertEquals(4, view.mRenderer.language);
	}

	@Test
	public void theBannerFollowsTheInterstitialAndTheRenderersWish() {
		launch();
		// The interstitial stub reports loaded at once, which ends with adReady at 1. The banner
		// follows adViewVisible only after a later step, so each change is awaited.
		assertTrue(waitFor(() -> view.mRenderer.adReady == 1));
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		view.mRenderer.adViewVisible = false;
		assertTrue(waitFor(() -> activity.adView.getVisibility() == View.GONE));
		view.mRenderer.adViewVisible = true;
		assertTrue(waitFor(() -> activity.adView.getVisibility() == View.VISIBLE));
	}

	@Test
	public void rateOpensThisGamesStorePageOrItsWebPage() {
		start();
		// Slot 11 with digit 1 (lower half) is rate, and digit 2 (upper half) is the full version.
		command(11, 1);
		assertEquals("market://details?id=com.lorvoTor.Cycling2011Free", page());
		// Where no store app answers, only the web page can be opened.
		String web = "https://play.google.com/store/apps/details?id=com.lorvoTor.Cycling2011Free";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checks on, starting an activity that nothing resolves throws. The store link now
		// fails and only the web link, which has a browser, can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		command(11, 1);
		assertEquals(web, page());
	}

	@Test
	public void fullVersionOpensItsStorePageThenItsWebPageOnReturnAndQuits() {
		start();
		command(11, 2);
		assertEquals("market://details?id=com.lorvoTor.Cycling2011", page());
		// A second surface creation stands for the player's return to the game.
		view.mRenderer.onSurfaceCreated(null, null);
		assertEquals("https://play.google.com/store/apps/details?id=com.lorvoTor.Cycling2011", page());
		assertTrue(waitFor(activity::isFinishing));
	}

	@Test
	public void theRateDialogReportsOnlyYes() {
		launch();
		view.mRenderer.askrateit = true;
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, view.mRenderer.rateitaccepted);
		view.mRenderer.askrateit = true;
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, view.mRenderer.rateitaccepted);
	}

	@Test
	public void backAsksInThePlayersLanguageBeforeQuitting() {
		launch();
		String[][] dialogs = {
				{"fr", "Souhaitez-vous quitter le jeu?", "Oui", "Non"},
				{"zh", "你要退出游戏吗?", "是", "没有"},
				{"nl", "Do you want to quit the game?", "Yes", "No"},
				{"en", "Do you want to quit the game?", "Yes", "No"}};
		for (String[] expected : dialogs) {
			// Dutch has no text of its own and falls back to English, as the expected rows show.
			// The surface is created again so the game reads each new locale.
			Locale.setDefault(new Locale(expected[0]));
			view.mRenderer.onSurfaceCreated(null, null);
			activity.onBackPressed();
			AlertDialog dialog = dialog();
			assertEquals(expected[1], shadowOf(dialog).getMessage());
			assertEquals(expected[2], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
			assertEquals(expected[3], dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			press(dialog, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(activity.isFinishing());
		}
		activity.onBackPressed();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// needtoclose is private, so it is read by reflection.
		assertEquals(true, field(activity, "needtoclose"));
	}
}
