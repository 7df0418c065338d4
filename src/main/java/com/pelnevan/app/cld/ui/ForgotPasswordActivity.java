/*
 * Resets a forgotten password in two steps. The send button checks the phone number, posts it to
 * getSmsValidCode.action, locks the phone field and starts a thread that counts from 90 to 0. Each
 * second is handed to timerHandler, which updates the button on the main thread. Submit checks
 * that all four fields are filled and the passwords match; submitResetPassword then shows the
 * inherited loading dialog, posts to resetPassword.action, hides the dialog in either callback and
 * closes the screen on success.
 */
package com.pelnevan.app.cld.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.pelnevan.app.cld.result.BaseResult;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.EditTextUtil;

public class ForgotPasswordActivity extends BaseActivity {
	private final static String TAG = ForgotPasswordActivity.class.getName();

	@ViewInject(R.id.et_forgot_mobile_number)
	private EditText etMobilePhone;
	@ViewInject(R.id.et_forgot_validcode)
	private EditText etValidcode;
	@ViewInject(R.id.btn_forgot_validcode_send)
	private Button btnValidcodeSend;
	@ViewInject(R.id.btn_forgot_Submit)
	private Button btnSubmit;
	@ViewInject(R.id.et_forgot_password)
	private EditText et_forgot_password;
	@ViewInject(R.id.et_forgot_password_confirm)
	private EditText et_forgot_password_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		// Needed because the base class injected before this layout existed; this call binds the
		// annotated fields and click handlers to the inflated views.
		ViewUtils.inject(this); // 注入view和事件
	}

	@OnClick(R.id.ibtnBack)
	public void doBack(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
    /**
     * Built while the activity is constructed on the main thread, so its messages run there and
     * may touch views. arg1 holds the seconds left: 90 shows '90秒后可重发' with the button disabled,
     * and 0 restores the label and re-enables both the button and the phone field.
     */
    @SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int time = msg.arg1;
            if(time<=0){
            	btnValidcodeSend.setText("获取校验码");
            	btnValidcodeSend.setEnabled(true);
            	etMobilePhone.setEnabled(true);
            }else{
            	btnValidcodeSend.setText(time + "秒后可重发");
            	btnValidcodeSend.setEnabled(false);
            }
        }
    };
    
    @OnClick(R.id.btn_forgot_validcode_send)
    public void doValidCodeSend(View view){

    	try{
    		boolean isValidMobilePhone = AppUtil.isMobilePhone(EditTextUtil.getText(etMobilePhone));
    		if(!isValidMobilePhone){
    			Toast.makeText(this, "请正确输入11位手机号码", Toast.LENGTH_SHORT).show();
    		}else{
		        //发送验证码
		    	getSmsValidCode();
		        etMobilePhone.setEnabled(false);  
		        
		        //倒计时
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		               // Sends 91 ticks, from 90 down to 0, one second apart, and stops once the
		               // activity is destroyed. An exception such as an interrupted sleep is
		               // logged and the loop moves on.
		               for(int i=90;i>=0 && !isDestroyed();i--){
		                   try {
		                	   Message msg = new Message();
		                	   msg.arg1 = i;
		                	   timerHandler.sendMessage(msg);
		                       Thread.sleep(1000);
		                   } catch (Exception e) {
		                	   Log.e(TAG, "获取校验码时发生错误，错误原因：" + e.getMessage());
		                   }
		               }
		            }
		        }).start();
    		}
    	}catch(Exception e){
    		Log.e(TAG, "获取校验码时发生错误，错误原因：" + e.getMessage());
    	}
    }
    
    public void getSmsValidCode(){   	
    	try{
			String mobileNumber = EditTextUtil.getText(etMobilePhone);
			
			RequestParams param = new RequestParams();
			param.addBodyParameter("mobilePhone", mobileNumber);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("getSmsValidCode.action"),
					param,
					new RequestCallBack<String>() {
	
						@Override
						public void onStart() {
						}
	
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try{
								// A body that fails to parse, or parses to null, throws here and
								// is routed to onFailure, so the user sees the network toast. A
								// parsed result with isSuccess false shows the server's own
								// message instead.
								BaseResult result = com.alibaba.fastjson.JSON.parseObject(response.result, BaseResult.class);
								if (!result.isSuccess()){
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG).show();
								}
							}catch (Exception e){
								Log.e(TAG, "发送短信验证碼时服务器响应发生异常" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
			});
		} catch (Exception e) {
			Log.e(TAG, "发送短信验证碼时发生异常" + e.getMessage());
		}
    }
    
    @OnClick(R.id.btn_forgot_Submit)
    public void doSubmit(View view){
    	try{
			String mobileNumber = EditTextUtil.getText(etMobilePhone);
			String validCode = EditTextUtil.getText(etValidcode);
			String password = EditTextUtil.getText(et_forgot_password);
			String passwordAgain = EditTextUtil.getText(et_forgot_password_confirm);
			
			// The first failing check shows its toast and returns. For example, with every field
			// filled, password 'abc' and confirmation 'abd' reach the last check and show
			// '两次密码不一致'. Both empty-password checks share one prompt.
			if (AppUtil.isNull(mobileNumber)){
				Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}else if (AppUtil.isNull(validCode)){
				Toast.makeText(getApplicationContext(), "请输入校验码", Toast.LENGTH_SHORT).show();
				return;
			}else if (AppUtil.isNull(password)){
				Toast.makeText(getApplicationContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			}else if (AppUtil.isNull(passwordAgain)){
				Toast.makeText(getApplicationContext(), "请输入登录密码", Toast.LENGTH_SHORT).show();
				return;
			}else if (!passwordAgain.equals(password)){
				Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}else{
				submitResetPassword();
			}
    	}catch(Exception e){
    		Log.e(TAG, "修改密码提交时发生错误：" + e.getMessage());
    	}
    }
    
    public void submitResetPassword(){
    	try{
    		// hideLoading is called in both callbacks, and onSuccess hides before parsing, so a
    		// parse failure that re-enters onFailure hides twice. The base handler's null check
    		// makes the second call do nothing.
    		showLoading();
			String mobileNumber = EditTextUtil.getText(etMobilePhone);
			String password = EditTextUtil.getText(et_forgot_password);
			String passwordAgain = EditTextUtil.getText(et_forgot_password);
			String validCode = EditTextUtil.getText(etValidcode);
			
			RequestParams param = new RequestParams();
			param.addBodyParameter("mobilePhone", mobileNumber);
			param.addBodyParameter("password", password);
			param.addBodyParameter("passwordConfirm", passwordAgain);
			param.addBodyParameter("validCode", validCode);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("resetPassword.action"),
					param,
					new RequestCallBack<String>() {
	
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
							hideLoading();
							try{
								BaseResult result = com.alibaba.fastjson.JSON.parseObject(response.result, BaseResult.class);
								if (!result.isSuccess()){
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(getApplicationContext(), "密码重置成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
									// Closing returns to the screen underneath; on rejection the
									// screen stays open with the entered values kept.
									finish();
								}
							}catch (Exception e){
								Log.e(TAG, "修改密码提交时服务器响应发生错误：" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
			});
		} catch (Exception e) {
			Log.e(TAG, "修改密码提交时发生错误：" + e.getMessage());
		}
    }
}
