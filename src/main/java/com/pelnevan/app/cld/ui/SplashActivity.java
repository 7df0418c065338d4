/*
 * Shows the splash layout fading in from 0.3 to full opacity over 1800 ms and picks the next
 * screen only when that fade ends. If the guide preference read with the current version name
 * reports first use, it opens the guide. Otherwise it posts the stored token to the user-info
 * endpoint and opens the main screen or the login screen based on the reply. Each route starts one
 * activity and finishes this one, so Back does not return to the splash.
 */
package com.pelnevan.app.cld.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.result.CyfUserInfoResult;
import com.pelnevan.app.lib.util.AppUtil;

/**
 * app初始启动页面
 */
public class SplashActivity extends BaseActivity {

	private static final String TAG = SplashActivity.class.getName();

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.activity_splash, null);

		// The end of this animation is the only trigger for navigation, so the splash stays on
		// screen for at least the 1800 ms duration.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
		alphaAnimation.setDuration(1800);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				String virsionName = AppUtil.getAppVersionName(SplashActivity.this);
				boolean isFirstUse = SharedPreferencesUtil.getGuideSharedPreferences(SplashActivity.this, virsionName);
				if (isFirstUse) {
					gotoGuide();// 显示欢迎页
				} else {
					verify();// 验证自动登录
				}
			}
		});
		view.setAnimation(alphaAnimation);
		setContentView(view);
	}

	/**
	 * 进入登陆页面
	 */
	private void gotoLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void gotoGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 进入主页面
	 */
	private void gotoMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// The launchBundle extra is forwarded only when AppUtil.isNull reports it as present.
		String launchBundle = getIntent().getStringExtra("launchBundle");
		if (!AppUtil.isNull(launchBundle)) {
			intent.putExtra("launchBundle", launchBundle);
		}
		// Index 0 is passed as the frame display index for MainActivity.
		intent.putExtra(AppConst.FRAME_DISPLAY_INDEX, 0);
		startActivity(intent);
		finish();
	}

	/**
	 * 验证登录凭证
	 */
	private void verify() {
		try {
			RequestParams params = new RequestParams();
			SharedPreferencesUtil util = new SharedPreferencesUtil(SplashActivity.this);
			params.addBodyParameter("token", util.getToken());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("personal/userInfo.action"), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure sends the user to login with no retry.
					gotoLogin();
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						CyfUserInfoResult result = JSON.parseObject(responseInfo.result, CyfUserInfoResult.class);
						// Either an unsuccessful reply or an unauthorized flag is enough to
						// require a fresh login.
						if (!result.isSuccess() || result.getUnauthorized()) {
							gotoLogin();
						} else {
							gotoMain();
						}
					} catch (Exception ex) {
						Log.e(TAG, "调取个人中心信息时服务器响应发生错误：" + ex.getMessage());
						// Parse errors reuse the failure path with a null error, so a malformed
						// reply also leads to login.
						onFailure(null, ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			// An exception while building the request is only logged, and no screen is started.
			Log.e(TAG, "调取个人中心信息时发生错误：" + ex.getMessage());
		}
	}
}
