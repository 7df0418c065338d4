/*
 * Binds consignment items into list rows that show the post age, the two cities, car and bid
 * counts, the distance and an action button. Clicking the button reads the verification status
 * saved in shared preferences. It then opens the bid submission screen, shows a dialog that leads
 * to the registration screen, or asks the server for fresh user info. That request sends the
 * stored token, branches on the returned status and saves it back, so later clicks use the local
 * branch. Both launch paths cast the context to Activity, so the adapter must be built with one.
 */
package com.pelnevan.app.cld.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.result.ConsignItemBean;
import com.pelnevan.app.cld.result.CyfUserInfoResult;
import com.pelnevan.app.cld.ui.RegistInfoActivity;
import com.pelnevan.app.cld.ui.bid.BidSubmitActivity;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.widget.PopupDialog;

import java.util.Date;
import java.util.List;

public class ListViewConsignAdapter extends BaseAdapter {

	private static final String TAG = ListViewConsignAdapter.class.getName();
	private List<ConsignItemBean> list;// 列表内容rows
	private Context context;
	/**
	 * One holder field is shared by all rows and reassigned on every getView call, so it only
	 * points at the row being bound during that call.
	 */
	private ViewHolder holder;

	public ListViewConsignAdapter(Context context, List<ConsignItemBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads beans straight from the list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_consign, null);
			holder.tvPublicDatetime = (TextView) convertView.findViewById(R.id.tv_consign_public_datetime);
			holder.tvCityFrom = (TextView) convertView.findViewById(R.id.tv_consign_city_from);
			holder.tvCityTo = (TextView) convertView.findViewById(R.id.tv_consign_city_to);
			holder.tvCounts = (TextView) convertView.findViewById(R.id.tv_bid_counts);
			holder.tvCarNumber = (TextView) convertView.findViewById(R.id.tv_consign_car_number);
			holder.consignDistance = (TextView) convertView.findViewById(R.id.tv_consign_distance);
			holder.btnOperation = (Button) convertView.findViewById(R.id.btn_consign_operation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsignItemBean bean = list.get(position);
		// The age is measured against the time of binding, so it goes stale until the row is bound
		// again.
		holder.tvPublicDatetime.setText(AppUtil.asPastTimeFriendly(bean.getCreateDatetime(),
				new Date()));
		holder.tvCityFrom.setText(bean.getCityFrom().toString());
		holder.tvCityTo.setText(bean.getCityTo().toString());
		holder.tvCarNumber.setText(bean.getCarCount() + "");
		holder.tvCounts.setText(bean.getBidCount() + "");

		// A distance of 0 is shown as "-" rather than "0".
		if (bean.getDistance() != 0) {
			holder.consignDistance.setText(bean.getDistance() + "");
		} else {
			holder.consignDistance.setText("-");
		}

		// Any status other than "P" shows the bid label with the button disabled, whatever the
		// user's own bid count.
		if (!"P".equals(bean.getConsignStatus())) {
			holder.btnOperation.setText("我要出价");
			holder.btnOperation.setEnabled(false);
		} else {
			// My bid count 0 gives the bid label, 1 and 2 the edit label, all enabled. Other
			// values change neither the label nor the enabled state.
			switch (bean.getMyBidCount()) {
			case 0:
				holder.btnOperation.setText("我要出价");
				holder.btnOperation.setEnabled(true);
				break;
			case 1:
				holder.btnOperation.setText("修改出价");
				holder.btnOperation.setEnabled(true);
				break;
			case 2:
				holder.btnOperation.setText("修改出价");
				holder.btnOperation.setEnabled(true);
				break;
			default:
				break;
			}
		}
		// A new listener is set on every bind so that a recycled row never acts on the bean it
		// showed before.
		holder.btnOperation.setOnClickListener(new ItemListen(bean, holder.btnOperation.getText()
				.toString()));
		return convertView;
	}

	/** 单项监听 */
	class ItemListen implements View.OnClickListener {
		private ConsignItemBean itemBean;
		private String isOrNotSubmit;

		public ItemListen(ConsignItemBean itemBean, String isOrNotSubmit) {
			this.itemBean = itemBean;
			this.isOrNotSubmit = isOrNotSubmit;
		}

