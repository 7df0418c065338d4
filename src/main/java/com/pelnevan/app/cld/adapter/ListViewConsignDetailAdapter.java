/*
 * Lists the car lines of one consignment, with manufacturer and type on each row and the car count
 * beside them; a holder is kept in each row's tag.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.ConsignView;

import java.util.List;

/**
 * 货源详情：一行一种车型（厂商 车型 数量）
 */
public class ListViewConsignDetailAdapter extends BaseAdapter {

	private List<ConsignView> list;
	private Context context;

	public ListViewConsignDetailAdapter(Context context, List<ConsignView> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflates listview_item_bid_submit, so the ids looked up below must exist in that
			// layout.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_bid_submit, null);
			holder = new ViewHolder();
			holder.tvManufacturerType = (TextView) convertView.findViewById(R.id.tv_consign_manufacturer_type);
			holder.tvConsignNum = (TextView) convertView.findViewById(R.id.tv_consign_consignNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsignView bean = list.get(position);
		// Joined with one space; string concatenation shows a null part as "null".
		holder.tvManufacturerType.setText(bean.getManufacturer() + " " + bean.getType());
		// consignNum is a string, so it is shown as sent, followed by the unit, e.g. "4" gives
		// "4辆".
		holder.tvConsignNum.setText(bean.getConsignNum() + "辆");
		return convertView;
	}

	private static class ViewHolder {
		TextView tvManufacturerType;
		TextView tvConsignNum;
	}
}
