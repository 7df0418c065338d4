/*
 * Shows a modal wait dialog with a message and an animated image. show is the only way to create
 * one: it inflates the view, starts the animation, makes the dialog impossible to cancel with back
 * or outside touches, shows it, and returns it for the caller to dismiss.
 */
package com.pelnevan.app.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelnevan.app.lib.R;

/** 转圈的等待框 */
public class LoadingDialog extends Dialog {

	private LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
	}

	public static LoadingDialog show(Context context, String message) {
		LoadingDialog dialog = new LoadingDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		((TextView) view.findViewById(R.id.tipTextView)).setText(message);
		view.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_dialog));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
