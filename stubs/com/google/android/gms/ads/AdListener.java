// Stand-in for Google's mobile ads (not rebuilt here): the listener's callbacks, doing nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
	public void onAdOpened() {}
	public void onAdClosed() {}
	public void onAdLeftApplication() {}
}
