package com.frame.selvie.langitbiroe;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric: launches the grid chooser, taps the grid given as -Dgrid=N
 * (1 to 45) and saves the editor's screen as target/editor-gridN.png. It is run by name, not in
 * the test suite: mvn test -Dtest=AppStart -Dgrid=N
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		int grid = Integer.getInteger("grid", 1);
		GridSelector launcher = Robolectric.setupActivity(GridSelector.class);
		GridView grids = (GridView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		grids.performItemClick(null, grid - 1, grid - 1);
		MainActivity editor = Robolectric
				.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity())
				.setup().get();
		View screen = editor.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/editor-grid" + grid + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file.getAbsolutePath());
	}
}
