/*
 * Checks ImageFilters on a 4x4 bitmap, and the editor's filter panel under Robolectric. The bitmap
 * is colour A except four test pixels. Each filter's output is compared at one index i, read at
 * column i % 4 and row i / 4, after chk confirms it is a new 4x4 bitmap. The closing lines confirm
 * the source pixels came through unchanged.
 */
package com.frame.selvie.langitbiroe;

import static android.graphics.Color.rgb;
import static com.frame.selvie.langitbiroe.ImageFilters.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	private static final int A = rgb(200, 100, 50);
	/**
	 * Index 10 is grey 128, index 11 averages 127 just below the black-and-white cut, 13 is pure
	 * green and 14 pure red.
	 */
	private final int[] pixels = {A, A, A, A, A, A, A, A, A, A, rgb(128, 128, 128), rgb(127, 128, 128), A,
			rgb(0, 255, 0), rgb(255, 0, 0), A};
	private final Bitmap src = Bitmap.createBitmap(pixels, 4, 4, Bitmap.Config.ARGB_8888);

	private static int mid(View view) {
		Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void tappedEffectFiltersTheTouchedSlot() {
		// AsyncTask background work then runs straight away on the calling thread; the later idle
		// lets the queued main-thread work finish.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity editor = Robolectric
				.buildActivity(MainActivity.class, new Intent().putExtra("GridSelectorCode", 2)).setup().get();
		editor.findViewById(R.id.btn_filter).performClick();
		assertEquals(rgb(237, 94, 18), mid(editor.findViewById(R.id.effect_sepia)));
		Drawable slot1 = ((ImageView) editor.findViewById(1)).getDrawable();
		editor.findViewById(2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		editor.findViewById(R.id.effect_invert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rgb(97, 97, 97), mid(editor.findViewById(2)));
		assertSame(slot1, ((ImageView) editor.findViewById(1)).getDrawable());
	}

	private Bitmap chk(Bitmap out) {
		assertNotSame(src, out);
		assertEquals(4, out.getWidth());
		assertEquals(4, out.getHeight());
		return out;
	}

	private void is(Bitmap out, int i, int r, int g, int b) {
		assertEquals("pixel " + i, rgb(r, g, b), chk(out).getPixel(i % 4, i / 4));
	}

	@Test
	public void filtersFollowTheirRules() {
		is(applyInvert(src), 5, 55, 155, 205);
		is(applyGrayscale(src), 5, 124, 124, 124);
		Bitmap bw = applyBlack(src);
		is(bw, 10, 255, 255, 255);
		is(bw, 11, 0, 0, 0);
		// Red pixel: luma 0.3 * 255 = 76.5 truncates to 76, then 76 * 1.5 = 114, 76 * 0.6 = 45.6
		// gives 45, and 76 * 0.12 = 9.12 gives 9.
		is(applySepiaToning(src, 1.5, 0.6, 0.12), 14, 114, 45, 9);
		is(applySepiaToning(src, 0.88, 2.45, 1.43), 13, 132, 255, 214);
		is(applyShading(src, Color.YELLOW), 5, 200, 100, 0);
		is(applyBrightness(src), 5, 255, 160, 110);
		Bitmap contrast = applyContrast(src);
		// The factor 2.25 moves A's 100 to 65, pushes 200 past 255 and 50 below 0, which clamp,
		// and leaves grey 128 at 128.
		is(contrast, 5, 255, 65, 0);
		is(contrast, 10, 128, 128, 128);
		Bitmap depth = applyColorDepth(src);
		is(depth, 5, 191, 95, 63);
		is(depth, 11, 127, 127, 127);
		is(depth, 13, 0, 255, 0);
		Bitmap round = applyRoundCorner(src);
		// With 4 px sides, rad = max(1, 4 / 8) = 1: corner (0,0) has dx = dy = 1 and 1 + 1 > 1, so
		// it clears, while pixel 1 has dx = 0 and stays.
		assertEquals(0, chk(round).getPixel(0, 0));
		assertEquals(0, round.getPixel(3, 3));
		is(round, 1, 200, 100, 50);
		is(applyMeanRemoval(src), 0, 200, 100, 50);
		is(applyEmboss(src), 0, 127, 127, 127);
		is(applyEngrave(src), 10, 0, 151, 251);
		is(applySmooth(src), 10, 155, 117, 78);
		is(applySaturation(src), 5, 200, 67, 0);
		is(applyTint(src), 5, 162, 98, 61);
		is(applyGamma(src), 5, 223, 152, 103);
		chk(applyFlea(src));
		int[] after = new int[16];
		src.getPixels(after, 0, 4, 0, 0, 4, 4);
		assertArrayEquals(pixels, after);
	}
}
