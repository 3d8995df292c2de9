/*
 * Builds a five-column grid of the labels 1 to 45 in code, with no layout resource, and handles
 * its taps itself. A tap starts MainActivity with the int extra "GridSelectorCode", turning the
 * grid's 0-based position into the 1-based number the editor receives.
 */
package com.frame.selvie.langitbiroe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/** The app's start: shows the 45 grids, and a tap on grid N opens the editor with it. */
public class GridSelector extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] labels = new String[45];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(i + 1);
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(5);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		grid.setOnItemClickListener(this);
		setContentView(grid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 sends 1 and position 44 sends 45.
		startActivity(new Intent(this, MainActivity.class).putExtra("GridSelectorCode", position + 1));
	}
}
