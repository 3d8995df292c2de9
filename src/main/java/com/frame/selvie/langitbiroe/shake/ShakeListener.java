package com.frame.selvie.langitbiroe.shake;

/** Told by ShakeDetector each time the device is shaken. */
public interface ShakeListener {
	void onShake();
}
