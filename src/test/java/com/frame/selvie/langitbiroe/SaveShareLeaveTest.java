/*
 * Tests saving, sharing and leaving an editor opened with grid code 1. Saving must produce a
 * square picture whose side is the screen width, numbered in a "Photo Collage" folder on mounted
 * storage, or written to the app's files folder when storage is removed. Share needs a save first
 * and then sends the latest file. Back closes the sticker bar first and otherwise asks through an
 * exit dialog, or, when the "flage" preference is set, through a toast and a second press.
 */
package com.frame.selvie.langitbiroe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.frame.selvie.langitbiroe.util.exitDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareLeaveTest {

	private MainActivity open(String storage) {
		ShadowEnvironment.setExternalStorageState(storage);
		return Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("GridSelectorCode", 1)).setup().get();
	}

	/**
	 * The canvas is square at the display width, so with a width of 720 both the bgLayout height
	 * and the saved image must be 720 by 720. A missing file decodes to null and makes the test
	 * fail.
	 */
	private static void assertPictureOfCanvas(MainActivity editor, File file) {
		int side = editor.getResources().getDisplayMetrics().widthPixels;
		assertEquals(side, editor.findViewById(R.id.bgLayout).getHeight());
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(side, saved.getWidth());
		assertEquals(side, saved.getHeight());
	}

	/**
	 * Expects the dialog's content to hold one ViewGroup whose children are the buttons in order.
	 * The tests use index 1 to leave and index 2 to stay.
	 */
	private static View dialogButton(Dialog dialog, int index) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void twoSavesWriteNumberedPicturesAndShareSendsTheSavedFile() {
		MainActivity editor = open(Environment.MEDIA_MOUNTED);
		editor.findViewById(R.id.btn_share).performClick();
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
		// Sharing before any save only shows a toast and starts nothing.
		assertEquals(null, shadowOf(editor).getNextStartedActivity());

		File folder = new File(Environment.getExternalStorageDirectory(), "Photo Collage");
		editor.findViewById(R.id.btn_save).performClick();
		editor.findViewById(R.id.btn_save).performClick();
		// Each save takes the next number, so two saves must leave both _1 and _2, and the media
		// scanner must have been given the newer one.
		File second = new File(folder, "collage_mania_2.png");
		assertPictureOfCanvas(editor, new File(folder, "collage_mania_1.png"));
		assertPictureOfCanvas(editor, second);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Save to"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(second.getPath()));

		editor.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share chooser wraps an ACTION_SEND intent whose stream is the newest saved file, not
		// the first.
		assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveWithoutMountedStorageWritesToTheFilesFolder() {
		MainActivity editor = open(Environment.MEDIA_REMOVED);
		editor.findViewById(R.id.btn_save).performClick();
		// Without mounted storage the name keeps the prefix only, with no number and no extension.
		assertPictureOfCanvas(editor, new File(editor.getFilesDir(), "collage_mania_"));
	}

	@Test
	public void backInStickerModeClosesTheBarAndBackButtonLeaves() {
		MainActivity editor = open(Environment.MEDIA_MOUNTED);
		View sorter = editor.findViewById(R.id.photoSorter);
		editor.findViewById(R.id.btn_sticker_layout).performClick();
		// In sticker mode the first back only swaps the bars back and leaves the activity running.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.stickerbtnLayout).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.mainbtnLayout).getVisibility());
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.btn_sticker_layout).performClick();
		// Entering sticker mode again must show the photoSorter and enable it, so it can take
		// touches.
		assertTrue(sorter.getVisibility() == View.VISIBLE && sorter.isEnabled());
		editor.findViewById(R.id.btn_back).performClick();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backAsksWithExitDialogWhoseLeaveFinishesAndStayCloses() {
		// Each button gets a fresh editor, because pressing the leave button finishes the
		// activity.
		for (int button = 1; button <= 2; button++) {
			MainActivity editor = open(Environment.MEDIA_MOUNTED);
			editor.onBackPressed();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof exitDialog && dialog.isShowing());
			assertFalse(editor.isFinishing());
			dialogButton(dialog, button).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(button == 1, editor.isFinishing());
		}
	}

	@Test
	public void withFlageBackShowsToastAndLeavesOnSecondPress() {
		// commit() writes the preference at once, so the editor sees it when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean("flage", true).commit();
		MainActivity editor = open(Environment.MEDIA_MOUNTED);
		// The last dialog shown at opening, which may be null, is kept so the test can prove that
		// back opens no new dialog.
		Dialog help = ShadowDialog.getLatestDialog();
		editor.onBackPressed();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertEquals(help, ShadowDialog.getLatestDialog());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}
}
