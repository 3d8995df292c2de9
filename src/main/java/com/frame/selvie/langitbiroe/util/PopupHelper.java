package com.frame.selvie.langitbiroe.util;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/** Readies a full-screen ad and shows it once it is ready. */
public class PopupHelper {

	private final Activity activity;
	private InterstitialAd interstitialAd;

	public PopupHelper(Activity activity) {
		this.activity = activity;
	}

	public void prepare() {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.loadAd();
	}

	public void show() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
