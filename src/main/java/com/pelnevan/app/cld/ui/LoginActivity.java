/*
 * Runs the login screen, prefills the phone field from shared preferences and, when the login
 * button is pressed, posts the credentials to the login endpoint. A successful reply stores the
 * returned token, opens MainActivity on display index 0, then uses the same token to fetch the
 * user's profile and cache its fields in shared preferences. The intent action
 * "regist_or_registAuth" chooses which saved number is shown. The back key must be pressed twice
 * within two seconds to close every activity.
 */
package com.pelnevan.app.cld.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelnevan.app.cld.ActivityUtil;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.result.CyfUserInfoResult;
import com.pelnevan.app.cld.result.LoginResult;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.EditTextUtil;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private final static String TAG = LoginActivity.class.getName();

	@ViewInject(R.id.et_mobile_mumber)
	private EditText etMobileNumber;//手机号码框
	@ViewInject(R.id.et_password)
	private EditText etPassword;//密码框
	@ViewInject(R.id.btn_login)
	private Button btnLogin;//登录按钮
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;//忘记密码
	@ViewInject(R.id.tv_regist)
	private TextView tv_regist ;//立即注册
	
	//退出应用
	private long exitTime = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection has to follow setContentView so the @ViewInject fields resolve and the
		// @OnClick methods bind, and initState reads those fields, so it comes last.
		ViewUtils.inject(this);
		initState();
	}
	
	public void initState(){
		SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(LoginActivity.this);//共享数据对象
		// RegistActivity sets this action after a successful registration, so the number saved
		// there is shown and the cursor goes straight to the password field.
		if("regist_or_registAuth".equals(getIntent().getAction())){//注册和注册认证完成后，直接设置输入焦点密码框获取焦点，可直接输入密码
			String phoneNumber = shapeUtil.getRegistPhoneNumber();
			etMobileNumber.setText(phoneNumber);
			etPassword.requestFocus();
		}else{//直接从启动界面进入，手机号自动填上
			String phoneNumber = shapeUtil.getUserMobilePhone();//手机号
			etMobileNumber.setText(phoneNumber);//设置号码
			// The null check guards setSelection, which places the cursor after the last prefilled
			// digit.
			if(phoneNumber!=null){
				etMobileNumber.setSelection(phoneNumber.length());
			}
		}
	}

	@OnClick(R.id.tv_regist)
	public void doRegist(View view) {
		Intent intent = new Intent(this,RegistAgreementActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_forget_password)
	public void doForgotPassword(View view) {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_login)
	public void doEnter(View view) {
		try{
			final String mobileNumber =EditTextUtil.getText(etMobileNumber) ;
			String password = EditTextUtil.getText(etPassword);
			// The phone number is checked before the password, and both checks return before
			// showLoading, so no waiting dialog is opened for a rejected form.
			if(mobileNumber==null||"".equals(mobileNumber)){
				Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}else if(password == null||"".equals(password)){
				Toast.makeText(getApplicationContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			}
			//加载等待框
			showLoading();
			RequestParams param  = new RequestParams();
			/*
			 * appKey:常量token,固定值
			 * udid:获取用户手机唯一标识
			 * os:用户操作系统类型ANDROID或IOS
			 * osversion:操作系统版本号
			 * appversion:应用版本号
			 * mobilePhone:手机号码
			 * password:登录密码
			 */
			param.addBodyParameter("appkey", "token");
			param.addBodyParameter("udid", AppUtil.getImei(this));//用户手机唯一标识
			param.addBodyParameter("os", "ANDROID");
			param.addBodyParameter("osversion", String.valueOf(AppUtil.getAndroidSDKVersion()));
			param.addBodyParameter("appversion", AppUtil.getAppVersionName(this));//应用版本号
			param.addBodyParameter("mobilePhone", mobileNumber);//手机号码
			param.addBodyParameter("password", password);//密码
			
			HttpUtils http = new HttpUtils();
			// The send is asynchronous, so doEnter returns at once and the outcome arrives in one
			// of the callbacks below.
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("login.action"), param, new RequestCallBack<String>() {
				@Override
				public void onStart(){}
				@Override
				public void onFailure(HttpException error, String msg){
					// Closes the dialog opened by showLoading; the success path closes it as well,
					// so it is shut on every reply.
					hideLoading();//关闭等待框
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response){
					try{
						hideLoading();//关闭等待框
						// If parsing fails or yields null, the exception lands in the catch below,
						// which calls onFailure, so the user sees the network message.
						LoginResult result = JSON.parseObject(response.result, LoginResult.class);
						if(!result.isSuccess()){
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}else{
							SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(LoginActivity.this);//共享数据对象
							// The token is saved before MainActivity starts, and the same value is
							// passed on to the profile request.
							shapeUtil.setToken(result.getToken());//token值进入共享数据中保存
							openMainActivity(result.getToken()) ;//登录成功，进入主页
						}
					}catch(Exception e){
						Log.e(TAG,"登录时服务器响应发生异常："+e.getMessage());
						onFailure(null, e.getMessage());
					}
				}

			});
		}catch(Exception e){
			Log.e(TAG,"登录时发生异常："+e.getMessage());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clears the password whenever the screen leaves view, so returning here always asks for
		// it again.
		etPassword.setText("");//清空密码框
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false ;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: with exitTime 0, a press at 10000 ms gives a gap over 2000, shows the hint
			// and sets exitTime to 10000; a second press at 11500 ms gives a gap of 1500, so this
			// activity and every activity tracked by ActivityUtil are finished.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				ActivityUtil.finishAll();
			}
			// Returning true consumes the back press, so the default back handling never runs.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * 登录成功进入主页
	 * @param token
	 */
	private void openMainActivity(String token){
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(AppConst.FRAME_DISPLAY_INDEX, 0);
		// MainActivity is started before the profile request returns, so the profile fields
		// written below reach shared preferences only some time after it opens.
		startActivity(intent);
		try{
			RequestParams params = new RequestParams();
			/*
			 * token:accessToken
			 */
			params.addBodyParameter("token", token);
			
			HttpUtils http = new HttpUtils() ;
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("personal/userInfo.action"), params, new RequestCallBack<String>(){
				@Override
				public void onStart(){}
				@Override
				public void onFailure(HttpException error, String msg){
					// No waiting dialog is used here, so failure only shows a message.
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> response){
					try{
						CyfUserInfoResult result = JSON.parseObject(response.result, CyfUserInfoResult.class);
						if(!result.isSuccess()){
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}else{
							SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(LoginActivity.this);//共享数据的类
							shapeUtil.setIncomeAmount(result.getIncomeAmount());//设置收入信息
							shapeUtil.setEvaluation(result.getEvaluation());//评价
							shapeUtil.setOrderCount(result.getOrderCount());//订单量
							shapeUtil.setPoint(result.getPoint());//点评
							shapeUtil.setUserRealName(result.getRealName());//真实姓名
							// This saved number is what initState shows on the next launch that
							// does not come from registration.
							shapeUtil.setUserMobilePhone(result.getMobilePhone());//手机号码
							shapeUtil.setUserVerifyStatus(result.getUserVerifyStatus());//认证状态，是否认证
						}
					}catch(Exception e){
						Log.e(TAG,"从服务器获取个人信息数据时服务器响应发生异常："+e.getMessage());
						onFailure(null, e.getMessage());
					}
				}
			});
		}catch(Exception e){
			Log.e(TAG,"从服务器获取个人信息数据出现异常，错误信息:"+e.getMessage());
		}
	}
}
