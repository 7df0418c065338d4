/*
 * Shows the registration agreement; back just closes it, while agreeing opens the registration
 * screen.
 */
package com.pelnevan.app.cld.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.R;

/**
 * 注册协议页面，同意后进入注册
 */
public class RegistAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_agreement);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.iv_registe_agreement_back)
	public void doBack(View view) {
		finish();
	}

	@OnClick(R.id.btnAgree)
	public void doAgree(View view) {
		Intent intent = new Intent(this, RegistActivity.class);
		startActivity(intent);
		// Finishing here means back on the registration screen does not return to the agreement.
		finish();
	}
}
