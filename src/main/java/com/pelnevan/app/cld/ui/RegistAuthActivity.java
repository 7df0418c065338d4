/*
 * Second registration step: shows the real name and company code passed in the intent, and on
 * submit posts them with the stored token to personal/auth.action. An accepted reply opens the
 * login screen with the action regist_or_registAuth and closes this screen, while a refused reply
 * shows the server message and stays here. The values sent are the intent extras held in realName
 * and companyCode, not the current text of the two views.
 */
package com.pelnevan.app.cld.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.result.BaseResult;

/**
 * 注册认证--步骤二：确认姓名和公司编码后提交认证
 */
public class RegistAuthActivity extends BaseActivity {

	private static final String TAG = RegistAuthActivity.class.getName();

	@ViewInject(R.id.et_auth_realname)
	private TextView tvRealName;//真实姓名
	@ViewInject(R.id.et_company_code)
	private TextView tvCompanyCode;//公司编码

	/**
	 * Both are copied from the intent extras in onCreate and are null when an extra is absent.
	 */
	private String realName;
	private String companyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_auth);
		ViewUtils.inject(this);

		realName = getIntent().getStringExtra("realName");
		companyCode = getIntent().getStringExtra("companyCode");
		tvRealName.setText(realName);
		tvCompanyCode.setText(companyCode);
	}

	@OnClick(R.id.iv_regist_auth_back)
	public void doBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_auth_submit)
	public void doSubmit(View view) {
		try {
			// The callback hides this again in both onFailure and onSuccess.
			showLoading();
			RequestParams param = new RequestParams();
			/*
			 * token:accessToken
			 * realName:真实姓名
			 * companyCode:公司编码
			 */
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			param.addBodyParameter("realName", realName);
			param.addBodyParameter("companyCode", companyCode);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("personal/auth.action"), param, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoading();
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						hideLoading();
						BaseResult result = JSON.parseObject(response.result, BaseResult.class);
						if (!result.isSuccess()) {
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(), "认证信息已提交，请等待审核", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RegistAuthActivity.this, LoginActivity.class);//认证提交成功，跳转到登录界面
							intent.setAction("regist_or_registAuth");
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						Log.e(TAG, "提交认证时服务器响应发生异常" + e.getMessage());
						// A reply that cannot be parsed is handled like a network failure:
						// onFailure hides the loading state again and shows the network toast.
						onFailure(null, e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "提交认证时发生异常" + e.getMessage());
		}
	}
}
