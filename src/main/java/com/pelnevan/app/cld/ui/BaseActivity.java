/*
 * Base screen behaviour: each activity is registered with ActivityUtil on creation and removed on
 * destruction. It gets its annotated views injected and, from KitKat on, a translucent status bar
 * tinted orange. showLoading and hideLoading share one lazily made Handler and one dialog, which
 * onDestroy clears.
 */
package com.pelnevan.app.cld.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.pelnevan.app.cld.ActivityUtil;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.widget.LoadingDialog;
import com.pelnevan.app.lib.widget.SystemBarTintManager;

public class BaseActivity extends Activity {
	private Handler loadingDialogHandler = null;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this);

		// This runs before a subclass calls setContentView, so views from the subclass layout are
		// bound only by a second inject after that call.
		ViewUtils.inject(this); // 注入view和事件

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.orange);
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.removeActivity(this);
		// Dropping queued hide messages first keeps the handler from acting after destruction; the
		// dialog is then dismissed directly.
		if (loadingDialogHandler != null) {
			loadingDialogHandler.removeCallbacksAndMessages(null);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * @name showBaseLayoutByTag 显示指定的base_layout
	 * @param baseLayoutTag
	 * @return void
	 */
	protected void showBaseLayoutByTag(BaseLayoutTag baseLayoutTag) {
		// Uses the root of the layout set by setContentView and only its direct children. Untagged
		// children are left untouched; tagged ones show on a case-insensitive match and hide
		// otherwise, so Normal shows base_layout_normal and hides base_layout_loading.
		ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		for (int idx = 0; idx < rootView.getChildCount(); idx++) {
			View view = rootView.getChildAt(idx);
			String tagName = view.getTag() == null ? null : String.valueOf(view.getTag());
			if (!AppUtil.isNull(tagName)) {
				if (baseLayoutTag.getTag().equalsIgnoreCase(tagName)) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 *  base_layout支持显示进度框
	 * @param message
	 */
	@SuppressLint("HandlerLeak")
	protected void showLoading(String message) {
		// A no-argument Handler binds to the calling thread's looper, so hideLoading's dismissal
		// runs on the thread of the first showLoading call.
		if (loadingDialogHandler == null) {
			loadingDialogHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				}
			};
		}

		// A call made while a dialog is showing keeps the existing dialog and its text.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.show(this, (AppUtil.isNull(message) ? "正在处理" : message));
		}
	}

	protected void showLoading() {
		showLoading(null);
	}

	protected void hideLoading() {
		if (loadingDialogHandler != null) {
			loadingDialogHandler.sendEmptyMessage(0);
		}
	}

	public enum BaseLayoutTag {
		Loading() {
			@Override
			public String getTag() {
				return "base_layout_loading";
			}
		},

		NetworkError() {
			@Override
			public String getTag() {
				return "base_layout_network_error";
			}
		},

		Normal() {
			@Override
			public String getTag() {
				return "base_layout_normal";
			}
		};

		public abstract String getTag();
	}

}
