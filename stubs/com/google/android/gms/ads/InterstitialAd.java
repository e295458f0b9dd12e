// Stand-in for Google's mobile ads (not rebuilt here): reports loaded on loadAd, and opened then
// closed on show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {}
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}
	public void loadAd(AdRequest request) {
		loaded = true;
		// Called at once inside loadAd; the real ad reports asynchronously, later.
		listener.onAdLoaded();
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void show() {
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
