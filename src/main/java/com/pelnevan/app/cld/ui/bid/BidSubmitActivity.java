/*
 * Loads one consignment's bid details from the server, fills the header, price hints and vehicle
 * list, and lets the user choose a departure time and arrival date on wheel pickers before posting
 * a bid. initData posts the consignId and token to bid/view.action. Its success callback stores
 * the parsed BidViewResult in bidResult and ends in setURL, which chooses the create or modify
 * endpoint. In "update" mode, setURL also calls initState to refill the form from the existing
 * bid. submit checks the form and opens a SpecialRemindDialog that is given this activity; the
 * public submitConfirm then posts the form to the chosen url.
 */
package com.pelnevan.app.cld.ui.bid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.app.cld.widget.SpecialRemindDialog;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.EditTextUtil;
import com.pelnevan.app.lib.util.TextViewUtil;
import com.pelnevan.app.lib.wheel.OnWheelChangedListener;
import com.pelnevan.app.lib.wheel.WheelView;
import com.pelnevan.app.lib.wheel.adapters.ArrayWheelAdapter;
import com.pelnevan.app.lib.widget.PopupDialog;
import com.pelnevan.app.lib.widget.RemainingTimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//出价提交
public class BidSubmitActivity extends BaseActivity {

	/**
	 * Log tag built from the fully qualified class name.
	 */
	private final static String TAG = BidSubmitActivity.class.getName(); 
	/**
	 * Null until the first response is parsed. It is assigned even when isSuccess() is false, so a
	 * failed reply still replaces the previous value. submit, initState and submitConfirm all read
	 * it.
	 */
	private BidViewResult bidResult;
	/**
	 * Relative endpoint path chosen by setURL after a successful load and resolved through
	 * AppConst.getRemoteRest in submitConfirm. It keeps its value across refreshes.
	 */
	private String validType;
	private String url;
	
	/**
	 * Shared by both date fields. A click on either field within 1000 ms of the last accepted
	 * click on either one is ignored.
	 */
	private long lastClickTime =0;
	/**
	 * Title text, relabelled "修改出价" in update mode.
	 */
	@ViewInject(R.id.tv_submit_top)
	private TextView tv_submit_top;
	// step 顶部数据
	@ViewInject(R.id.tv_bid_submit_city_from)
	private TextView tv_bid_submit_city_from;

	/**
	 * Destination city, filled on every successful load and again by initState.
	 */
	@ViewInject(R.id.tv_bid_submit_city_to)
	private TextView tv_bid_submit_city_to;

	/**
	 * Shown only when the summed vehicle count is above 1. It then says the bid covers all
	 * vehicles.
	 */
	@ViewInject(R.id.et_bid_submit_all_car_number_hint)
	private TextView etBidAmountHint;

	/**
	 * Receives the consignment close datetime. The countdown itself is handled inside
	 * RemainingTimeView.
	 */
	@ViewInject(R.id.tv_bid_submit_closed_time)
	private RemainingTimeView tv_bid_submit_closed_time;

	/**
	 * Shipper requirement text. It is left unchanged when the requirement is empty, because only
	 * its title block is hidden then.
	 */
	@ViewInject(R.id.tv_bid_submit_notice)
	private TextView tv_bid_submit_notice;
	
	/**
	 * Hidden when the requirement is null or empty.
	 */
	@ViewInject(R.id.ll_bid_submit_notice_title)
	private LinearLayout notice_title;

	// 货源选择部分
	@ViewInject(R.id.bt_bid_submit_car_flag)
	private Button btBidCarFlag;//新车 二手车

	/**
	 * Text, background and text colour follow invoiceFlag. "Y" in either case selects the orange
	 * style; anything else, including null, selects the grey style.
	 */
	@ViewInject(R.id.bt_bid_submit_invoice_flag)
	private Button btBidInvoiceFlag;//要发票  不要发票
	
	/**
	 * Its height is fixed by setListViewHeightBasedOnChildren after the adapter is set.
	 */
	@ViewInject(R.id.lv_bid_submit_carCount_list)
	private ListView carCountlist;

	/**
	 * Bid amount, sent as typed as bidAmount. An empty value blocks submit.
	 */
	@ViewInject(R.id.et_bid_submit_all_price)
	private EditText etBidAmount;
	/**
	 * Shows the sum of every detail's consignNum followed by "辆".
	 */
	@ViewInject(R.id.et_bid_submit_all_car_number)
	private TextView all_car_number;

	/**
	 * Holds text in FORMATE_LEAVE_DATE form. The text is parsed back in submit and submitConfirm,
	 * and used to preset the departure wheels.
	 */
	@ViewInject(R.id.tv_bid_submit_start_date)
	private TextView tvBidLeaveDate;

	/**
	 * Holds text in FORMATE_ARRIVE_DATE form, parsed the same way as the departure field.
	 */
	@ViewInject(R.id.tv_bid_submit_end_date)
	private TextView tvBidArriveDate;

