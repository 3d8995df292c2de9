/*
 * Robolectric tests for the editor's photo slots, opened with grid code 2. A long-press on a slot
 * opens a dialog, and the chosen button starts a gallery or camera activity for a result, which
 * the test answers with a solid-colour PNG through receiveResult. Drags and pinches on a slot are
 * checked against its image matrix. The helpers build the editor, send touches, write PNGs and
 * read slot bitmaps, and the tests share only the static environment they set.
 */
package com.frame.selvie.langitbiroe;

import static android.app.Activity.*;
import static android.os.Environment.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ImageView;

import java.io.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	// The media store, which the platform asks for a Uri of the camera's file:// output.
	public static class Media extends InternalStorageProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
			return b;
		}
	}

	private static ActivityController<MainActivity> editor(String storage) {
		// Storage state and the provider are set before setup() runs the lifecycle, so anything
		// the activity reads while it is created already sees them.
		ShadowEnvironment.setExternalStorageState(storage);
		Robolectric.setupContentProvider(Media.class, "media");
		return Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("GridSelectorCode", 2)).setup();
	}

	private static MainActivity open(String storage) {
		return editor(storage).get();
	}

	/**
	 * Holds a touch at (10,10) past the long-press timeout by advancing the main looper, then
	 * clicks the given button in the dialog that appeared, and returns the intent the activity
	 * started for a result.
	 */
	private static Intent longPress(MainActivity a, int slot, int button) {
		touch(a.findViewById(slot), ACTION_DOWN, 10, 10);
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/**
	 * Values come in x,y pairs, one pointer each with ids from 0; four values give two pointers,
	 * and an odd last value is dropped by the integer division. The coordinates are local because
	 * the event goes straight to v.
	 */
	private static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] c = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(p[i] = new PointerProperties()).id = i;
			(c[i] = new PointerCoords()).x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Writes a w by 20 PNG of one colour and closes the stream, which the caller hands over.
	 */
	private static void paint(OutputStream out, int color, int w) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Mimics a gallery result: the returned intent's data is the file Uri of a fresh temp PNG.
	 */
	private static Intent picked(int color, int w) throws Exception {
		File f = File.createTempFile("pic", ".png");
		paint(new FileOutputStream(f), color, w);
		return new Intent().setData(Uri.fromFile(f));
	}

	/**
	 * Fails with a ClassCastException if the slot's drawable is not a BitmapDrawable.
	 */
	private static Bitmap bitmap(MainActivity a, int slot) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(slot)).getDrawable()).getBitmap();
	}

	@Test
	public void galleryPicturesLandInTheLongPressedSlotsSampledToScreenSize() throws Exception {
		MainActivity a = open(MEDIA_MOUNTED);
		// The longer display side. The blue picture is five times that wide, so with a screen of
		// 800 it is 4000 wide, and any loaded width from 800 to 1599 passes, for example 1000 from
		// a quarter-size decode.
		int screen = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
				Resources.getSystem().getDisplayMetrics().heightPixels);
		Intent pick = longPress(a, 1, R.id.fromgallery);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, RESULT_OK, picked(Color.RED, 30));
		shadowOf(a).receiveResult(longPress(a, 2, R.id.fromgallery), RESULT_OK, picked(Color.BLUE, 5 * screen));
		assertEquals(Color.RED, bitmap(a, 1).getPixel(0, 0));
		assertEquals(Color.BLUE, bitmap(a, 2).getPixel(0, 0));
		int w = bitmap(a, 2).getWidth();
		assertTrue(w >= screen && w < 2 * screen);
		a.findViewById(R.id.btn_back).performClick();
		// Leaving must not recycle a bitmap that slot 1 still shows.
		assertFalse(bitmap(a, 1).isRecycled());
	}

	@Test
	public void cameraPictureLandsWithStorageMountedAndNot() throws Exception {
		for (String storage : new String[] { MEDIA_MOUNTED, MEDIA_UNMOUNTED }) {
			MainActivity a = open(storage);
			Intent camera = longPress(a, 2, R.id.fromcamera);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Only the unmounted pass must point the camera at the provider's content Uri. The ==
			// compares the same constant objects that the loop iterates over.
			assertEquals(storage == MEDIA_UNMOUNTED, InternalStorageProvider.CONTENT_URI.equals(out));
			// The test plays the camera and writes the picture itself to the output Uri.
			paint(a.getContentResolver().openOutputStream(out), Color.GREEN, 40);
			// Null data means the slot can only get the picture from the output Uri.
			shadowOf(a).receiveResult(camera, RESULT_OK, null);
			assertEquals(storage, Color.GREEN, bitmap(a, 2).getPixel(0, 0));
		}
	}

	@Test
	public void unreadableOrCancelledResultKeepsTheSlotPictureAndTheEditorLeaves() throws Exception {
		ActivityController<MainActivity> editor = editor(MEDIA_MOUNTED);
		MainActivity a = editor.get();
		Bitmap before = bitmap(a, 1);
		Intent pick = longPress(a, 1, R.id.fromgallery);
		// A zero-byte temp file and a file that does not exist are both returned as successful
		// picks.
		for (File f : new File[] { File.createTempFile("empty", ".png"), new File("missing.png") }) {
			shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
		shadowOf(a).receiveResult(longPress(a, 1, R.id.fromcamera), RESULT_CANCELED, null);
		// After both unreadable picks and the cancelled camera, the slot must still hold the same
		// bitmap object.
		assertSame(before, bitmap(a, 1));
		View slot = a.findViewById(1);
		touch(slot, ACTION_DOWN, 10, 10);
		touch(slot, ACTION_UP, 10, 10);
		// The 50 ms gap keeps the second down close enough to count as a double tap.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		touch(slot, ACTION_DOWN, 10, 10); // a double tap rebuilds the filter previews
		a.findViewById(R.id.btn_back).performClick();
		// Runs the rest of the lifecycle on the state that was left behind.
		editor.pause().stop().destroy();
	}

	@Test
	public void dragPinchAndTurnChangeTheSlotMatrix() {
		ImageView slot = open(MEDIA_MOUNTED).findViewById(1);
		touch(slot, ACTION_DOWN, 10, 10);
		// A drag from (10,10) to (40,30) must give a pure translation of (30,20).
		touch(slot, ACTION_MOVE, 40, 30);
		Matrix m = new Matrix();
		m.setTranslate(30, 20);
		assertEquals(m, slot.getImageMatrix());
		touch(slot, ACTION_DOWN, 100, 100);
		// The second pointer goes down 100 px to the right of the first, and the move below
		// spreads the two to 200 px apart, doubling the scale about their midpoint (150,100) on
		// top of the earlier translation.
		touch(slot, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
		touch(slot, ACTION_MOVE, 50, 100, 250, 100);
		m.postScale(2, 2, 150, 100);
		assertEquals(m, slot.getImageMatrix());
		// The pointers turn from horizontal to vertical and move back to 100 px apart, so the
		// scale returns to 1 with a quarter turn, and MSKEW_Y, which is the scale times the sine
		// of the angle, is expected to be 1.
		touch(slot, ACTION_MOVE, 150, 50, 150, 150);
		float[] v = new float[9];
		slot.getImageMatrix().getValues(v);
		assertEquals(1, v[Matrix.MSKEW_Y], 1e-4);
	}
}
