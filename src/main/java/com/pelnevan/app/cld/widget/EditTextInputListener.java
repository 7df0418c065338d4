/*
 * Rebuilds the watched EditText's text into groups after every change. The formatting flag skips
 * the change caused by its own replace call. deletedSpace carries a deleted space from
 * beforeTextChanged to afterTextChanged.
 */
package com.pelnevan.app.cld.widget;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an account number readable while it is typed: a space after every four characters,
 * e.g. "6222021234567890" shows as "6222 0212 3456 7890". The cursor stays after the same
 * character, and deleting a space deletes the character before it.
 */
public class EditTextInputListener implements TextWatcher {
	private EditText editText;
	private boolean formatting;
	// Index of a lone space just deleted, -1 otherwise.
	private int deletedSpace = -1;

	public EditTextInputListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// This is set only when a single character is removed with nothing inserted and that
		// character is a space.
		deletedSpace = (count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String text = s.toString();
		int cursor = Selection.getSelectionEnd(s);
		if (cursor < 0 || cursor > text.length()) {
			cursor = text.length();
		}
		// Backspace over the space at index 4 of 1234 5678 leaves 12345678, and the 4 before that
		// space is removed too, giving 1235678 with the cursor at 3. A space at index 0 has no
		// character before it and is only regrouped.
		if (deletedSpace > 0) {
			text = text.substring(0, deletedSpace - 1) + text.substring(deletedSpace);
			cursor = deletedSpace - 1;
			deletedSpace = -1;
		}
		// Characters before the cursor, spaces left out, place it again after regrouping.
		int kept = 0;
		for (int i = 0; i < cursor; i++) {
			if (text.charAt(i) != ' ') {
				kept++;
			}
		}
		String raw = text.replace(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(raw.charAt(i));
		}
		// When grouping changes nothing, the text and the cursor are left alone.
		if (grouped.toString().equals(s.toString())) {
			return;
		}
		formatting = true;
		s.replace(0, s.length(), grouped);
		formatting = false;
		// Each full group of four before the cursor adds one space: kept 5 gives 5 + 1 = 6, just
		// after the 5 in 1234 5, while kept 4 gives 4, before the space.
		int position = kept == 0 ? 0 : kept + (kept - 1) / 4;
		editText.setSelection(Math.min(position, s.length()));
	}
}
