/*
 * Stand-in for the ad SDK's banner view, which no registry here serves: it shows no ad and
 * fetches nothing, so that the app's code runs without the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
