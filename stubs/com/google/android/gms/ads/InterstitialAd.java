/*
 * Stand-in for the ad SDK's full-screen ad, which no registry here serves: with no ad server,
 * loading never readies an ad, so show is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
