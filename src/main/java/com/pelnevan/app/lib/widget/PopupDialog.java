/*
 * Builds a confirmation dialog from an inflated layout and shows only the parts the caller sets.
 * builder() must run first, since it creates the views and the Dialog that every setter and show
 * use. Each setter makes its part visible and returns this for chaining. Buttons run the caller's
 * listener and then dismiss, and show decides whether the divider between the buttons appears.
 */
package com.pelnevan.app.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevan.app.lib.R;

/** 确认框：标题、内容、输入框或自定义视图，取消/确定两个按钮；按钮的事件执行后关闭 */
public class PopupDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private TextView txtMsg;
	private EditText edittxtResult;
	private LinearLayout dialogGroup;
	private Button btnNeg;
	private Button btnPos;
	private View imgLine;

	public PopupDialog(Context context) {
		this.context = context;
	}

	public PopupDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_dialog_view, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		edittxtResult = (EditText) view.findViewById(R.id.edittxt_result);
		dialogGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		imgLine = view.findViewById(R.id.img_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 宽度为屏幕的85%
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		// Sized to 85% of the screen width, e.g. 918 pixels on a 1080-pixel screen.
		view.findViewById(R.id.lLayout_bg).setLayoutParams(
				new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public PopupDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setMsg(String msg) {
		txtMsg.setText(msg);
		txtMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setView(View view) {
		// Each call adds another view, and earlier ones stay.
		dialogGroup.addView(view);
		dialogGroup.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialog setEditText(String text, String hint, boolean password) {
		edittxtResult.setText(text);
		edittxtResult.setHint(hint);
		if (password) {
			// Only switches to password input; false leaves the input type as the layout set it.
			edittxtResult.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		edittxtResult.setVisibility(View.VISIBLE);
		return this;
	}

	public String getResult() {
		// Reads the input field whether or not setEditText made it visible.
		return edittxtResult.getText().toString();
	}

	public PopupDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public PopupDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btnNeg, text, listener);
		return this;
	}

	public PopupDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btnPos, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener just closes the dialog; otherwise the dialog closes after the
				// listener returns.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		// 两个按钮都有时中间显示分隔线
		boolean both = btnNeg.getVisibility() == View.VISIBLE && btnPos.getVisibility() == View.VISIBLE;
		imgLine.setVisibility(both ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
