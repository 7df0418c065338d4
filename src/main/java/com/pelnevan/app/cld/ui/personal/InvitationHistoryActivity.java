/*
 * Lists the users this account has invited, fetched from personal/invitation/list.action with the
 * stored token. initData runs when the screen opens and again from the refresh button. While the
 * request is out the whole screen shows the loading layout, then it switches to the error or
 * normal layout. Each successful non-empty reply gets a new adapter over the returned list, while
 * an empty reply only shows a toast about the invitation reward.
 */
package com.pelnevan.app.cld.ui.personal;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelnevan.app.cld.adapter.ListViewInvitationAdapter;
import com.pelnevan.app.cld.bean.UserInvitationItem;
import com.pelnevan.app.cld.result.UserInvitationResult;
import com.pelnevan.app.cld.ui.BaseActivity;

import java.util.List;

public class InvitationHistoryActivity extends BaseActivity {
	private static final String TAG = InvitationHistoryActivity.class.getName();

	@ViewInject(R.id.iv_back)
	private ImageView ivBack;

    @ViewInject (R.id.btn_refresh)
	private Button btn_refresh;
	@ViewInject(R.id.lv_invitation_history)
	private ListView lvInvitationHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_history);
		ViewUtils.inject(this);
		initData();
		setResult(3);
	}
    
	@OnClick(R.id.btn_refresh)
	private void refresh (View view){
		initData();
	}

	/**
	 * Nothing is cached between calls, so every refresh sends a new request and rebuilds the list
	 * from that reply alone.
	 */
	private void initData() {
		try {

			showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Loading);

			RequestParams param = new RequestParams();

			param.addBodyParameter("token",
					new SharedPreferencesUtil(this).getToken());

			HttpUtils http = new HttpUtils();

			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/invitation/list.action"),param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showBaseLayoutByTag(BaseActivity.BaseLayoutTag.NetworkError);
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							try {
								// The normal layout is shown before parsing, so a server-side
								// rejection leaves any earlier list visible beneath its toast.
								showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Normal);

								UserInvitationResult result = JSON.parseObject(
										responseInfo.result,
										UserInvitationResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),
											result.getMessage(), Toast.LENGTH_LONG)
											.show();
									return;
								}

                                List<UserInvitationItem> reslutItems = result.getList();
                                
                                if (reslutItems != null
										&& reslutItems.size() > 0) {
                                	
                                	// Each reply gets a new adapter that replaces the old one, so
                                	// the list shows only the latest non-empty result.
                                	ListViewInvitationAdapter invitationInfoAdapter = new ListViewInvitationAdapter(
											getApplicationContext(), reslutItems);

									lvInvitationHistory.setAdapter(invitationInfoAdapter);

								} else {

									// An empty or missing list leaves the ListView untouched, so
									// after a refresh that returns nothing the earlier entries
									// stay on screen.
									Toast.makeText(getApplicationContext(), "没有邀请记录，成功邀请好友后您将获得15优点奖励，感谢您的分享，让我们一起做的更好！", Toast.LENGTH_LONG)
											.show();
								}

							} catch (Exception e) {
								Log.e(TAG, "发生错误，错误原因：" + e.getMessage());
								// Parse or adapter errors fall back to the network-error layout
								// and toast.
								onFailure(null, e.getMessage());
							}
						}
					});

		} catch (Exception e) {
			Log.e(TAG, "查询邀请记录出现异常，错误信息:" + e.getMessage());
		}
	}
	

	@OnClick(R.id.iv_back)
	public void doBack(View view) {
		finish();
	}
}
