package com.frame.selvie.langitbiroe.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.frame.selvie.langitbiroe.items.StickerItem;

import java.util.ArrayList;

/**
 * Draws the stickers over the collage in list order, the last one on top. One finger drags a
 * sticker, two fingers scale and turn it. A touch that starts on no sticker is left to the views
 * below.
 */
public class PhotoSortrView extends View {

	private ArrayList<StickerItem> items = new ArrayList<StickerItem>();
	private StickerItem touched;
	// The gesture's reference: finger midpoint, spacing and angle, and the sticker's state then.
	private float refX, refY, refSpacing, refAngle;
	private float refCenterX, refCenterY, refScale, refStickerAngle;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the sticker list; each sticker that has no place yet goes to the middle of the view. */
	public void loadImages(Context context, ArrayList<StickerItem> stickers) {
		items = stickers;
		for (StickerItem item : stickers) {
			if (!item.placed) {
				item.centerX = getWidth() / 2f;
				item.centerY = getHeight() / 2f;
				item.placed = true;
			}
		}
	}

	/** Brings the bottom sticker to the top, where it takes the touches. */
	public void handleCenterKey() {
		if (items.size() > 1) {
			items.add(items.remove(0));
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (StickerItem item : items) {
			item.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			for (int i = items.size() - 1; i >= 0 && touched == null; i--) {
				if (items.get(i).contains(event.getX(), event.getY())) {
					touched = items.get(i);
				}
			}
			if (touched == null) {
				return false;
			}
			startGesture(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (touched != null) {
				startGesture(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched != null) {
				boolean twoFingers = event.getPointerCount() > 1 && refSpacing > 0;
				touched.centerX = refCenterX + midX(event) - refX;
				touched.centerY = refCenterY + midY(event) - refY;
				if (twoFingers) {
					touched.scale = refScale * spacing(event) / refSpacing;
					touched.angle = refStickerAngle + fingerAngle(event) - refAngle;
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = null;
			break;
		}
		return true;
	}

	private void startGesture(MotionEvent event) {
		refX = midX(event);
		refY = midY(event);
		refSpacing = event.getPointerCount() > 1 ? spacing(event) : 0;
		refAngle = event.getPointerCount() > 1 ? fingerAngle(event) : 0;
		refCenterX = touched.centerX;
		refCenterY = touched.centerY;
		refScale = touched.scale;
		refStickerAngle = touched.angle;
	}

	private static float midX(MotionEvent event) {
		return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
	}

	private static float midY(MotionEvent event) {
		return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static float fingerAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1)));
	}
}
