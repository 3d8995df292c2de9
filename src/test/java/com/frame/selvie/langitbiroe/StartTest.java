/*
 * Tests how the app starts. The launcher lists 45 grid choices, and tapping position 20 starts the
 * editor with grid code 21, which lays out slot views with ids 1 to 5 and none with id 6. Help
 * dialogs show on the first two openings of the editor only.
 */
package com.frame.selvie.langitbiroe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.frame.selvie.langitbiroe.util.HelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void tappingGrid21OpensTheEditorWithFiveSlots() {
		GridSelector launcher = Robolectric.setupActivity(GridSelector.class);
		// The grid view is the first child of the launcher's content frame.
		GridView grids = (GridView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(45, grids.getCount());
		grids.performItemClick(null, 20, 20);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(21, started.getIntExtra("GridSelectorCode", 0));
		MainActivity editor = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		for (int slot = 1; slot <= 5; slot++) {
			assertTrue("slot " + slot, editor.findViewById(slot).isShown());
		}
		assertNull(editor.findViewById(6));
	}

	@Test
	public void helpShowsOnTheFirstTwoVisitsOnly() {
		Intent grid1 = new Intent().putExtra("GridSelectorCode", 1);
		for (int visit = 1; visit <= 3; visit++) {
			Robolectric.buildActivity(MainActivity.class, grid1).setup();
			int helps = 0;
			// Shown dialogs add up across the visits, so the count reads 1, 2 and 2, and the third
			// visit adds none.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				helps += dialog instanceof HelpDialog ? 1 : 0;
			}
			assertEquals(Math.min(visit, 2), helps);
		}
	}
}
