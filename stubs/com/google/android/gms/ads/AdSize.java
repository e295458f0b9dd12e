// Stand-in for Google's mobile ads (not rebuilt here): the one banner size the game asks for.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
