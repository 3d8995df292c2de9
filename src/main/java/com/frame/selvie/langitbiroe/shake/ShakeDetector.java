package com.frame.selvie.langitbiroe.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and tells one ShakeListener when the device is shaken, that is when
 * the acceleration goes well past gravity.
 */
public class ShakeDetector {

	/** A shake is an acceleration of more than this many times gravity. */
	private static final float SHAKE_THRESHOLD = 2.0f;

	private static Context context;
	private static SensorManager sensorManager;
	private static ShakeListener listener;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float force = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
			if (force > SHAKE_THRESHOLD && listener != null) {
				listener.onShake();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** True when the device has an accelerometer; keeps the context for startListening. */
	public static boolean isSupported(Context ctx) {
		context = ctx;
		SensorManager manager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		return manager != null && !manager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
	}

	public static boolean isListening() {
		return listener != null;
	}

	public static void startListening(ShakeListener shakeListener) {
		stopListening();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			listener = shakeListener;
			sensorManager.registerListener(sensorEventListener, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stopListening() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		listener = null;
	}
}
