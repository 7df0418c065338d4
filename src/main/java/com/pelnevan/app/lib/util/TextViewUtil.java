/*
 * Reads a TextView's text, and converts full-width characters to their ASCII forms.
 */
package com.pelnevan.app.lib.util;

import android.widget.TextView;

public class TextViewUtil {

	public static String getText(TextView textView) {
		return textView.getText().toString();
	}

	/** 全角字符转半角，使中英文数字混排的文本换行整齐 */
	public static String getTextFormat(String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width U+FF01 to U+FF5E sit 0xFEE0 above ASCII 0x21 to 0x7E, so 'Ａ' (U+FF21)
				// becomes 'A'.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
