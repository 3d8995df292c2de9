package com.frame.selvie.langitbiroe.util;

import android.content.Context;

import com.frame.selvie.langitbiroe.R;

/** Tells how to use the filters; a tap closes it. */
public class filter extends HelpDialog {

	public filter(Context context) {
		super(context, R.string.help_filter);
	}
}
