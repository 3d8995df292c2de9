package com.frame.selvie.langitbiroe.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapLoader {

	/**
	 * Decodes the image file at path, sampled down by a power of two so that its longer side comes
	 * in at about the screen's longer side. Returns null when the file is no image.
	 */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		int target = Math.max(metrics.widthPixels, metrics.heightPixels);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longer / (sampleSize * 2) >= target) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
