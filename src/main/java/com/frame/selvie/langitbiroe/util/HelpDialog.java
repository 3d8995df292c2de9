/*
 * Shows a dialog with no title whose only content is a padded TextView holding a string resource;
 * tapping the text dismisses it. Subclasses pass their own string through the protected
 * constructor.
 */
package com.frame.selvie.langitbiroe.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.frame.selvie.langitbiroe.R;

/** Tells in a few words how to use the editor; a tap closes it. */
public class HelpDialog extends Dialog {

	public HelpDialog(Context context) {
		this(context, R.string.help_editor);
	}

	protected HelpDialog(Context context, int textId) {
		super(context);
		// Called before setContentView, since window features must be requested before content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView text = new TextView(context);
		text.setText(textId);
		text.setTextSize(16);
		text.setPadding(24, 24, 24, 24);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(text);
	}
}
