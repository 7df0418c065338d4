/*
 * Reads an EditText's current text as a String, keeping surrounding whitespace.
 */
package com.pelnevan.app.lib.util;

import android.widget.EditText;

public class EditTextUtil {

	/** 输入框的文本，原样返回（不去空格） */
	public static String getText(EditText editText) {
		return editText.getText().toString();
	}
}
