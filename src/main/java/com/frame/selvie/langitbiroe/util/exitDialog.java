/*
 * Builds a titled dialog with a message above Leave and Stay buttons, both handled by one listener
 * that keeps the activity it was made for. Any button dismisses the dialog first; Leave then calls
 * that activity's onBackPressed, so what leaving does is up to the activity.
 */
package com.frame.selvie.langitbiroe.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to leave the editor. Leave does what a second back press does; Stay closes the
 * dialog.
 */
public class exitDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;
	/**
	 * Kept as a field so onClick can tell Leave from Stay; Stay only dismisses, so it needs no
	 * field.
	 */
	private final Button leaveButton;

	public exitDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitle("Leave the editor?");
		LinearLayout layout = new LinearLayout(activity);
		TextView message = new TextView(activity);
		message.setText("Your collage is lost unless you have saved it.");
		message.setPadding(24, 24, 24, 24);
		leaveButton = new Button(activity);
		leaveButton.setText("Leave");
		leaveButton.setOnClickListener(this);
		Button stayButton = new Button(activity);
		stayButton.setText("Stay");
		stayButton.setOnClickListener(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(leaveButton);
		layout.addView(stayButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v == leaveButton) {
			activity.onBackPressed();
		}
	}
}
