/*
 * Shows the app name followed by a space, V and the installed version name in the title view; the
 * back button closes the screen.
 */
package com.pelnevan.app.cld.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.util.AppUtil;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.tv_about_title)
	private TextView tvAboutTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		// The version name is read at runtime through AppUtil, so the title follows each installed
		// build.
		tvAboutTitle.setText(getString(R.string.app_name) + " V" + AppUtil.getAppVersionName(this));
	}

	@OnClick(R.id.iv_about_back)
	public void doBack(View view) {
		finish();
	}
}
