/*
 * Fetches one bid's details for the consignId extra from bid/view.action and fills the screen's
 * fields with them. It lets the user either update the bid, which opens BidSubmitActivity with
 * action "update", or abandon it, which posts the bidId extra to bid/cancel.action. The parsed
 * reply is kept in the result field, and the update button reads the consign id from it. The base
 * layout moves between Loading, Normal and NetworkError states, and the refresh button repeats the
 * load after an error.
 */
package com.pelnevan.app.cld.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.pelnevan.app.cld.adapter.ListViewConsignDetailAdapter;
import com.pelnevan.app.cld.result.BaseResult;
import com.pelnevan.app.cld.result.BidViewResult;
import com.pelnevan.app.cld.result.ConsignView;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.widget.PopupDialog;

/**
 * 出价详情界面
 */
public class BidDetailActivity extends BaseActivity {

	private static final String TAG = BidDetailActivity.class.getName();
	private static final String FORMATE_ARRIVE_DATE = "yyyy年M月d日";
	private static final String FORMATE_LEAVE_DATE = "yyyy年M月d日H时";

	@ViewInject(R.id.sl_view)
	private ScrollView display_view;
	/**
	 * The ids on these four fields match the shared loading and error views that
	 * showBaseLayoutByTag switches between.
	 */
	@ViewInject(R.id.ll_loading_view)
	private LinearLayout loading_view;
	@ViewInject(R.id.iv_dispaly_error_view)
	private ImageView error_view;
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;

	// 出发城市
	@ViewInject(R.id.tv_bid_detail_city_from)
	TextView tv_bid_detail_city_from;

	// 到达城市
	@ViewInject(R.id.tv_bid_detail_city_to)
	TextView tv_bid_detail_city_to;

	// 出价时间
	@ViewInject(R.id.tv_bid_detail_bid_time)
	TextView tv_bid_detail_bid_time;

	// 出价总价
	@ViewInject(R.id.tv_bid_detail_all_price)
	TextView tv_bid_detail_all_price;

	// 期望时间（起始日期）
	@ViewInject(R.id.tv_bid_detail_start_date)
	TextView tv_bid_detail_start_date;

	// 期望时间（到达日期）
	@ViewInject(R.id.tv_bid_detail_end_date)
	TextView tv_bid_detail_end_date;

	// 总运输量
	@ViewInject(R.id.tv_bid_detail_all_car_number)
	TextView all_car_number;

	// 总运输量的明细
	@ViewInject(R.id.lv_bid_detail_car_number)
	ListView lv_bid_detail_car_number;

	// 特别提示
	@ViewInject(R.id.tv_bid_detail_notice)
	TextView tv_bid_detail_notice;
	
	// 特别提示标题
	@ViewInject(R.id.ll_bid_detail_notice_title)
	LinearLayout notice_title;

	// 是否显示两个按钮
	@ViewInject(R.id.ll_hide_button)
	LinearLayout hide_button;
	
	// 显示车辆新旧
	@ViewInject(R.id.bt_bid_detail_car_flag)
	Button btBidCarFlag;
	
	// 显示是否开发票
	@ViewInject(R.id.bt_bid_detail_invoice_flag)
	Button btBidInvoiceFlag; 
	
	// 滚动条
	@ViewInject(R.id.sl_view)
	ScrollView bid_detail;

	// 更新出价按钮
	@ViewInject(R.id.btn_bid_detail_update_price)
	Button btn_bid_detail_update_price;

	// 放弃出价按钮
	@ViewInject(R.id.btn_bid_detail_abandon_price)
	Button btn_bid_detail_abandon_price;

	// 报价有效时间段（今日）
	@ViewInject(R.id.rb_bid_detail_viald_time_one)
	RadioButton viald_time_one;

	// 报价有效时间段（两日）
	@ViewInject(R.id.rb_bid_detail_viald_time_two)
	RadioButton viald_time_two;

	// 报价有效时间段（四日）
	@ViewInject(R.id.rb_bid_detail_viald_time_three)
	RadioButton viald_time_three;