	/**
	 * The three buttons map to "Z", "T" and "F", in that order, both in initState and in
	 * submitConfirm.
	 */
	@ViewInject(R.id.rg_bid_submit_viald_time)
	private RadioGroup viald_time;
	@ViewInject(R.id.rb_bid_submit_viald_time_one)
	private RadioButton viald_time_one;
	@ViewInject(R.id.rb_bid_submit_viald_time_two)
	private RadioButton viald_time_two;
	@ViewInject(R.id.rb_bid_submit_viald_time_three)
	private RadioButton viald_time_three;
	/**
	 * Sent as cyfComment.
	 */
	@ViewInject(R.id.et_bid_submit_notices)
	private EditText bidNotice; // 给货主留言

	/**
	 * Relabelled "修改出价" in update mode.
	 */
	@ViewInject(R.id.btn_bid_submit_submits)
	private Button btnSubmit;

	/*
	 * 出价提醒
	 */
	@ViewInject(R.id.ll_bid_submit_hint)
	private LinearLayout ll_bid_submit_hint;
	/**
	 * Distance hint, shown only when the city distance is positive.
	 */
	@ViewInject(R.id.tv_bid_submit_hint1)
	private TextView submit_hint1;
	/**
	 * First-bidder hint, shown only when there are no bids yet.
	 */
	@ViewInject(R.id.tv_bid_submit_hint2)
	private TextView submit_hint2;
	/**
	 * Bid count line, shown inside ll_bid_submit_hint.
	 */
	@ViewInject(R.id.tv_bid_submit_hint3)
	private TextView submit_hint3;
	/**
	 * Average price or price range, set only when both the minimum and maximum totals are nonzero.
	 */
	@ViewInject(R.id.tv_bid_submit_hint4)
	private TextView submit_hint4;
	/*
	 * 出发日期
	 */
	private final static String FORMATE_LEAVE_DATE = "yyyy年M月d日H时";
	/*
	 * 到达日期
	 */
	private final static String FORMATE_ARRIVE_DATE = "yyyy年M月d日";

	//刷新 
	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;
	/**
	 * Sets the layout, injects views and starts the load. Any exception here, including one from
	 * initData, is only logged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_bid_submit);
			ViewUtils.inject(this);
			// The result stays RESULT_CANCELED; nothing shown here sets another result.
			setResult(RESULT_CANCELED);
			initData();
			
		} catch (Exception e) {
			Log.i("test", "oncreare初始化出错"+e.getMessage());
		}
		
	}
	
	/**
	 * Re-runs the whole load, re-sending the view request and rebuilding every hint from the new
	 * response.
	 */
	@OnClick(R.id.btn_refresh ) //刷新
	private void refresh(View v){
		initData();
	}

