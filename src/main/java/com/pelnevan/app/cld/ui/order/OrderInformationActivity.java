/*
 * Order detail screen: posts the stored token and the orderId intent extra to order/view.action.
 * On an accepted reply it keeps the parsed OrderViewResult in result and fills every view from it.
 * The loading, network error and normal layouts are switched through showBaseLayoutByTag around
 * the request, and the refresh button repeats the whole request. The call buttons read their
 * numbers from result, so they do nothing until a request has succeeded, and the car list height
 * is fixed by setListViewHeightBasedOnChildren.
 */
package com.pelnevan.app.cld.ui.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.pelnevan.app.cld.result.OrderViewDetail;
import com.pelnevan.app.cld.result.OrderViewResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.List;

/**
 * 订单详情界面
 */
public class OrderInformationActivity extends BaseActivity {

	private static final String TAG = OrderInformationActivity.class.getName();
	/**
	 * Writes the year, month and day, each followed by its Chinese unit character, with no leading
	 * zeros on month or day.
	 */
	private static final String FORMATE_DATE = "yyyy年M月d日";

	@ViewInject(R.id.tv_order_orderId)
	TextView tvOrderId;
	@ViewInject(R.id.tv_order_public_time)
	TextView tvPublicTime;
	@ViewInject(R.id.tv_order_city_from)
	TextView tvCityFrom;
	@ViewInject(R.id.tv_order_city_to)
	TextView tvCityTo;
	@ViewInject(R.id.tv_order_info_start_time)
	TextView tvStartTime;
	@ViewInject(R.id.tv_order_info_end_time)
	TextView tvEndTime;
	@ViewInject(R.id.tv_order_info_allAmount)
	TextView tvAllAmount;
	@ViewInject(R.id.bt_order_invoice_flag)
	Button btInvoiceFlag;
	@ViewInject(R.id.bt_order_car_flag)
	Button btCarFlag;
	@ViewInject(R.id.ll_order_information_notice_title)
	LinearLayout llNotice;
	@ViewInject(R.id.tv_order_information_notice)
	TextView tvNotice;
	@ViewInject(R.id.tv_order_info_sender_contactName)
	TextView tvSenderName;
	@ViewInject(R.id.tv_order_info_sender_contactPhone)
	TextView tvSenderPhone;
	@ViewInject(R.id.tv_order_info_picker_contactName)
	TextView tvPickerName;
	@ViewInject(R.id.tv_order_info_picker_contactPhone)
	TextView tvPickerPhone;
	// 起运地服务商
	@ViewInject(R.id.tv_service_contact1)
	TextView tvServiceFrom;
	@ViewInject(R.id.tv_service_telphone1)
	TextView tvServiceFromPhone;
	@ViewInject(R.id.btn_call_servicer)
	Button btnCallServiceFrom;
	// 目的地服务商
	@ViewInject(R.id.tv_service_contact2)
	TextView tvServiceTo;
	@ViewInject(R.id.tv_service_telphone2)
	TextView tvServiceToPhone;
	@ViewInject(R.id.btn_call_services)
	Button btnCallServiceTo;
	@ViewInject(R.id.tv_order_car_number)
	TextView tvCarNumber;
	@ViewInject(R.id.lv_order_info_car_list)
	ListView lvCarList;

