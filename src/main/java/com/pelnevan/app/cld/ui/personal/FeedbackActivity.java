/*
 * Collects a contact email and a suggestion, asks for confirmation in a dialog, then posts both
 * with the stored token to personal/feedback/submit.action. submit checks that neither field is
 * empty before the dialog appears, and only the dialog's positive button calls submitFeedback. A
 * loading indicator covers the request and is hidden in both callbacks. The screen closes only
 * when the server reports success; otherwise it stays open with a toast.
 */
package com.pelnevan.app.cld.ui.personal;

import android.os.Bundle;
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
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.util.EditTextUtil;
import com.pelnevan.app.lib.widget.PopupDialog;

public class FeedbackActivity extends BaseActivity{
	private static final String TAG = FeedbackActivity.class.getName();
	@ViewInject(R.id.feedback_email) private EditText feedback_email;
	@ViewInject(R.id.feedback_content) private EditText feedback_content;
	@ViewInject(R.id.btn_facebook_btnSubmit) private Button btn_facebook_btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		setResult(3);
	}
	
	@OnClick(R.id.btn_facebook_btnSubmit)
	private void submit(View view) {
		//获取输入数据
		if("".equals(EditTextUtil.getText(feedback_email))){
			Toast.makeText(this, "邮箱输入不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if("".equals(EditTextUtil.getText(feedback_content))){
			Toast.makeText(this, "建议类容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else{
			//弹出提示对话框
			PopupDialog submitSuggestDialog = new PopupDialog(this);
			submitSuggestDialog.builder();
			// Being non-cancelable, the dialog makes the user pick one of its two buttons.
			submitSuggestDialog.setCancelable(false);
			submitSuggestDialog
					.setTitle("确认");
			submitSuggestDialog.setMsg("确定要提交建议吗？");
			submitSuggestDialog
					.setNegativeButton("取消", null);
			submitSuggestDialog.setPositiveButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming sends the feedback.
							submitFeedback();
						}
					});
			submitSuggestDialog.show();
		}
	}
	
	/**
	 * Public, so it can be reached without the confirmation dialog, and it does not repeat
	 * submit's empty-field checks.
	 */
	public void submitFeedback(){
		try{
			//开始读取数据动画
			showLoading();
			//获取输入框数据
			String content = EditTextUtil.getText(feedback_content);
			String email = EditTextUtil.getText(feedback_email);
			
			RequestParams param = new RequestParams();
			
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
			param.addBodyParameter("token", sharedPreferencesUtil.getToken());
			// The server's field for the suggestion text is named context, not content.
			param.addBodyParameter("context", content);
			param.addBodyParameter("contactEmail", email);
			
			
			HttpUtils http = new HttpUtils();
			//发送请求
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/feedback/submit.action"),param,
			    new RequestCallBack<String>() {
			        @Override
			        public void onStart() {}

			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	hideLoading();
			        	Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> response) {
			        	hideLoading();
			        	try {
							BaseResult result = JSON.parseObject(response.result, BaseResult.class);
							// A rejected submission shows the server's message and keeps the
							// screen open with the entered text, so the user can retry.
							if(!result.isSuccess()){ 
								Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
								return;
							}
							Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
							//关闭界面
							finish();
						} catch (Exception e) {
							Log.e(TAG, "提交意见时服务器响应发生异常"+e.getMessage());
							// Parse errors go through onFailure, which calls hideLoading a second
							// time and shows the network toast.
							onFailure(null, e.getMessage());
						}
			        }
			    });
		}catch(Exception e){
			// Exceptions raised while building or sending the request are only logged here.
			Log.e(TAG, "提交意见时发生异常"+e.getMessage());
		}
	}
	
	/**
	 * Bound by resource id only, so the back view needs no injected field.
	 */
	@OnClick(R.id.btn_facebook_back)
	public void doBack(View view) {
		finish();
	}
}