	/**
	 * Assigned in initData's success callback and replaced on every refresh.
	 */
	private BidViewResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_detail);
		ViewUtils.inject(this);
		// Result code 1 is set at the start, so the caller receives it whenever this screen
		// finishes.
		setResult(1);

		initData();
	}

	@OnClick({ R.id.btn_refresh })
	private void refresh(View view) {
		initData();
	}

	/**
	 * Rounds to the nearest pixel. For example, at density 2.0, 26 dp gives 26*2+0.5 = 52.5, which
	 * is cast to 52.
	 */
	public int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Gives the list a fixed height covering every row so it does not need to scroll on its own
	 * inside the ScrollView. Each row is counted as 26 dp plus one divider rather than being
	 * measured. For example, 3 rows at density 2 with a 1 px divider gives 3*(52+1) = 159 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdpater = listView.getAdapter();
		if (listAdpater == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdpater.getCount(); i++) {
			totalHeight += Dp2Px(getApplicationContext(), 26) + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;

		// With a single row the divider is removed, but the height already computed still includes
		// one divider.
		if (listAdpater.getCount() == 1) {
			listView.setDivider(null);
		}

		// The changed params take effect only after they are set back on the view.
		listView.setLayoutParams(params);
	}

	// 更新运价弹出框
	@OnClick({ R.id.btn_bid_detail_update_price, R.id.btn_bid_detail_abandon_price })
	public void doUpdataBid(View view) {
		switch (view.getId()) {
		case R.id.btn_bid_detail_abandon_price:
			// The dialog is not cancelable, so it closes only through its two buttons, and only
			// the confirm button calls abandonPrice.
			final PopupDialog abandonBidDialog = new PopupDialog(BidDetailActivity.this);
			abandonBidDialog.builder();
			abandonBidDialog.setCancelable(false);
			abandonBidDialog.setTitle("确认");
			abandonBidDialog.setMsg("确定要放弃出价吗？");
			abandonBidDialog.setNegativeButton("取消", null);
			abandonBidDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					abandonPrice();
				}
			});
			abandonBidDialog.show();
			break;
		case R.id.btn_bid_detail_update_price:
			Intent intent = new Intent(BidDetailActivity.this, BidSubmitActivity.class);
			// The consign id comes from the most recent successful load.
			intent.putExtra("consignId", result.getConsignId());
			intent.setAction("update");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 放弃出价方法
	 */
	private void abandonPrice() {
		try {
			// The loading indicator is hidden again in both the failure and success callbacks.
			showLoading();
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", new SharedPreferencesUtil(BidDetailActivity.this).getToken());
			params.addBodyParameter("bidId", this.getIntent().getStringExtra("bidId"));
			
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("bid/cancel.action"), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoading();
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						hideLoading();				
						BaseResult baseresult = JSON.parseObject(responseInfo.result, BaseResult.class);
						// Only a parsed reply that reports failure shows the server message. A
						// null parse result falls into the else branch and is handled as success.
						if (baseresult != null && !baseresult.isSuccess()) {
							Toast.makeText(getApplicationContext(), baseresult.getMessage(), Toast.LENGTH_LONG).show();
						} else {
							// The toast uses the application context because the activity is
							// finishing.
							BidDetailActivity.this.finish();
							Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception ex) {
						Log.e(TAG, "点击放弃出价时服务器响应出错：" + ex.getMessage());
						// Parse errors reuse the failure path with a null error, which hides the
						// loading view and shows the network toast.
						onFailure(null, ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, "点击放弃出价按钮时出错：" + ex.getMessage());
		}
	}

	/**
	 * 取得出价详情
	 */
	private void initData() {
		try {
			// The Loading layout stays visible until one of the callbacks switches it.
			showBaseLayoutByTag(BaseLayoutTag.Loading);
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", new SharedPreferencesUtil(BidDetailActivity.this).getToken());
			params.addBodyParameter("consignId", this.getIntent().getStringExtra("consignId"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("bid/view.action"), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// The validity radio buttons are disabled and nothing in this class re-enables
					// them, so they only display the stored period.
					viald_time_one.setEnabled(false);
					viald_time_two.setEnabled(false);
					viald_time_three.setEnabled(false);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The NetworkError layout exposes the refresh button, which calls initData
					// again.
					showBaseLayoutByTag(BaseLayoutTag.NetworkError);
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// The Normal layout is shown before parsing. If parsing throws, onFailure
						// switches the screen back to NetworkError.
						showBaseLayoutByTag(BaseLayoutTag.Normal);
						
						result = JSON.parseObject(responseInfo.result, BidViewResult.class);
						// When the reply reports failure, only its message is shown and the views
						// keep their layout defaults.
						if (result.isSuccess()) {
							tv_bid_detail_city_from.setText(result.getCityFrom());
							tv_bid_detail_city_to.setText(result.getCityTo());
							tv_bid_detail_bid_time.setText(AppUtil.asString(result.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
							tv_bid_detail_all_price.setText(AppUtil.asString(result.getBidAmount()));
							// The leave hour is appended as a separate number. For example, a
							// leave date formatted in FORMATE_ARRIVE_DATE plus hour 9 ends in
							// "9时".
							tv_bid_detail_start_date.setText(AppUtil.asString(result.getArrangeLeaveDate(), FORMATE_ARRIVE_DATE) + AppUtil.asString(result.getArrangeLeaveHour()) + "时");
							tv_bid_detail_end_date.setText(AppUtil.asString(result.getArrangeArriveDate(), FORMATE_ARRIVE_DATE));
							
							// 所有车总量
							int cars_number = 0;
							// consignNum is a string. A non-numeric value throws, and the catch
							// below shows the error layout. A total of zero keeps the layout's
							// default text.
							for (ConsignView consignView : result.getDetailList()) {
								cars_number = cars_number + Integer.parseInt(consignView.getConsignNum());
							}
							if (cars_number != 0) {
								all_car_number.setText(String.valueOf(cars_number) + "辆");
							}
							
							// The list height is fixed only after the adapter is set, because
							// setListViewHeightBasedOnChildren returns without changes when the
							// adapter is null.
							ListViewConsignDetailAdapter adapter = new ListViewConsignDetailAdapter(BidDetailActivity.this, result.getDetailList());
							lv_bid_detail_car_number.setAdapter(adapter);
							setListViewHeightBasedOnChildren(lv_bid_detail_car_number);

							// An empty or null requirement hides the whole notice block with GONE
							// so it takes no space.
							if ("".equals(result.getRequirement()) || result.getRequirement() == null) {
								notice_title.setVisibility(View.GONE);//为空的时候直接消失，不占用任何布局
							} else {
								tv_bid_detail_notice.setText(result.getRequirement()); // 特别提示
							}
							
							// The update and abandon buttons are shown only for bid status "P".
							// For any other status the scroll view's bottom margin is set to 0 so
							// it fills the space left by the hidden buttons.
							if(!"P".equals(result.getBidStatus())) {
								// 点击出价详情界面，滚动条隐藏按钮下空出的位置设置
								RelativeLayout.LayoutParams sl = (RelativeLayout.LayoutParams) bid_detail.getLayoutParams();
								sl.bottomMargin = 0;
								bid_detail.setLayoutParams(sl);
								hide_button.setVisibility(View.INVISIBLE);
							} else {
								hide_button.setVisibility(View.VISIBLE);
							}

							//显示是否开发票
							if ("Y".equalsIgnoreCase(result.getInvoiceFlag())) { 
								btBidInvoiceFlag.setText("要发票");
								btBidInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_orange);
								btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.orange));
							} else { 
								btBidInvoiceFlag.setText("不要发票");
								btBidInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_grey);
								btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.grey));
							}
							
							// Z, T and F map to the today, two-day and four-day options. Any other
							// value leaves every option unchecked.
							if("Z".equals(result.getValidPeriodType())) viald_time_one.setChecked(true); // 今日
								else if("T".equals(result.getValidPeriodType())) viald_time_two.setChecked(true); // 两日
									else if("F".equals(result.getValidPeriodType())) viald_time_three.setChecked(true); // 四日
							
							String newCar = result.getNewCarFlag();//显示车辆新旧
							// Only "Y" and "N" change the label, so other values keep the layout's
							// text.
							if ("Y".equals(newCar)) { 
								btBidCarFlag.setText("新    车");
							} else if ("N".equals(newCar)) {
								btBidCarFlag.setText("二手车");
							}
							
						} else {
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						Log.e(TAG, "进入出价详情界面时服务器响应出错：" + ex.getMessage());
						onFailure(null, ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			// An exception while building the request is only logged, so the Loading layout stays
			// on screen.
			Log.e(TAG, "进入出价详情界面时出错" + ex.getMessage());
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_back })
	public void doBack(View view) {
		// Closes the screen, and the caller still receives result code 1.
		this.finish();
	}
}