	/**
	 * Holds the last accepted reply. It stays null until one arrives and is left unchanged when a
	 * later request fails or is refused.
	 */
	private OrderViewResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_information);
		ViewUtils.inject(this);
		initData();
	}

	@OnClick({ R.id.btn_refresh })
	private void refresh(View view) {
		// Loads the order again in the same way as onCreate, using the same orderId extra.
		initData();
	}

	@OnClick({ R.id.iv_order_info_back })
	public void doBack(View view) {
		this.finish();
	}

	/**
	 * 拨打送车人、提车人和服务商电话
	 */
	@OnClick({ R.id.btn_call_car_sender, R.id.btn_call_car_picker, R.id.btn_call_servicer, R.id.btn_call_services })
	public void doCall(View view) {
		if (result == null) {
			return;
		}
		String phone = null;
		// One handler serves four buttons; an id outside these cases leaves phone null, so nothing
		// is dialled.
		switch (view.getId()) {
		case R.id.btn_call_car_sender:
			phone = result.getSendContactMobilePhone();
			break;
		case R.id.btn_call_car_picker:
			phone = result.getPickContactMobilePhone();
			break;
		case R.id.btn_call_servicer:
			phone = result.getServiceCityFromContactMobilePhone();
			break;
		case R.id.btn_call_services:
			phone = result.getServiceCityToContactMobilePhone();
			break;
		}
		if (!AppUtil.isNull(phone)) {
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
	}

	/**
	 * 取得订单详情
	 */
	private void initData() {
		try {
			showBaseLayoutByTag(BaseLayoutTag.Loading);

			RequestParams params = new RequestParams();
			params.addBodyParameter("token", new SharedPreferencesUtil(OrderInformationActivity.this).getToken());
			// Null when the activity was started without an orderId extra.
			params.addBodyParameter("orderId", this.getIntent().getStringExtra("orderId"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("order/view.action"), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// The network error layout replaces the loading one. result is not cleared, so
					// the call buttons keep the previous numbers.
					showBaseLayoutByTag(BaseLayoutTag.NetworkError);
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// The normal layout is restored before parsing, so it stays on screen in
						// every case: a refused reply is shown as a toast, while a parse error is
						// only logged.
						showBaseLayoutByTag(BaseLayoutTag.Normal);
						OrderViewResult viewResult = JSON.parseObject(responseInfo.result, OrderViewResult.class);
						if (viewResult.isSuccess()) {
							result = viewResult;
							showOrder();
						} else {
							Toast.makeText(getApplicationContext(), viewResult.getMessage(), Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						Log.e(TAG, "进入订单详情界面时服务器响应出错：" + ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			Log.e(TAG, "进入订单详情界面时出错" + ex.getMessage());
		}
	}

	private void showOrder() {
		tvOrderId.setText(result.getOrderId());
		// The creation time is shown down to the second, unlike the leave and arrive dates below,
		// which use FORMATE_DATE.
		tvPublicTime.setText(AppUtil.asString(result.getOrderCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
		tvCityFrom.setText(result.getCityFrom());
		tvCityTo.setText(result.getCityTo());
		// The leave hour comes as its own field and is appended to the date, e.g. hour 9 as "9时".
		tvStartTime.setText(AppUtil.asString(result.getArrangeLeaveDate(), FORMATE_DATE) + AppUtil.asString(result.getArrangeLeaveHour()) + "时");
		tvEndTime.setText(AppUtil.asString(result.getArrangeArriveDate(), FORMATE_DATE));
		tvAllAmount.setText(AppUtil.asString(result.getCarryAmount()));

		// The invoice flag matches Y in either case and switches text, background and text colour
		// together. Any other value, null included, counts as no invoice.
		if ("Y".equalsIgnoreCase(result.getInvoiceFlag())) {
			btInvoiceFlag.setText("要发票");
			btInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_orange);
			btInvoiceFlag.setTextColor(getResources().getColor(R.color.orange));
		} else {
			btInvoiceFlag.setText("不要发票");
			btInvoiceFlag.setBackgroundResource(R.drawable.invoice_shape_grey);
			btInvoiceFlag.setTextColor(getResources().getColor(R.color.grey));
		}
		// Unlike the invoice test, this test is case-sensitive, and a value other than Y or N
		// leaves the button text unchanged.
		if ("Y".equals(result.getNewCarFlag())) {
			btCarFlag.setText("新    车");
		} else if ("N".equals(result.getNewCarFlag())) {
			btCarFlag.setText("二手车");
		}

		// An empty requirement hides its whole block.
		if (AppUtil.isNull(result.getRequirememt())) {
			llNotice.setVisibility(View.GONE);
		} else {
			llNotice.setVisibility(View.VISIBLE);
			tvNotice.setText(result.getRequirememt());
		}

		tvSenderName.setText(result.getSendContactName());
		tvSenderPhone.setText(result.getSendContactMobilePhone());
		tvPickerName.setText(result.getPickContactName());
		tvPickerPhone.setText(result.getPickContactMobilePhone());
		// Both service providers go through the same helper, each with its own contact view, phone
		// view and call button.
		showService(result.getServiceCityFromFlag(), result.getServiceCityFromName(), result.getServiceCityFromContactName(),
				result.getServiceCityFromContactMobilePhone(), tvServiceFrom, tvServiceFromPhone, btnCallServiceFrom);
		showService(result.getServiceCityToFlag(), result.getServiceCityToName(), result.getServiceCityToContactName(),
				result.getServiceCityToContactMobilePhone(), tvServiceTo, tvServiceToPhone, btnCallServiceTo);

		List<OrderViewDetail> details = result.getDetailList();
		// A null detail list counts as zero cars. The adapter and height fix are applied only when
		// at least one car is present, so with zero the list keeps what it showed before.
		int count = details == null ? 0 : details.size();
		tvCarNumber.setText(count + "辆");
		if (count > 0) {
			lvCarList.setAdapter(new DetailAdapter(this, details));
			// This must run after setAdapter, because the height is measured from the adapter's
			// rows.
			setListViewHeightBasedOnChildren(lvCarList);
		}
	}

	/**
	 * 服务商只在标记为Y时显示，并可拨打其电话
	 */
	private void showService(String flag, String name, String contactName, String phone, TextView tvContact,
			TextView tvPhone, Button btnCall) {
		if ("Y".equals(flag)) {
			// The provider name and contact person are joined by two spaces.
			tvContact.setText(name + "  " + contactName);
			tvPhone.setText(phone);
			btnCall.setVisibility(View.VISIBLE);
		} else {
			// Any flag other than Y, null included, shows 无, clears the phone and hides the call
			// button.
			tvContact.setText("无");
			tvPhone.setText("");
			btnCall.setVisibility(View.GONE);
		}
	}

	/**
	 * The car list sits in a ScrollView, so its height is fixed to the sum of its measured rows.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		int totalHeight = 0;
		// Each row is inflated fresh and measured with unspecified width and height, and one
		// divider is added per row; for example, three rows of 120 px with a 2 px divider give 366
		// px.
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight() + listView.getDividerHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The new height takes effect on the next layout pass after setLayoutParams.
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * 订单车辆明细
	 */
	private static class DetailAdapter extends BaseAdapter {
		private Context context;
		private List<OrderViewDetail> list;

		DetailAdapter(Context context, List<OrderViewDetail> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// The list is never null here, since showOrder creates the adapter only when the count
			// is above zero.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and every field is overwritten below, so no stale
			// values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order_view_detail, null);
			}
			// The manufacturer and type share one view, separated by a space.
			OrderViewDetail detail = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_consign_manufacturer_type)).setText(detail.getManufacturer() + " " + detail.getType());
			((TextView) convertView.findViewById(R.id.tv_order_info)).setText(detail.getVinCode());
			((TextView) convertView.findViewById(R.id.tv_insurance_name)).setText(detail.getServiceInsuranceName());
			((TextView) convertView.findViewById(R.id.tv_insurance_limit_basic)).setText(AppUtil.asString(detail.getServiceInsuranceLimit()));
			((TextView) convertView.findViewById(R.id.tv_service_order_id)).setText(detail.getServiceOrderId());
			return convertView;
		}
	}
}