		@Override
		public void onClick(View arg0) {
			
			// Preferences are read on each click, so the latest status saved by loadPersonalData
			// applies at once.
			SharedPreferencesUtil shapeUtil=new SharedPreferencesUtil(context);
			
			if ("EAV".equals(shapeUtil.getUserVerifyStatus())) {// 审核成功可出价
				Intent OpenSubmitIntent = new Intent(context,BidSubmitActivity.class);
				// The bid screen gets only the consignment id and is started with request code 1,
				// not the 0 used after a refresh.
				OpenSubmitIntent.putExtra("consignId", itemBean.getConsignId());
				((Activity) context).startActivityForResult(OpenSubmitIntent, 1);

			} else if ("NONE".equals(shapeUtil.getUserVerifyStatus())) {// 未认证提示去认证
				PopupDialog verifyConfirmDialog = new PopupDialog(context);
				verifyConfirmDialog.builder();
				verifyConfirmDialog.setCancelable(false);
				verifyConfirmDialog.setTitle("认证");
				verifyConfirmDialog.setMsg("您的帐号还未被认证,不能进行出价操作,是否前往认证？");
				verifyConfirmDialog.setNegativeButton("取消", null);
				verifyConfirmDialog.setPositiveButton("认证", new View.OnClickListener() {// 跳转到认证页
					@Override
					public void onClick(View v) {
						openRegistInfoActivity();
					}
				});
				verifyConfirmDialog.show();
			} else if ("ENV".equals(shapeUtil.getUserVerifyStatus())) {// 审核中刷新用户数据,具体状态待刷新
				// Any status other than "EAV", "NONE" or "ENV" makes the click do nothing.
				loadPersonalData(itemBean);
			}
		}
	}

	/** 加载个人信息数据 */
	public void loadPersonalData(final ConsignItemBean itemBean) {
		try {
			SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(context);
			RequestParams param = new RequestParams();
			// The server identifies the user only by the token saved in preferences.
			param.addBodyParameter("token", shapeUtil.getToken());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/userInfo.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
						};

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								CyfUserInfoResult result = JSON.parseObject(response.result,
										CyfUserInfoResult.class);

								// On an unsuccessful result the server message is shown and the
								// saved status is left unchanged.
								if (!result.isSuccess()) {
									Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG)
											.show();
									return;
								}

								SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(
										context);
								// Unlike the click handler, a "NONE" status here opens the
								// registration screen directly, with no confirm dialog.
								if ("ENV".equals(result.getUserVerifyStatus())) {
									Toast.makeText(context, "您的认证信息正在审核认证中,审核通过才能进行出价，请耐心等待...",
											Toast.LENGTH_LONG).show();
								} else if ("EAV".equals(result
										.getUserVerifyStatus())) {
									Intent OpenSubmitIntent = new Intent(context,BidSubmitActivity.class);
									OpenSubmitIntent.putExtra("consignId", itemBean.getConsignId());
									((Activity) context).startActivityForResult(OpenSubmitIntent, 0);

								} else if ("NONE".equals(result
										.getUserVerifyStatus())) {
									openRegistInfoActivity();
								}
								// The returned status is saved after every branch, including
								// values that matched none of them.
								shapeUtil.setUserVerifyStatus(result.getUserVerifyStatus());
							} catch (Exception e) {
								// Parse errors and a null result end here and are handled as a failed request.
								Log.e(TAG, "进入个人中心时服务器响应发生错误：" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			// This catches only errors raised while building or sending the request; errors inside
			// the callback are caught there.
			Log.e(TAG, "进入个人中心发生错误：" + e.getMessage());
		}
	}
	
	/**
	 * 打开认证页面
	 */
	private void openRegistInfoActivity() {
		// The registration screen is started without a request code, so no result comes back to
		// the caller.
		Intent intent = new Intent(context,RegistInfoActivity.class);
		context.startActivity(intent);
	}

	private static class ViewHolder {
		TextView tvPublicDatetime;
		TextView tvCityFrom;
		TextView tvCityTo;
		TextView tvCounts;// 竞价数
		TextView tvCarNumber;
		TextView consignDistance;
		Button btnOperation;
	}
}
