package com.frame.selvie.langitbiroe.util;

import android.content.Context;

import com.frame.selvie.langitbiroe.R;

/** Tells how to use the stickers; a tap closes it. */
public class sticker extends HelpDialog {

	public sticker(Context context) {
		super(context, R.string.help_sticker);
	}
}
