/*
 * Shows the user's point history. initData runs on creation and on each refresh click: it posts
 * the stored token to the point-list endpoint and, on success, assigns the parsed list to the list
 * field and hands it to a new adapter on the ListView. Network failures and unreadable responses
 * show NetworkError with a toast, while server-reported failures toast the server's message.
 * doBack finishes with the result code set at creation, and doUseIntegral only shows a toast.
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
import com.pelnevan.app.cld.adapter.ListViewPointHistoryAdapter;
import com.pelnevan.app.cld.result.CyfPointHistory;
import com.pelnevan.app.cld.result.CyfPointListResult;
import com.pelnevan.app.cld.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分界面的Activity
 * 
 */
public class PointHistoryActivity extends BaseActivity {

	@ViewInject(R.id.lv_integral_history)
	private ListView lv_integral_history;
	/**
	 * 装载积分记录
	 */
	List<CyfPointHistory> list = new ArrayList<CyfPointHistory>();
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;

	private static final String TAG = PointHistoryActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_history);
		// Views must be injected before initData, because the success callback sets the adapter on
		// lv_integral_history.
		ViewUtils.inject(this);

		// 数据初始化
		initData();
		
		// Result code 3 reaches the caller on every finish, regardless of whether loading
		// succeeded.
		setResult(3);

	}
	
	@OnClick(R.id.btn_refresh)
	private void refresh(View v) {
		// Every click issues a fresh request; the last response to arrive decides what the list
		// shows.
		initData();
	}

	/**
	 * 与服务器进行交互获取用户积分信息列表数据
	 */
	public void initData() {
		try {
			// Loading stays until a callback replaces it: Normal on a readable response,
			// NetworkError on a network failure or an unreadable response.
			showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Loading);
			// 创建请求参数的封装
			RequestParams param = new RequestParams();
			
			// The token from preferences is the only parameter sent.
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			
			HttpUtils http = new HttpUtils();
			// 开始发送请求到服务器
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/pointList.action"), param,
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
						public void onSuccess(ResponseInfo<String> response) {
							// On success the list field is reassigned to the parsed list rather
							// than filled, so its initial empty ArrayList is kept only until the
							// first successful response.
							try {

								// Normal is shown before parsing, so a server-reported failure
								// still leaves the loading state; a malformed body then shows
								// NetworkError.
								showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Normal);
								// 将数据转换为CyfPointListResult类型参数
								CyfPointListResult result = JSON.parseObject(
										response.result,
										CyfPointListResult.class);

								// 操作结果的状态结果
								if (!result.isSuccess()) { // 失败，提示错误消息
									// The earlier list and adapter are left untouched, so
									// previously loaded records stay visible.
									Toast.makeText(getApplicationContext(),
											result.getMessage(),
											Toast.LENGTH_LONG).show();
								} else { // 成功

									// 初始化积分记录列表
									list = result.getList();
									// 动态填充list
									lv_integral_history
											.setAdapter(new ListViewPointHistoryAdapter(
													PointHistoryActivity.this,
													list));
								}

							} catch (Exception e) {
								Log.e(TAG, "进入积分界面时服务器响应发生异常：" + e.getMessage());
								// Parse errors, including a null result failing at isSuccess, get
								// the same NetworkError screen and toast as a network failure.
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			// Only errors thrown while building or sending the request land here, and in that case
			// the Loading layout is not replaced.
			Log.e(TAG, "进入积分界面时发生异常：" + e.getMessage());
		}
	}

	/**
	 * 返回上一级界面
	 */
	@OnClick(R.id.iv_integral_history_back)
	public void doBack(View view) {
		finish();
	}
	
	/**
	 * 提示积分兑换功能即将上线
	 */
	public void doUseIntegral(View view) {
		// Shows only a short toast; no points are changed and no request is sent.
		Toast.makeText(getApplicationContext(), "积分兑换功能即将上线，敬请期待！", Toast.LENGTH_SHORT).show();
		
	}

}