	/**
	 * Converts dp to pixels by multiplying by screen density and rounding to the nearest whole
	 * pixel: adding 0.5 and then truncating rounds it. For example, 26 dp at density 2.75 gives
	 * 71.5 + 0.5 = 72.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dp * scale + 0.5f);
		
	}

	/**
	 * 动态设置listview的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Item heights are assumed rather than measured. Without an adapter the height is left
		// unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		// Every row is taken to be 26 dp tall, so rows taller than that would be clipped.
		int dp = 26;//单条item高
		for (int i = 0; i < listAdapter.getCount(); i++) {

			// A divider is counted for every row, including the last. With 3 rows, density 2 and a
			// 1 px divider, the height is 3 × (52 + 1) = 159 px.
			totalHeight += Dp2Px(getApplicationContext(), dp) + listView.getDividerHeight();//listView.getDividerHeight()获取子项间分隔符占用的高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		
		//设置listView 为单个的时候 去掉分割线
		if(listAdapter != null &&listAdapter.getCount() == 1 ){
			// With a single row the divider is removed after the height was computed, so that
			// height still includes one divider.
			listView.setDivider(null);
		}
		// Writing the params back makes the list take the new fixed height.
		listView.setLayoutParams(params);
	}

	/**
	 * Refills the form from the caller's existing bid. It is called only from setURL in update
	 * mode, after onSuccess has already filled the header.
	 */
	private void initState() {

		etBidAmount.setText(AppUtil.asString(bidResult.getBidAmount()));
		// Puts the cursor after the prefilled amount.
		etBidAmount.setSelection(AppUtil.asString(bidResult.getBidAmount()).length()); 
		// Builds "date + hour + 时" so the text matches FORMATE_LEAVE_DATE and can be parsed back.
		// For example, an arrange hour of 9 makes the text end in "9时".
		tvBidLeaveDate.setText(
				AppUtil.asString(bidResult.getArrangeLeaveDate(),"yyyy年M月d日")
					+AppUtil.asString(bidResult.getArrangeLeaveHour())+"时");
		tvBidArriveDate.setText(AppUtil.asString(bidResult.getArrangeArriveDate(),FORMATE_ARRIVE_DATE));
		
		tv_bid_submit_city_from.setText(bidResult.getCityFrom());
		tv_bid_submit_city_to.setText(bidResult.getCityTo());
		tv_bid_submit_closed_time.setCloseDatetime(bidResult.getConsignCloseDatetime());
		tv_bid_submit_notice.setText(bidResult.getRequirement());
		
		// 货源选择部分
		if ("Y".equalsIgnoreCase(bidResult.getInvoiceFlag())) {
			btBidInvoiceFlag.setText("要发票");
			btBidInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_orange);
			btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.orange));
		}else{
			btBidInvoiceFlag.setText("不要发票");
			btBidInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_grey);
			btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.grey));
		}
		// Any other period type leaves the radio group as it was.
		if ("Z".equals(bidResult.getValidPeriodType())) {
			viald_time_one.setChecked(true);
		} else if ("T".equals(bidResult.getValidPeriodType())) {
			viald_time_two.setChecked(true);
		} else if ("F".equals(bidResult.getValidPeriodType())) {
			viald_time_three.setChecked(true);
		}

		// Only a non-null comment is copied, so a null value does not clear the note field.
		if (bidResult.getCyfComment() != null) {
			bidNotice.setText(bidResult.getCyfComment());
		}
	}

	/**
	 * Each date field opens a PopupDialog around a wheel view. The view's tag always holds the
	 * Date currently selected on the wheels. Confirming formats that tag into the field;
	 * cancelling leaves the field unchanged. If building the view throws, for example because the
	 * field's text cannot be parsed, the error is only logged and no dialog appears.
	 */
	@OnClick({ R.id.tv_bid_submit_start_date, R.id.tv_bid_submit_end_date })
	public void onclick(View view) {
		try {
			switch (view.getId()) {
			case R.id.tv_bid_submit_start_date: {
				long currentClickTime=Calendar.getInstance().getTimeInMillis();
				// Debounce: a second tap within one second of the last accepted tap is dropped, so
				// two dialogs are not stacked.
				if(currentClickTime-lastClickTime>1000){
					lastClickTime=currentClickTime;
					// The current field text presets the wheels, so the dialog opens on the value
					// already shown.
					final View leaveDateSelectView = getLeaveDateSelectView(TextViewUtil
							.getText(tvBidLeaveDate));

					PopupDialog dialogLeaveDateSelect = new PopupDialog(this);
					dialogLeaveDateSelect.builder();
					// Not cancelable, so only the two buttons can close it.
					dialogLeaveDateSelect.setCancelable(false);
					dialogLeaveDateSelect.setTitle("出发时间选择");
					dialogLeaveDateSelect.setView(leaveDateSelectView);
					dialogLeaveDateSelect.setNegativeButton("取消", null);
					dialogLeaveDateSelect.setPositiveButton("确定",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tag is set as soon as the view is built, so this check
									// only guards against a cleared tag.
									if (leaveDateSelectView.getTag() != null) {
										Date result = (Date) leaveDateSelectView
												.getTag();

										tvBidLeaveDate.setText(AppUtil
												.asString(result,
														FORMATE_LEAVE_DATE));
									}
								}
							});
					dialogLeaveDateSelect.show();
				}
					

			}

				break;
			case R.id.tv_bid_submit_end_date: {
				long currentClickTime=Calendar.getInstance().getTimeInMillis();
				if(currentClickTime-lastClickTime>1000){
					lastClickTime=currentClickTime;
					// Uses the arrival field's current text to preset its single day wheel.
					final View arriveDateSelectView = getArriveDateSelectView(TextViewUtil
							.getText(tvBidArriveDate));

					PopupDialog dialogArriveDateSelect = new PopupDialog(this);
					dialogArriveDateSelect.builder();
					dialogArriveDateSelect.setCancelable(false);
					dialogArriveDateSelect.setTitle("预定到达日期选择");
					dialogArriveDateSelect.setView(arriveDateSelectView);
					dialogArriveDateSelect.setNegativeButton("取消", null);
					dialogArriveDateSelect.setPositiveButton("确定",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Copies the selected arrival day into the field as a date
									// only, without an hour.
									if (arriveDateSelectView.getTag() != null) {
										Date result = (Date) arriveDateSelectView
												.getTag();

										tvBidArriveDate.setText(AppUtil.asString(
												result, FORMATE_ARRIVE_DATE));
									}
								}
							});
					dialogArriveDateSelect.show();
				}
					

			}

				break;

			default:
				break;
			}
		} catch (Exception ex) {
			Log.e(TAG, " 日期选择解析出错"+ex.getMessage());
		}

	}

	/*
	 * 加载网络数据
	 */
	private void initData() {
		// In update mode the title and button are relabelled before the request is sent.
		if("update".equals(getIntent().getAction())){
			//修改出价
			tv_submit_top.setText("修改出价");
			btnSubmit.setText("修改出价");
		}
		// The loading layout stays until one of the callbacks replaces it.
		showBaseLayoutByTag(BaseLayoutTag.Loading);
		
		RequestParams param = new RequestParams();
		param.addBodyParameter("consignId",
				getIntent().getStringExtra("consignId"));
		// The token comes from SharedPreferencesUtil and is sent with the consignId from the
		// intent.
		param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("bid/view.action"),param,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Switches to the network error layout; a refresh then repeats the whole
						// load.
						showBaseLayoutByTag(BaseLayoutTag.NetworkError);
						Toast.makeText(getApplicationContext(),
								"哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The normal layout is shown before parsing. If parsing or filling
							// throws, the catch routes to onFailure, which replaces it with the
							// error layout.
							showBaseLayoutByTag(BaseLayoutTag.Normal);
							etBidAmount.requestFocus();//等待接收用户输出
							
							bidResult = JSON.parseObject(responseInfo.result,
									BidViewResult.class);
							if (bidResult.isSuccess()) {
								
								tv_bid_submit_city_from.setText(bidResult.getCityFrom());
								tv_bid_submit_city_to.setText(bidResult.getCityTo());
								tv_bid_submit_closed_time.setCloseDatetime(bidResult.getConsignCloseDatetime());

								// A null or empty requirement hides the whole notice title block.
								if ("".equals(bidResult.getRequirement()) || bidResult.getRequirement() == null) {
									notice_title.setVisibility(View.GONE);
								} else {
									tv_bid_submit_notice.setText(bidResult
											.getRequirement());
								}
								

								// 二手车 新车
								String carFlag = bidResult.getNewCarFlag();
								// "Y" shows new, "N" shows used; any other value keeps the
								// button's layout text.
								if ("Y".equals(carFlag)) {
									btBidCarFlag.setText("新    车");
								} else if ("N".equals(carFlag)) {
									btBidCarFlag.setText("二手车");
								}

								if ("Y".equalsIgnoreCase(bidResult
										.getInvoiceFlag())) {
									
									
									btBidInvoiceFlag.setText("要发票");
									btBidInvoiceFlag
											.setBackgroundResource(R.drawable.invoice_shape_orange);
									btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.orange));
								} else {
									btBidInvoiceFlag.setText("不要发票");
									btBidInvoiceFlag
											.setBackgroundResource(R.drawable.invoice_shape_grey);
									btBidInvoiceFlag.setTextColor(getResources().getColor(R.color.grey));
								}
								/* 进行判断 有无参考里程 */
								int bidCount = bidResult.getTotalBidCount();
								// The minimum and maximum bid totals decide which hint branch runs
								// below. When they are equal, the minimum is shown as the average.
								int totalBidAmountMin = bidResult
										.getTotalBidAmountMin();
								int totalBidAmountMax = bidResult
										.getTotalBidAmountMax();
								
								// The orange span starts at index 4 because "参考里程" is four
								// characters. A distance of 1250 gives "参考里程1250公里", coloured from
								// 4 to 8.
								if (bidResult.getCityDistance() > 0) {
									submit_hint1.setVisibility(View.VISIBLE);
									String text1 = "参考里程"
											+ bidResult.getCityDistance()
											+ "公里";
									String distanceText = String.valueOf(bidResult
											.getCityDistance());
									SpannableStringBuilder builder1 = new SpannableStringBuilder(
											text1);
									ForegroundColorSpan span1 = new ForegroundColorSpan(
											getResources()
													.getColor(R.color.orange));
									builder1.setSpan(
											span1,
											4,
											4 + distanceText.length(),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									submit_hint1.setText(builder1);
								}
								// No bids shows the first-bidder line and hides the count block.
								// Otherwise the count block is shown, with an average when min
								// equals max or a range when they differ.
								if (bidCount == 0) {
									//设置第一条提示语
									submit_hint2.setVisibility(View.VISIBLE);
									ll_bid_submit_hint
											.setVisibility(View.GONE);
									String text2 = "您是当前第1个出价的人";
									SpannableStringBuilder builder2 = new SpannableStringBuilder(
											text2);
									ForegroundColorSpan span2 = new ForegroundColorSpan(
											getResources()
													.getColor(R.color.orange));
									// Colours the single character at index 5, the "1" in
									// "您是当前第1个出价的人".
									builder2.setSpan(
											span2,
											5,
											6,
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									submit_hint2.setText(builder2);
								} else if(totalBidAmountMin == totalBidAmountMax){
									submit_hint2.setVisibility(View.GONE);
									ll_bid_submit_hint
											.setVisibility(View.VISIBLE);
									// "当前有" is three characters, so the span covers the digits of
									// the count. For 12 bids it covers indexes 3 to 5.
									String text3 = "当前有" + bidCount + "人出价";
									String bidCount3 = String.valueOf(bidCount);
									SpannableStringBuilder builder3 = new SpannableStringBuilder(
											text3);
									ForegroundColorSpan span3 = new ForegroundColorSpan(
											getResources()
													.getColor(R.color.orange));
									builder3.setSpan(
											span3,
											3,
											3 + bidCount3.length(),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									submit_hint3.setText(builder3);

									if (totalBidAmountMin != 0
											&& totalBidAmountMax != 0) {
										// ",平均价格为" is six characters, so the span starts at 6. An
										// amount of 900 is coloured from 6 to 9.
										String text4 = ",平均价格为"
												+ totalBidAmountMin + "元";
										SpannableStringBuilder builder4 = new SpannableStringBuilder(
												text4);
										ForegroundColorSpan span4 = new ForegroundColorSpan(
												getResources()
														.getColor(R.color.orange));
										String amountText = String
												.valueOf(totalBidAmountMin);
										builder4.setSpan(
												span4,
												6,
												6 + amountText.length(),
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
										submit_hint4.setText(builder4);
									}
								}else if (totalBidAmountMin != totalBidAmountMax) {
									submit_hint2.setVisibility(View.GONE);
									ll_bid_submit_hint
											.setVisibility(View.VISIBLE);
									String text3 = "当前有" + bidCount + "人出价";
									String bidCount3 = String.valueOf(bidCount);
									SpannableStringBuilder builder3 = new SpannableStringBuilder(
											text3);
									ForegroundColorSpan span3 = new ForegroundColorSpan(
											getResources()
													.getColor(R.color.orange));
									builder3.setSpan(
											span3,
											3,
											3 + bidCount3.length(),
											Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
									submit_hint3.setText(builder3);

									if (totalBidAmountMin != 0
											&& totalBidAmountMax != 0) {
										// The prefix ",出价范围为" is also six characters, so both
										// spans below are offset from index 6.
										String text4 = ",出价范围为"
												+ totalBidAmountMin + "~"
												+ totalBidAmountMax + "元";
										SpannableStringBuilder builder4 = new SpannableStringBuilder(
												text4);

										ForegroundColorSpan span4 = new ForegroundColorSpan(
												getResources()
														.getColor(R.color.orange));
										ForegroundColorSpan span5 = new ForegroundColorSpan(
												getResources()
														.getColor(R.color.orange));
										String minAmountText = totalBidAmountMin
												+ "~";
										String maxAmountText = String
												.valueOf(totalBidAmountMax);

										// minAmountText ends with "~", so the "- 1" colours only the
										// minimum's digits. The second span starts just after the
										// "~". For min 800 and max 1200, ",出价范围为800~1200元" colours
										// 6..9 and 10..14.
										builder4.setSpan(
												span4,
												6,
												6 + minAmountText.length() - 1,
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
										builder4.setSpan(
												span5,
												6 + minAmountText.length(),
												6 + minAmountText.length()
														+ maxAmountText.length(),
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
										submit_hint4.setText(builder4);
									}
								}
								//遍历计算总数量
								int carNumber = 0;//车型总数量
								// Each consignNum is parsed as an int. A non-numeric value throws
								// here, and the catch below then skips the adapter, the list
								// height and setURL, and shows the error layout.
								for (ConsignView view : bidResult.getDetailList()) {
									carNumber += Integer.parseInt(view.getConsignNum());
								}
								// A total of zero leaves the count text and the hint as they were.
								// A total above 1 shows the whole-fleet hint; for example, details
								// of 2 and 3 give "5辆" and the hint.
								if(carNumber != 0 ){
									all_car_number.setText(String.valueOf(carNumber) + "辆");
									if(carNumber > 1){
										etBidAmountHint.setVisibility(View.VISIBLE);
										etBidAmountHint.setText("出价是" + String.valueOf(carNumber) + "辆车的整体运价");
									}else{
										etBidAmountHint.setVisibility(View.GONE);
									}
								}
									
								//加载下方货源详情适配器
								ListViewConsignDetailAdapter adapter = new ListViewConsignDetailAdapter(BidSubmitActivity.this,bidResult.getDetailList());
								// Rows come from the same detail list that was summed above.
								carCountlist.setAdapter(adapter);
								// Must run after setAdapter, since the height is derived from the
								// adapter's item count.
								setListViewHeightBasedOnChildren(carCountlist);
								
								//获取访问接口链接 create  update
								setURL();
								

							} else {

								// A server-side failure only shows the message. The normal layout
								// stays, and url is not changed by this response.
								Toast.makeText(getApplicationContext(),
										bidResult.getMessage(),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception ex) {
							Log.e(TAG, "发生错误，错误原因："+ ex.getMessage());
							// Passing a null exception reuses the network failure path: error
							// layout plus a toast.
							onFailure(null, ex.getMessage());
						}
					}
				});

	}
	/*
	 * 获取出价地址
	 */
	private void setURL(){
		/**
		 * 获取intent 参数   默认是新建自己的地址 否则是修改自己的地址
		 */
		if("update".equals(getIntent().getAction())){
			// Runs after the header is set, so only the form fields are refilled from the existing
			// bid.
			initState();//数据初始化
			// Modify endpoint, used together with the bidId that submitConfirm adds in update
			// mode.
			url = "bid/modify.action";//更改出价URL
		}else{
			// Create endpoint, used for every action other than "update".
			url = "bid/create.action";//创建出价URL
		}
	}

	@OnClick(R.id.btn_bid_submit_submits)
	public void submit(View view) {
		// Ignored until a response has been parsed and setURL has chosen the endpoint.
		if (bidResult == null || url == null)
			return;

		try {
			// Both fields are parsed with their display formats. A ParseException skips every
			// check below and shows "日期格式有误".
			Date leaveDate = AppUtil.asDate(
					TextViewUtil.getText(tvBidLeaveDate), FORMATE_LEAVE_DATE);
			Date arriveDate = AppUtil.asDate(
					TextViewUtil.getText(tvBidArriveDate), FORMATE_ARRIVE_DATE);

			// An empty amount stops here, before the date checks.
			if("".equals(EditTextUtil.getText(etBidAmount))){
				Toast.makeText(getApplicationContext(), "出价金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(AppUtil.asString(leaveDate, "yyyyMMdd"))){
				Toast.makeText(getApplicationContext(), "出发时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if("".equals(AppUtil.asString(arriveDate, "yyyyMMdd"))){
				Toast.makeText(getApplicationContext(), "到达日期不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Compares whole days only, so the same day passes and the departure hour is
				// ignored. compareDate returns true when departure falls after arrival.
				if(compareDate(AppUtil.asString(leaveDate, "yyyyMMdd"),AppUtil.asString(arriveDate, "yyyyMMdd"))){
					Toast.makeText(getApplicationContext(), "到达日期不能比出发日期早", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (  ParseException e) {
			Log.i(TAG, "日期格式比较大小时出错"+e.getMessage());
			Toast.makeText(getApplicationContext(), "日期格式有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// A bid whose updateCount is already 1 or more cannot be edited again, so the reminder
		// dialog is not shown.
		if(bidResult.getUpdateCount() >= 1){
			Toast.makeText(this, "您的出价信息已被修改过，一次出价最多只能修改一次", Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is given this activity through setActivity; submitConfirm is the
			// activity's public confirm action.
			SpecialRemindDialog dg = new SpecialRemindDialog(this);
			dg.show();
			dg.setCanceledOnTouchOutside(false);
			dg.setActivity(BidSubmitActivity.this);
			Window window=dg.getWindow();
			// Removing the decor padding and using a MATCH_PARENT width makes the dialog span the
			// full screen width.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes(); 
			lp.width=WindowManager.LayoutParams.MATCH_PARENT;
			lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);  
		}
		
	}

	/**
	 * 出价提醒中确认按钮的方法
	 */
	public void submitConfirm(){
		//获取选中的有效时间
		int id = viald_time.getCheckedRadioButtonId();
		// Maps the checked radio button to "Z", "T" or "F". With no button checked, validType
		// keeps its previous value, which is null on first use.
		switch (id) {
		case R.id.rb_bid_submit_viald_time_one:
			validType = "Z";
			break;
		case R.id.rb_bid_submit_viald_time_two:
			validType = "T";
			break;
		case R.id.rb_bid_submit_viald_time_three:
			validType = "F";
			break;

		default:
			break;
		}
		
		try {
			// The loading indicator is hidden in both request callbacks.
			showLoading();
			String allPrice = EditTextUtil.getText(etBidAmount);
			// Dates are parsed again from the field text, not reused from submit.
			Date leaveDate = AppUtil.asDate(
					TextViewUtil.getText(tvBidLeaveDate), FORMATE_LEAVE_DATE);
			Date arriveDate = AppUtil.asDate(
					TextViewUtil.getText(tvBidArriveDate), FORMATE_ARRIVE_DATE);

			String comment = EditTextUtil.getText(bidNotice);
			String consignId = getIntent().getStringExtra("consignId");

			// 调用接口 进行出价提交
			RequestParams param = new RequestParams();
			
			// Only the modify request carries bidId, taken from the loaded bidResult.
			if("update".equals(getIntent().getAction())){
				String bidId = bidResult.getBidId();
				param.addBodyParameter("bidId", bidId);				
			}
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			param.addBodyParameter("consignId", consignId);
			param.addBodyParameter("bidAmount", allPrice);
			// The departure time is split into a yyyyMMdd day and a two-digit 24-hour HH. For
			// example, a field ending "9时" sends hour "09", and "15时" sends "15".
			param.addBodyParameter("arrangeLeaveDate",
					AppUtil.asString(leaveDate, "yyyyMMdd"));
			param.addBodyParameter("arrangeLeaveHour",
					AppUtil.asString(leaveDate, "HH"));
			param.addBodyParameter("arrangeArriveDate",
					AppUtil.asString(arriveDate,"yyyyMMdd"));
			param.addBodyParameter("validPeriodType", validType);
			param.addBodyParameter("cyfComment", comment);

			HttpUtils http = new HttpUtils();
			// url was set by setURL; submit refuses to reach this point while it is null.
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest(url), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							hideLoading();
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								hideLoading();

								// Only the success flag and message are read from the reply.
								BaseResult result = JSON.parseObject(
										responseInfo.result, BaseResult.class);

								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),
											result.getMessage(),
											Toast.LENGTH_LONG).show();
								} else {
									// 成功 进入 首页 已出价 消息界面
									Intent intent = new Intent(
											BidSubmitActivity.this,
											MainActivity.class);
									// Index 1 asks MainActivity to show the frame at that index.
									// Finishing removes this screen from the back stack.
									intent.putExtra(AppConst.FRAME_DISPLAY_INDEX, 1);
									startActivity(intent);
									BidSubmitActivity.this.finish();
								}
							} catch (Exception ex) {
								Log.e(TAG, "出价提交时服务器响应出错："+ex.getMessage());
								// A reply that cannot be parsed reuses onFailure: the loading
								// indicator is hidden and a toast is shown.
								onFailure(null, ex.getMessage());
							}
						}
					});
		} catch (Exception ex) {
			Log.e(TAG, "出价提交时出错："+ex.getMessage());
		}
	}

	@OnClick(R.id.btn_com_back)
	public void doBack(View view) {
		// Closes without changing the result, so it stays RESULT_CANCELED.
		finish();
	}

	/*
	 * 出发日期选择组件
	 */
	private View getLeaveDateSelectView(String defaultValue) throws Exception {
		// Day offsets 0 to 7 from today, with a morning/afternoon wheel and hour labels 1 to 12.
		String days[] = new String[] { "今天", "明天", "后天", "3天后", "4天后",
				"5天后", "6天后", "7天后" };
		String ampms[] = new String[] { "上午", "下午" };
		String hours[] = new String[] { "1点", "2点", "3点", "4点", "5点", "6点",
				"7点", "8点", "9点", "10点", "11点", "12点" };

		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(getApplicationContext(),days);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(getApplicationContext(),ampms);
		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(getApplicationContext(),hours);

		// The view's tag always carries the Date the wheels currently encode; the dialog's confirm
		// button reads it.
		final View contentView = LayoutInflater.from(this).inflate(R.layout.view_bid_leave_date_select, null);

		final WheelView wvDay = (WheelView) contentView.findViewById(R.id.leave_day);
		 wvDay.setVisibleItems(4); // 设置显示的item数
		 // 设置adapter中数据
		 wvDay.setViewAdapter(dayAdapter);

		 final WheelView wvAmpm = (WheelView)contentView.findViewById(R.id.leave_am_pm);
		 wvAmpm.setVisibleItems(2); // 设置显示的item数
		 // 设置adapter中数据
		 wvAmpm.setViewAdapter(ampmAdapter);

		 final WheelView wvHour = (WheelView) contentView.findViewById(R.id.leave_hour);
		 wvHour.setVisibleItems(4); // 设置显示的item数
		 wvHour.setViewAdapter(hourAdapter);

		 // With no preset text the wheels start at tomorrow, 上午, 1点.
		 int dayIndex = 1;
		 int hourIndex = 0;
		 int amPmIndex = 0;
		
		 // 解析出发日期的默认值
		 if (!AppUtil.isNull(defaultValue)) {
			 Date dateValue = AppUtil.asDate(defaultValue,FORMATE_LEAVE_DATE);
			 // The day wheel index is the day offset AppUtil.daysBetween returns for the parsed
			 // date against now.
			 dayIndex = AppUtil.daysBetween(dateValue, new Date());

			 Calendar c = Calendar.getInstance();
			 c.setTime(dateValue);
			 int hour = c.get(Calendar.HOUR_OF_DAY);

			 // Reverses the forward mapping: 13 to 23 become afternoon with index hour-13 (15
			 // becomes 下午3点), and 1 to 12 become morning with index hour-1, so noon shows as
			 // 上午12点.
			 if (hour > 12) {
				 amPmIndex=1;
				 hourIndex=(hour-13);
			 } else if (hour <= 12 && hour>0) {
				 amPmIndex=0;
				 hourIndex=(hour-1);
			 } else if(hour==0){
				 // 0点显示为前一天下午12点
				 amPmIndex=1;
				 hourIndex=(12-1);
				 dayIndex--;
			 }
		 }
		
		wvDay.setCurrentItem(dayIndex);
		wvAmpm.setCurrentItem(amPmIndex);
		wvHour.setCurrentItem(hourIndex);

		final TextView tvSelectedDatetime = (TextView) contentView.findViewById(R.id.tv_selected_datetime);
		 
		// Starts from now, adds the day offset and sets the hour. Minutes and seconds keep their
		// current values but are dropped by the format.
		Calendar c =Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem()); 
		
		// Morning index i gives hour i+1, from 1 to 12. Afternoon index i gives hour i+13, from 13
		// to 24.
		int hour = wvHour.getCurrentItem() + (wvAmpm.getCurrentItem() == 0 ? 1: 13);
		c.set(Calendar.HOUR_OF_DAY, hour);

		tvSelectedDatetime.setText("您选择的时间是："+ AppUtil.asString(c.getTime(),FORMATE_LEAVE_DATE));
		contentView.setTag(c.getTime());

		// Each of the three listeners reads all three wheels, so a change on any wheel rebuilds
		// the whole Date, label and tag.
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				TextView tvSelectedDatetime = (TextView)contentView.findViewById(R.id.tv_selected_datetime);
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem());
				
				 int hour = wvHour.getCurrentItem()
				 + (wvAmpm.getCurrentItem() == 0 ? 1 : 13);
				 c.set(Calendar.HOUR_OF_DAY, hour);
				
				 tvSelectedDatetime.setText("您选择的时间是："+
				 AppUtil.asString(c.getTime(), FORMATE_LEAVE_DATE));
				 contentView.setTag(c.getTime());
			}
		});

		// Same rebuild as the day listener, fired when the morning/afternoon wheel changes.
		wvAmpm.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 TextView tvSelectedDatetime = (TextView) contentView.findViewById(R.id.tv_selected_datetime);
				
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem());
				
				 int hour = wvHour.getCurrentItem() + (wvAmpm.getCurrentItem() ==0 ? 1:13);
				 c.set(Calendar.HOUR_OF_DAY, hour);
				
				 tvSelectedDatetime.setText("您选择的时间是："+ AppUtil.asString(c.getTime(),FORMATE_LEAVE_DATE));
				 contentView.setTag(c.getTime());
			}
		});

		// Same rebuild again, fired when the hour wheel changes.
		wvHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 TextView tvSelectedDatetime = (TextView) contentView.findViewById(R.id.tv_selected_datetime);
				
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem());
				
				 int hour = wvHour.getCurrentItem()
				 + (wvAmpm.getCurrentItem() == 0 ? 1 : 13);
				 c.set(Calendar.HOUR_OF_DAY, hour);
				
				 tvSelectedDatetime.setText("您选择的时间是："+ AppUtil.asString(c.getTime(),FORMATE_LEAVE_DATE));
				 contentView.setTag(c.getTime());
			}
		});

		return contentView;
	}

	/*
	 * 到达日期选择组件
	 */
	private View getArriveDateSelectView(String defaultValue) throws Exception {
		// Sixteen day offsets, from today to 15 days ahead.
		String days[] = new String[] { "今天", "明天", "后天", "3天后", "4天后", "5天后",
				"6天后", "7天后", "8天后", "9天后", "10天后", "11天后", "12天后", "13天后",
				"14天后", "15天后" };
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(getApplicationContext(),days);

		final View contentView = LayoutInflater.from(this).inflate(R.layout.view_bid_arrive_date_select, null);

		final WheelView wvDay = (WheelView) contentView.findViewById(R.id.arrive_day);
		wvDay.setVisibleItems(6); // 设置显示的item数
		// 设置adapter中数据
		wvDay.setViewAdapter(dayAdapter);

		// With no preset text the wheel starts at tomorrow.
		int dayIndex = 1;
		if (!AppUtil.isNull(defaultValue)) {
			dayIndex=AppUtil.daysBetween(AppUtil.asDate(defaultValue,FORMATE_ARRIVE_DATE),new Date());
		}
		wvDay.setCurrentItem(dayIndex);

		final TextView tvSelectedDatetime = (TextView) contentView.findViewById(R.id.tv_selected_datetime);

		// The tag holds today plus the offset at the current time of day; FORMATE_ARRIVE_DATE
		// shows only the date.
		Calendar c =Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem()); 
		tvSelectedDatetime.setText("您选择的日期是："+ AppUtil.asString(c.getTime(),FORMATE_ARRIVE_DATE));
		contentView.setTag(c.getTime());

		// Rebuilds the label and tag from the wheel's current index on every change.
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 TextView tvSelectedDatetime = (TextView) contentView.findViewById(R.id.tv_selected_datetime);
				
				 Calendar c = Calendar.getInstance();
				 c.add(Calendar.DAY_OF_MONTH, wvDay.getCurrentItem());
				
				 tvSelectedDatetime.setText("您选择的日期是："+ AppUtil.asString(c.getTime(),FORMATE_ARRIVE_DATE));
				 contentView.setTag(c.getTime());
			}
		});

		return contentView;
	}

	/**
	 * 
	 * @param date1 ：出发日期
	 * @param date2 ：到达日期
	 * @return true:出发日期比到达日期晚
	 */
	private boolean compareDate(String date1,String date2){
		// Parses both yyyyMMdd strings. It returns false only when departure is not after arrival,
		// so equal days give false. If either string cannot be parsed, flag stays true and submit
		// reports the arrival as earlier.
		boolean flag = true;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			Date begainTime = sdf.parse(date1);
			Date endTime = sdf.parse(date2);
			if(!begainTime.after(endTime)){
				flag = false;//出发日期不晚于到达日期
			}
		
		} catch (ParseException e) {
			Log.i(TAG, "日期格式化时出错"+e.getMessage());
		}
		return flag;
		
	}
}
