// Stand-in for Google's mobile ads (not rebuilt here): the banner is a plain View that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
	public void setAdUnitId(String adUnitId) {}
	public void setAdSize(AdSize adSize) {}
	/**
	 * Needs no ad unit id or size set first, unlike the real AdView, which throws.
	 */
	public void loadAd(AdRequest request) {}
	public void pause() {}
	public void resume() {}
}
