/*
 * Builds a vertical form in code (text field, font spinner, colour button, OK button) and handles
 * both buttons in one click listener. The colour button opens an AmbilWarnaDialog seeded with the
 * current colour, whose OK stores the new colour and tints the button's text. OK on the form reads
 * the field, maps the spinner position to an asset font path and returns all three as extras.
 */
package com.frame.selvie.langitbiroe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Asks for a text, its font and its colour. OK returns RESULT_OK with the extras "text",
 * "textTypeface" (the font's path in assets) and "textColor"; back returns RESULT_CANCELED.
 */
public class TextDialog extends Activity implements View.OnClickListener {

	/**
	 * Indexed by the spinner position, so this order must match the labels "Sans", "Serif", "Mono"
	 * set in onCreate.
	 */
	static final String[] FONTS = { "fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf",
			"fonts/DejaVuSansMono.ttf" };

	EditText textField;
	Spinner fontSpinner;
	Button colorButton;
	Button okButton;
	/**
	 * Starts black, so pressing OK without opening the picker returns black.
	 */
	int textColor = Color.BLACK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Text");
		textField = new EditText(this);
		textField.setHint("Your text");
		fontSpinner = new Spinner(this);
		fontSpinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, new String[] { "Sans", "Serif", "Mono" }));
		colorButton = new Button(this);
		colorButton.setText("Colour");
		colorButton.setOnClickListener(this);
		okButton = new Button(this);
		okButton.setText("OK");
		okButton.setOnClickListener(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textField);
		layout.addView(fontSpinner);
		layout.addView(colorButton);
		layout.addView(okButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, so any view other than the colour button is the
		// OK button.
		if (v == colorButton) {
			new AmbilWarnaDialog(this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					textColor = color;
					colorButton.setTextColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			}).show();
		} else {
			setResult(RESULT_OK, new Intent()
					.putExtra("text", textField.getText().toString())
					.putExtra("textTypeface", FONTS[fontSpinner.getSelectedItemPosition()])
					.putExtra("textColor", textColor));
			finish();
		}
	}
}
