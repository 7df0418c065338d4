/*
 * Shows the user's cash-flow records in a pull-to-refresh list, fetched page by page from
 * cash/list.action. loadCashFlowData posts the stored token, plus the last item's creation time
 * when paging. The xUtils callback turns success, rejection and network failure alike into a
 * Message for handlerCashFlow. The handler replaces or extends the shared list that the adapter
 * displays, then ends the list's refresh or load animation. Pull and load gestures, the refresh
 * button and any return from the withdrawal screen all re-enter this path.
 */
package com.pelnevan.app.cld.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.pelnevan.app.cld.adapter.ListViewCashFlowAdapter;
import com.pelnevan.app.cld.result.CashFlowListItem;
import com.pelnevan.app.cld.result.CashFlowListResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.cld.widget.PullToRefreshListView;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的现金流
 */
public class CashFlowActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadListener {
	private static final String TAG = CashFlowActivity.class.getName();

	@ViewInject(R.id.iv_cash_flow_back)
	private ImageView cash_flow_back;

	@ViewInject(R.id.btn_cash_flow_withdrawal)
	private Button cash_flow_withdrawal;
	
	@ViewInject(R.id.lv_cash_flow_listview)
	private PullToRefreshListView lv_cash_flow;
    
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;

    private ListViewCashFlowAdapter cashFlowAdapter;
    
    /**
     * Starts false, and nothing in this class sets it back after a gesture sets it to true. While
     * false, requests swap the whole screen between loading, error and normal layouts; once true
     * they leave the list visible and rely on its own animation.
     */
    boolean isLoadOrRefresh = false;
    
    /**
     * Shared with the adapter by reference; handlerCashFlow is the only code that changes it, and
     * it notifies the adapter afterwards.
     */
    List<CashFlowListItem> list = new ArrayList<CashFlowListItem>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_flow);
		ViewUtils.inject(this);
		setResult(3);
		ininView();
	}

	/**
	 * The request starts before the adapter exists, which works because the reply comes back later
	 * through handlerCashFlow, and that handler skips notifying while the adapter is null. The
	 * refresh button calls this again, which builds a new adapter over the same list.
	 */
	private void ininView(){
		//获取数据
		loadCashFlowData(0);
		//填充数据
        cashFlowAdapter = new ListViewCashFlowAdapter(this , list);
        lv_cash_flow.setAdapter(cashFlowAdapter);
        //设置监听
        lv_cash_flow.setOnLoadListener(this);
        lv_cash_flow.setOnRefreshListener(this);
	}
	
	/**
	 * what picks the mode and is echoed back in the Message: 0 reloads the first page and replaces
	 * the list, 1 asks for the page after the last shown item and appends to it.
	 */
	private void loadCashFlowData(final int what){
		
		try {
			if(!isLoadOrRefresh){showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Loading);}
			
			RequestParams param = new RequestParams();
			
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
			
			//Token
			param.addBodyParameter("token", sharedPreferencesUtil.getToken());
			
			
			//for pages
			if(what == 1 && list != null && list.size() > 0){
				// The paging cursor is the last loaded item's creation time as a 14-digit
				// yyyyMMddHHmmss string; with an empty list no cursor is added and the request
				// carries only the token.
				String createDatetime = AppUtil.asString(list.get(list.size() - 1).getCreateDatetime(), "yyyyMMddHHmmss");
				param.addBodyParameter("createDatetime", createDatetime);
			}
			
			HttpUtils http = new HttpUtils();
			
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("cash/list.action"),param,
			    new RequestCallBack<String>() {
			        @Override
			        public void onStart() {}

			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	if(!isLoadOrRefresh){showBaseLayoutByTag(BaseActivity.BaseLayoutTag.NetworkError);}
			        	Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
						
						// A message with a null obj is still sent so the handler ends the pull or
						// load animation. It reads as zero items, so a failed refresh (what 0)
						// also clears the shown list.
						Message objMessage = handlerCashFlow.obtainMessage();
						objMessage.what = what;
						handlerCashFlow.sendMessage(objMessage);
			        }

			        @Override
			        public void onSuccess(ResponseInfo<String> response) {
			        	try {
			        		if(!isLoadOrRefresh){showBaseLayoutByTag(BaseActivity.BaseLayoutTag.Normal);}
							Message msg = handlerCashFlow.obtainMessage();
							 
							 CashFlowListResult result = JSON.parseObject(response.result, CashFlowListResult.class);
							 if(!result.isSuccess()){ 
								Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
							}
							 else{
								// When the server reports failure, obj stays null and gets the
								// same empty-result handling as a network error.
								msg.obj = result.getList(); 
							 }
							
							msg.what = what;
							handlerCashFlow.sendMessage(msg);
						} catch (Exception e) {
							Log.e(TAG, "进入现金流界面时服务器响应发生异常"+e.getMessage());
							onFailure(null, e.getMessage());
						}
			        }
			    });
		}catch(Exception e){
			Log.e(TAG, "进入现金流界面界面时发生异常"+e.getMessage());
		}
	}
	
	/**
	 * A null obj becomes an empty list, and the number of items received in this reply goes to
	 * setResultSize in either mode.
	 */
	@SuppressWarnings("unchecked")
	Handler handlerCashFlow = new Handler(){
 		public void handleMessage(android.os.Message msg) {
 			 List<CashFlowListItem> result = new ArrayList<CashFlowListItem>();
 			 if(msg.obj!=null){
 				 result = (List<CashFlowListItem>)msg.obj;
 			 }
			 switch(msg.what){
			 case 0:
 				 list.clear();
 				 list.addAll(result);
 				 lv_cash_flow.onRefreshComplete();
				 break;
			 case 1:
				 list.addAll(result);
 				 lv_cash_flow.onLoadComplete();
 				 break;
			 }
			 lv_cash_flow.setResultSize(result.size());
			 if(cashFlowAdapter != null){
				 cashFlowAdapter.notifyDataSetChanged();
			 }
 		};
 	};

 	@OnClick({R.id.iv_cash_flow_back ,R.id.btn_cash_flow_withdrawal ,R.id.btn_refresh})
	private void onClick(View view){
		switch (view.getId()) {
		//点击返回按钮
		case R.id.iv_cash_flow_back:
			finish();
			break;
		//点击申请提现按钮
		case R.id.btn_cash_flow_withdrawal:
			openWithdrawalApplicationActivity();
			break;
		case R.id.btn_refresh:
			ininView();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any return, whatever the request or result code, reloads the first page and replaces the
		// list.
		loadCashFlowData(0);
	}
	
	private void openWithdrawalApplicationActivity() {
		Intent intent = new Intent(this,WithdrawalApplicationActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onLoad() {
		isLoadOrRefresh = true;
		loadCashFlowData(1);
	}
	
	@Override
	public void onRefresh() {
		isLoadOrRefresh = true;
		loadCashFlowData(0);
	}
}
