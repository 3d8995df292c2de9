package com.frame.selvie.langitbiroe.util;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/** Holds the editor's banner ad, whose lifecycle MainActivity follows. */
public class AdManager {

	public AdView adView;

	public AdManager(Activity activity) {
		adView = new AdView(activity);
	}
}
