/*
 * Drives the registration form: it checks the phone number, requests an SMS code and locks
 * resending behind a 90-second countdown, validates the fields, then posts the registration. The
 * countdown thread sends one Message per second to timerHandler, which updates the send button and
 * re-enables the phone field when the count reaches zero. A successful registration saves the
 * phone number and real name to shared preferences, then opens LoginActivity with the action
 * "regist_or_registAuth", which makes it prefill that number.
 */
package com.pelnevan.app.cld.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.EditTextUtil;

/**
 * 注册页面
 */
@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity {

	private static final String TAG = RegistActivity.class.getName();
	
	@ViewInject(R.id.et_mobile_number)
	private EditText etMobilePhone ;
	@ViewInject(R.id.et_validcode)
	private EditText etValidcode ;
	@ViewInject(R.id.et_password)
	private EditText et_password ;
	@ViewInject(R.id.et_password_confirm)
	private EditText et_password_confirm ;
	@ViewInject(R.id.et_read_Name)
	private EditText et_read_Name ;
	@ViewInject(R.id.et_recommend)
	private EditText et_recommend ;
	@ViewInject(R.id.btn_submit_register)
	private Button btn_submit_register ;
	
	@ViewInject(R.id.btn_validcode_send)
	private Button btnValidcodeSend ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_back)
	public void doBack(View v){
		finish() ;
	}
	
	@OnClick(R.id.btn_validcode_send)
	public void doValidCodeSend(View view){
		try{
			// An invalid number only shows a message; no request is sent and no countdown starts.
			if(!AppUtil.isMobilePhone(EditTextUtil.getText(etMobilePhone))){
				Toast.makeText(this, "请正确输入11位手机号码", Toast.LENGTH_SHORT).show();
			}else{
				// The request reads the phone field itself, so it is sent before the field is
				// disabled.
				getSmsValidCode();//发送手机服务器，手机获取验证码
				// Locking the field keeps the number that received the code unchanged during the
				// countdown. timerHandler unlocks it when the count reaches 0.
				etMobilePhone.setEnabled(false);//手机号文本框被禁用，不可输入
				//防止重复获取验证码
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Counts from 90 down to 0, giving 91 ticks about one second apart. The
						// loop stops early once the activity is destroyed.
						for(int i=90; i>=0 && !isDestroyed(); i--){
							try{
								// A new Message is built on each tick, because a sent Message
								// belongs to the queue and cannot be sent again.
								Message msg = new Message();
								msg.arg1 = i ;
								timerHandler.sendMessage(msg);
								// The sleep follows the send, so the first value, 90, is shown
								// straight away.
								Thread.sleep(1000);
							}catch(Exception e){
								Log.e(TAG,"获取校验码时发生错误，错误原因："+e.getMessage());
							}
						}
					}
				}).start();
			}
		}catch(Exception e){
			Log.e(TAG,"获取校验码时发生错误，错误原因："+e.getMessage());
		}
	}
	
	public void getSmsValidCode(){
		try{
			String mobilePhone = EditTextUtil.getText(etMobilePhone);//手机号码
			
			RequestParams param  = new RequestParams();
			param.addBodyParameter("mobilePhone", mobilePhone);
			
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("getSmsValidCode.action"), param, new RequestCallBack<String>() {
					
				@Override
				public void onStart(){}
	
				@Override
				public void onFailure(HttpException error, String msg){
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> response){
					try{
						BaseResult result = JSON.parseObject(response.result, BaseResult.class);
						if(!result.isSuccess()){
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG).show();
						}
					}catch(Exception e){
						Log.e(TAG,"发送短信验證碼时服务器响应发生异常"+e.getMessage());
						onFailure(null, e.getMessage());
					}
				}
			});
		}catch(Exception e){
			Log.e(TAG,"发送短信验證碼时发生异常"+e.getMessage());
		}
	}
	
	/**
	 * Created during construction of the activity, so it is bound to the main thread's looper and
	 * can touch views that the worker thread cannot. arg1 holds the seconds left: 45 shows
	 * "45秒后可重发" with the button disabled, and 0 restores the label and enables both the button and
	 * the phone field.
	 */
	private Handler timerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int time = msg.arg1;
			if(time <= 0){
				btnValidcodeSend.setText("获取校验码");
				btnValidcodeSend.setEnabled(true);
				etMobilePhone.setEnabled(true);
			}else{
				btnValidcodeSend.setText(time+"秒后可重发");
				btnValidcodeSend.setEnabled(false);
			}
		}
	};
	
	@OnClick(R.id.btn_submit_register)
	public void doSubmit(View view){
		try{
			String mobileNumber = EditTextUtil.getText(etMobilePhone);
			String validCode = EditTextUtil.getText(etValidcode);
			String password = EditTextUtil.getText(et_password);
			String passwordAgain = EditTextUtil.getText(et_password_confirm);
			String realName = EditTextUtil.getText(et_read_Name);
			// The checks run in order (phone, code, password, confirmation, then match, then real
			// name), so only the first problem is reported. The recommender number is optional and
			// is never checked.
			if(AppUtil.isNull(mobileNumber)){
				Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if(AppUtil.isNull(validCode)){
				Toast.makeText(getApplicationContext(), "请输入校验码", Toast.LENGTH_SHORT).show();
			}else if(AppUtil.isNull(password)){
				Toast.makeText(getApplicationContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
			}else if(AppUtil.isNull(passwordAgain)){
				Toast.makeText(getApplicationContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
			}else{
				// The two passwords are compared only after both have passed the isNull checks.
				if(!passwordAgain.equals(password)){
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				}else if(AppUtil.isNull(realName)){
					Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
				}else{
					// submitRegist reads every field again rather than taking the values checked
					// here.
					submitRegist();
				}
			}
		}catch(Exception e){
			Log.e(TAG,"注册提交时发生异常"+e.getMessage());
		}
	}
	
	public void submitRegist(){
		try{
			//加载等待框
			showLoading();
			String mobileNumber = EditTextUtil.getText(etMobilePhone);
			String password = EditTextUtil.getText(et_password);
			String passwordConfirm = EditTextUtil.getText(et_password_confirm);
			String realName = EditTextUtil.getText(et_read_Name);
			String recommendMobilePhone = EditTextUtil.getText(et_recommend);
			String validCode = EditTextUtil.getText(etValidcode);
			
			RequestParams param  = new RequestParams();
			/*
			 * mobilePhone:手机号码
			 * password:密码
			 * passwordConfirm:确认密码
			 * realName:真实姓名
			 * recommendMobilePhone:推荐人手机号码
			 * validCode：短信验证码
			 */
			param.addBodyParameter("mobilePhone", mobileNumber);//手机号码
			param.addBodyParameter("password", password);//登录密码
			param.addBodyParameter("passwordConfirm", passwordConfirm);//确认密码
			param.addBodyParameter("realName", realName);//真实姓名
			// Sent as entered, which may be empty, since doSubmit does not check it.
			param.addBodyParameter("recommendMobilePhone", recommendMobilePhone);//推荐人手机号码
			param.addBodyParameter("validCode", validCode);//验证码
			HttpUtils http = new HttpUtils();
			
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("regist.action"), param, new RequestCallBack<String>() {
					
				@Override
				public void onStart(){}
	
				@Override
				public void onFailure(HttpException error, String msg){
					hideLoading();//关闭等待框
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> response){
					try{
						hideLoading();//关闭等待框
						BaseResult result = JSON.parseObject(response.result, BaseResult.class);
						if(!result.isSuccess()){
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}else{
							SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(RegistActivity.this);//共享数据对象
							// LoginActivity.initState reads this number, and
							// RegistInfoActivity.initState reads the real name saved next.
							shapeUtil.setRegistPhoneNumber(EditTextUtil.getText(etMobilePhone));//注册号码
							shapeUtil.setRegistRealName(EditTextUtil.getText(et_read_Name));//真实姓名
							Toast.makeText(getApplicationContext(), "注册成功!", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RegistActivity.this, LoginActivity.class);//如果注册成功，跳转到登录界面
							// This action tells LoginActivity to prefill the registered number and
							// focus the password field.
							intent.setAction("regist_or_registAuth");
							startActivity(intent);
						}
					}catch(Exception e){
						Log.e(TAG,"注册提交时服务器响应发生异常"+e.getMessage());
						// A parse error is passed to onFailure, which closes the dialog and shows
						// the network message.
						onFailure(null, e.getMessage());
					}
				}
			});
		}catch(Exception e){
			Log.e(TAG,"注册提交时发生异常"+e.getMessage());
		}
	}
	
}
