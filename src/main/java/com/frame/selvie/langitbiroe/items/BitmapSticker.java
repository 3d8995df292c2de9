package com.frame.selvie.langitbiroe.items;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A sticker that draws a bitmap: a picture from the sticker gallery or a rendered text. */
public class BitmapSticker extends StickerItem {

	private final Bitmap bitmap;

	public BitmapSticker(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
