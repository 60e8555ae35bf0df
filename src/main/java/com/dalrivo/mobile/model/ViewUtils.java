package com.dalrivo.mobile.model;

import android.widget.TextView;

/**
 * 视图工具
 */
public class ViewUtils {

	/** Toggles a text view between three lines and its full text. */
	public static void expandTextView(TextView textView) {
		textView.setMaxLines(textView.getMaxLines() == 3 ? Integer.MAX_VALUE : 3);
	}
}
