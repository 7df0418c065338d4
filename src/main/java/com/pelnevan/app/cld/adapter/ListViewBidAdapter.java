/*
 * Shows the user's bids as one row per BidItemBean, with route, car count, bid amount, status and
 * dates. Row views are reused through a ViewHolder kept in each view's tag. The list is held by
 * reference, so changes to it show up after notifyDataSetChanged.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.BidItemBean;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * 我的出价列表
 */
public class ListViewBidAdapter extends BaseAdapter {
	private List<BidItemBean> list;// 列表内容rows
	private Context context;
	/**
	 * Reassigned on every getView call, so it only points at the row being bound during that call.
	 */
	private ViewHolder holder;

	public ListViewBidAdapter(Context context, List<BidItemBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The row click reads the bean, so positions past the end give null.
		if (list != null && position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the list does not apply the layout params of the row
			// layout's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_bid, null);
			holder.tvPublicDatetime = (TextView) convertView.findViewById(R.id.tv_bid_public_datetime);
			holder.tvCityFrom = (TextView) convertView.findViewById(R.id.tv_bid_city_from);
			holder.tvCityTo = (TextView) convertView.findViewById(R.id.tv_bid_city_to);
			holder.tvCarNumber = (TextView) convertView.findViewById(R.id.tv_bid_car_number);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_bid_amount);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_bid_status);
			holder.tvLeaveDate = (TextView) convertView.findViewById(R.id.tv_arrange_leave_date);
			holder.tvCloseDatetime = (TextView) convertView.findViewById(R.id.tv_consign_remaining_time);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so the findViewById lookups run only
			// once per view.
			holder = (ViewHolder) convertView.getTag();
		}

		BidItemBean bean = list.get(position);
		// The publish time is relative to the moment the row is bound, so it changes only when the
		// row is bound again.
		holder.tvPublicDatetime.setText(AppUtil.asPastTimeFriendly(bean.getCreateDatetime(), new Date()));
		holder.tvCityFrom.setText(bean.getCityFrom());
		holder.tvCityTo.setText(bean.getCityTo());
		// Car count followed by the unit, e.g. 3 gives "3 辆".
		holder.tvCarNumber.setText(bean.getCarCount() + " 辆");
		holder.tvAmount.setText(AppUtil.asString(bean.getBidAmount()));
		holder.tvStatus.setText(bean.getBidStatusName());
		// The planned leave date shows only the day; the close time below shows down to the
		// minute.
		holder.tvLeaveDate.setText(AppUtil.asString(bean.getArrangeLeaveDate(), "yyyy-MM-dd"));
		holder.tvCloseDatetime.setText(AppUtil.asString(bean.getConsignCloseDatetime(), "yyyy-MM-dd HH:mm"));
		return convertView;
	}

	private static class ViewHolder {
		TextView tvPublicDatetime;
		TextView tvCityFrom;
		TextView tvCityTo;
		TextView tvCarNumber;
		TextView tvAmount;
		TextView tvStatus;
		TextView tvLeaveDate;
		TextView tvCloseDatetime;
	}
}
