/*
 * Shows the signed-in user's notices. On creation and on each refresh click, initData posts the
 * stored token to the notice-list endpoint and, on a successful result, binds the returned list to
 * the ListView through a new adapter. The clear button opens a confirmation dialog. Its confirm
 * button calls doClear, which posts the same token to the clear endpoint and, on success, calls
 * initData again so the list is reloaded from the server. Both requests complete asynchronously in
 * xUtils callbacks that read and write the injected views.
 */
package com.pelnevan.app.cld.ui.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.pelnevan.app.cld.adapter.ListViewNoticeAdapter;
import com.pelnevan.app.cld.result.CyfNoticeHistory;
import com.pelnevan.app.cld.result.CyfNoticsListResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.widget.PopupDialog;

import java.util.List;

/**
 * 控制查看消息的Activity
 * 
 */
public class NoticeActivity extends BaseActivity {

	@ViewInject(R.id.lv_notice)
	private ListView lv_notice;
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;

	private static final String TAG = NoticeActivity.class.getName();
	@ViewInject(R.id.btn_clear)
	private Button btn_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// Injection has to happen before initData, because the success callback writes to
		// lv_notice. If the field were still null, the resulting exception would be caught and
		// routed to onFailure, showing NetworkError instead of the list.
		ViewUtils.inject(this);
		//数据初始化
		initData();
		
		// The caller receives result code 3 whenever this screen finishes, whether or not loading
		// or clearing succeeded.
		setResult(3);
	}
	
	@OnClick(R.id.btn_refresh)
	private void refresh(View v) {
		// Each click sends a new request without cancelling earlier ones, so the last response to
		// arrive sets the adapter.
		initData();
	}
	
	/**
	 * 用来与服务器进行交互获取用户通知信息列表
	 */
	public void initData() {
		try {
			// Loading stays until a callback replaces it: Normal on a readable response,
			// NetworkError on a network failure or an unreadable response.
			showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Loading);
			//创建请求参数的封装
			RequestParams param = new RequestParams();
			
			// The stored token is the only body parameter. It is read from preferences anew on
			// every call.
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			
			HttpUtils http = new HttpUtils();
			//开始发送请求到服务器
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/notics/list.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							showBaseLayoutByTag(BaseActivity.BaseLayoutTag.NetworkError);
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> response) {
							try {
								// Normal is shown before parsing, so a server-reported failure
								// still leaves the loading state; a malformed body then shows
								// NetworkError.
								showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Normal);
								//读取响应的 JSON 数据
								CyfNoticsListResult result = JSON.parseObject(
										response.result,
										CyfNoticsListResult.class);
								
								//处理失败的响应
								if (!result.isSuccess()) {
									// A server-reported failure leaves any adapter set by an
									// earlier load in place, so the old notices stay visible.
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
											.show();
								} else {
									//放入解析出来的通知信息列表
									List<CyfNoticeHistory> notices = result.getList();
									//通过系统消息列表适配器来加载列表项的动态UI数据
									lv_notice.setAdapter(new ListViewNoticeAdapter(NoticeActivity.this, notices));
								}
							} catch (Exception e) {
								//处理运行时程序异常
								Log.e(TAG, "进入通知信息界面时服务器响应发生异常" + e.getMessage());
								// Sends parse errors through the same handler as network failures.
								// It ignores both arguments, so the null error is harmless and the
								// user sees NetworkError with the network toast. A null result
								// from an unreadable body also ends up here by throwing at
								// isSuccess.
								onFailure(null, e.getMessage());
							}
						}

					});
		} catch (Exception e) {
			//处理运行时程序异常
			Log.e(TAG, "进入通知信息界面时发生异常" +e.getMessage());
		}

	}
	
	
	/**
	 * 清空消息
	 */
	@OnClick(R.id.btn_clear)
	public void cleanNotice(View view) {
		// 弹出确认框，确定要清空消息
		final PopupDialog cleanNoticeDialog = new PopupDialog(NoticeActivity.this);
		// The dialog is fully configured before show() is called at the end of this method.
		cleanNoticeDialog.builder();
		cleanNoticeDialog.setCancelable(false);
		cleanNoticeDialog.setTitle("确认");
		cleanNoticeDialog.setMsg("确定要清空消息吗？");
		cleanNoticeDialog.setNegativeButton("取消", null);
		cleanNoticeDialog.setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing starts only from the confirm button; cancelling sends no
						// request.
						doClear();
					}
				});
		
		cleanNoticeDialog.show();
		
	}

	/**
	 * 与服务器通信，判断状态，之后实现清空消息
	 */
	public void doClear() {
		// Unlike initData, this never switches the base layout, so on any failure the current list
		// stays on screen and only a toast appears.
		try {
			// 声明表单数据封装类的对象
			RequestParams param = new RequestParams();
			// 向表单数据封装类的对象中添加要提交的表单数据
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/notics/clear.action"), param,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							
							// On success the clear request does not empty the adapter itself. It
							// relies on initData fetching the now-empty list. The "已清空" toast is
							// shown right after that reload request is sent, not after it
							// completes.
							try {
								//读取 JSON 信息，赋值给result
								CyfNoticsListResult result = JSON.parseObject(
										response.result,
										CyfNoticsListResult.class);

								// 操作结果的状态结果
								if (!result.isSuccess()) {//失败
									Toast.makeText(getApplicationContext(),
											result.getMessage(),
											Toast.LENGTH_LONG).show();
								} else {//成功
									
									//重新初始化数据，目的是清空list
									initData();	
									
									//成功消息提示
									Toast.makeText(getApplicationContext(),
											"已清空", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								Log.e(TAG, "清空通知信息界面时服务器响应发生异常" + e.getMessage());
								// Routes parse errors to this callback's onFailure, which only
								// toasts and leaves the layout unchanged.
								onFailure(null, e.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}
					});

		} catch (Exception e) {
			Log.e(TAG, "清空通知信息界面时发生异常" + e.getMessage());
		}
	}
	
	/**
	 * 返回上一级界面
	 */
	@OnClick(R.id.btn_back)
	public void doBack(View view) {
		// Finishing hands result code 3, set in onCreate, back to the caller.
		finish();
	}
	

	
}
