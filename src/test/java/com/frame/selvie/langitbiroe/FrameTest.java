/*
 * Drives MainActivity, opened on grid 4, by clicking buttons and gallery items, then checks
 * backgrounds, canvas colour, paddings and the vibrator. tap idles the main looper after each
 * click so posted work has run; pick clicks a gallery item by position with no item view. The
 * @After stops ShakeDetector, whose listener is static, so shake listening set up by one test
 * cannot reach the next.
 */
package com.frame.selvie.langitbiroe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.frame.selvie.langitbiroe.shake.ShakeDetector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
	private MainActivity editor;

	private MainActivity open(int grid) {
		return editor = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("GridSelectorCode", grid)).setup().get();
	}

	private void tap(int id) {
		editor.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int gallery, int position) {
		AdapterView<?> view = editor.findViewById(gallery);
		view.performItemClick(null, position, position);
	}

	/**
	 * Compares constant states, because getDrawable and the view each hold their own instance of
	 * the same resource.
	 */
	private void assertShows(int view, int drawable) {
		assertSame(editor.getDrawable(drawable).getConstantState(),
				editor.findViewById(view).getBackground().getConstantState());
	}

	private int canvasColour() {
		return ((ColorDrawable) editor.findViewById(R.id.bgLayout).getBackground()).getColor();
	}

	@After
	public void stopShakes() {
		ShakeDetector.stopListening();
	}

	@Test
	public void tappedFrameSetsOverlayAndItsCanvasColour() {
		open(4);
		tap(R.id.btn_frame);
		pick(R.id.frameGallery, 4);
		// Position 4 is the fifth item, hence frame_5.
		assertShows(R.id.frameLayout, R.drawable.frame_5);
		assertEquals(Color.parseColor("#F70D65"), canvasColour());
	}

	@Test
	public void shakeWhileFramePanelIsOpenSetsFrameAndVibrates() {
		open(4);
		ShadowSensorManager sensors = shadowOf((SensorManager) editor.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Vibrator vibrator = (Vibrator) editor.getSystemService(Context.VIBRATOR_SERVICE);
		View frame = editor.findViewById(R.id.frameLayout);
		tap(R.id.btn_frame);

		// One g in total gives a force of 1, under the threshold, so no frame is set and nothing
		// vibrates.
		sensors.sendSensorEventToListeners(event(0, SensorManager.GRAVITY_EARTH, 0));
		assertNull(frame.getBackground());
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		// each axis under 2 g, together past it
		sensors.sendSensorEventToListeners(event(15, 15, 15));
		// sqrt(3 * 15²) is about 26 m/s², about 2.65 g, so the shake counts: a frame is set and
		// the vibrator runs 100 ms.
		assertNotNull(frame.getBackground());
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		// With the background cleared and the size panel opened, the same shake must leave the
		// frame empty.
		frame.setBackground(null);
		tap(R.id.btn_frame_size);
		sensors.sendSensorEventToListeners(event(15, 15, 15));
		assertNull(frame.getBackground());
	}

	/**
	 * Values are x, y and z in m/s², each event carrying its own accelerometer sensor.
	 */
	private static SensorEvent event(float... values) {
		return SensorEventBuilder.newBuilder().setValues(values)
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build();
	}

	@Test
	public void colourPickerOkSetsCanvasColourAndCancelKeepsIt() {
		open(4);
		tap(R.id.btn_frame);
		pick(R.id.frameGallery, 4);
		// Negative runs first and must keep the #F70D65 set by frame 5; positive then expects
		// blue.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			// Each pass reopens the panel and the picker before pressing one of its buttons.
			tap(R.id.frame_gallery_btn);
			tap(R.id.bg_color_picker);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? Color.BLUE : Color.parseColor("#F70D65"),
					canvasColour());
		}
	}

	@Test
	public void colourAndPatternGalleriesSetCanvasBackground() {
		open(4);
		tap(R.id.btn_background_color);
		// Colour positions match their resource number (15 gives color_15), while pattern
		// positions are one lower (2 gives background_3).
		pick(R.id.backgroundColorGallery, 15);
		assertShows(R.id.bgLayout, R.drawable.color_15);
		tap(R.id.btn_background_pattern);
		pick(R.id.backgroundPatternGallery, 2);
		assertShows(R.id.bgLayout, R.drawable.background_3);
	}

	@Test
	public void sizeSeekBarPadsThePresentSlots() {
		open(4);
		tap(R.id.btn_frame_size);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarLayout).getVisibility());
		((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(12);
		// Each of the four layouts must take the seek bar's 12 as both left and bottom padding.
		for (int id : new int[] {R.id.ExtraPaddingLayout, R.id.MarginLayout1, R.id.MarginLayout2, R.id.MarginLayout3}) {
			View layout = editor.findViewById(id);
			assertEquals(12, layout.getPaddingLeft());
			assertEquals(12, layout.getPaddingBottom());
		}
	}
}
