/*
 * Tests stickers and text in an editor opened with grid code 1. Gallery stickers are stacked in
 * the static stickerLayers list, drawn by the photoSorter and dragged, pinched and turned by
 * touches. Touches that miss every sticker reach the slot beneath instead. The text dialog is run
 * as its own activity, and its result is fed back to the editor to add a text sticker.
 */
package com.frame.selvie.langitbiroe;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.frame.selvie.langitbiroe.items.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class StickerTextTest {

	private MainActivity editor;
	private View sorter;
	/**
	 * Window position of the photoSorter, as x then y, used to place touches in sorter
	 * coordinates.
	 */
	private int[] at = new int[2];

	@Before
	public void openEditor() {
		// The list is static, so layers left by an earlier test would otherwise carry over.
		MainActivity.stickerLayers.clear();
		editor = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("GridSelectorCode", 1)).setup().get();
		sorter = editor.findViewById(R.id.photoSorter);
		sorter.getLocationInWindow(at);
	}

	private void touch(int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = at[0] + xy[2 * i];
			coords[i].y = at[1] + xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Goes through the decor view so the normal hierarchy decides whether the sticker layer or
		// the slot receives the touch.
		editor.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Renders the sorter into a new bitmap and reads one pixel, so the result reflects the current
	 * drawing order.
	 */
	private int pixel(float x, float y) {
		Bitmap shot = Bitmap.createBitmap(sorter.getWidth(), sorter.getHeight(), Bitmap.Config.ARGB_8888);
		sorter.draw(new Canvas(shot));
		return shot.getPixel((int) x, (int) y);
	}

	private int centre(int drawable) {
		// Reads pixel (24,24) of the sticker image, which the test compares with what the sorter
		// draws.
		return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(24, 24);
	}

	@Test
	public void galleryStickersAreDrawnDraggedTurnedAndReordered() {
		editor.findViewById(R.id.btn_sticker_layout).performClick();
		editor.findViewById(R.id.btn_sticker).performClick();
		Gallery gallery = editor.findViewById(R.id.stickerGallery);
		gallery.performItemClick(null, 0, 0);
		gallery.performItemClick(null, 1, 1);
		int first = centre(R.drawable.cm_sticker_1), second = centre(R.drawable.cm_sticker_2);
		assertNotEquals(first, second);
		float cx = sorter.getWidth() / 2f, cy = sorter.getHeight() / 2f;
		// The sticker clicked later is drawn on top at the centre.
		assertEquals(second, pixel(cx, cy));

		editor.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// The centre key is expected to bring the other sticker to the top.
		assertEquals(first, pixel(cx, cy));

		touch(ACTION_DOWN, cx, cy);
		touch(ACTION_MOVE, cx + 100, cy);
		touch(ACTION_UP, cx + 100, cy);
		assertEquals(second, pixel(cx, cy));
		assertEquals(first, pixel(cx + 100, cy));
		ImageView slot = editor.findViewById(1);
		// Dragging the top sticker 100 px right uncovers the other one, and the identity slot
		// matrix shows the slot got no share of the drag.
		assertTrue(slot.getImageMatrix().isIdentity());

		StickerItem top = MainActivity.stickerLayers.get(1);
		touch(ACTION_DOWN, cx + 110, cy);
		// The two pointers are 20 px apart horizontally on the moved sticker, and the move makes
		// them 40 px apart vertically, so the expected scale is 2 and the expected angle is 90.
		touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, cx + 110, cy, cx + 90, cy);
		touch(ACTION_MOVE, cx + 100, cy + 20, cx + 100, cy - 20);
		assertEquals(2, top.scale, 1e-3);
		assertEquals(90, top.angle, 1e-3);
		touch(ACTION_UP, cx + 100, cy + 20);
		assertTrue(slot.getImageMatrix().isIdentity());

		touch(ACTION_DOWN, cx - 100, cy);
		touch(ACTION_MOVE, cx - 80, cy);
		float[] m = new float[9];
		slot.getImageMatrix().getValues(m);
		// A drag that starts where the test expects no sticker moves the slot instead, translating
		// it by 20.
		assertEquals(20, m[Matrix.MTRANS_X], 1e-3);
	}

	/**
	 * Runs the text dialog with the given text, ends it with OK or back, and passes its result
	 * code and intent back to the editor the way the framework would.
	 */
	private Activity textDialog(String text, boolean ok) {
		editor.findViewById(R.id.btn_text).performClick();
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		TextDialog dialog = Robolectric.buildActivity(TextDialog.class, started.intent).setup().get();
		dialog.textField.setText(text);
		if (ok) {
			dialog.okButton.performClick();
		} else {
			dialog.onBackPressed();
		}
		assertTrue(dialog.isFinishing());
		shadowOf(editor).receiveResult(started.intent, shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
		return dialog;
	}

	@Test
	public void textDialogOkAddsATextStickerSizedByItsLength() {
		textDialog("Hello", true);
		assertEquals(1, MainActivity.stickerLayers.size());
		// A one-line "Hello" is expected to give a sticker of exactly 350 by 150.
		assertEquals(350, MainActivity.stickerLayers.get(0).getWidth());
		assertEquals(150, MainActivity.stickerLayers.get(0).getHeight());
		textDialog("", true);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(textDialog("Bye", false)).getResultCode());
		// Neither empty text confirmed with OK nor text dismissed with back adds a layer.
		assertEquals(1, MainActivity.stickerLayers.size());
	}
}
