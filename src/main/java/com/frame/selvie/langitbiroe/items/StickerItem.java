package com.frame.selvie.langitbiroe.items;

import android.graphics.Canvas;

/**
 * One layer over the collage: its content is drawn centred on (centerX, centerY), scaled and
 * turned by angle degrees.
 */
public abstract class StickerItem {

	public float centerX, centerY;
	public float scale = 1f;
	public float angle;
	/** False until PhotoSortrView has given the sticker its first position. */
	public boolean placed;

	public abstract int getWidth();

	public abstract int getHeight();

	/** Draws the unscaled content with its top-left corner at (0, 0). */
	protected abstract void drawContent(Canvas canvas);

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate(angle);
		canvas.scale(scale, scale);
		canvas.translate(-getWidth() / 2f, -getHeight() / 2f);
		drawContent(canvas);
		canvas.restore();
	}

	/** Whether the point (x, y) of the view falls on this sticker, scaled and turned as drawn. */
	public boolean contains(float x, float y) {
		double radians = Math.toRadians(-angle);
		float dx = x - centerX, dy = y - centerY;
		double localX = (dx * Math.cos(radians) - dy * Math.sin(radians)) / scale;
		double localY = (dx * Math.sin(radians) + dy * Math.cos(radians)) / scale;
		return Math.abs(localX) <= getWidth() / 2f && Math.abs(localY) <= getHeight() / 2f;
	}
}
