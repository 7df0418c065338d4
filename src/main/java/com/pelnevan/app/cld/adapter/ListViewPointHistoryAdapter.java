/*
 * Shows point history rows with the time of each change, its subject, the points changed and the
 * remaining balance. Views are recycled through a holder kept in the view tag. getItem and
 * getItemId return fixed values, so callers can only read entries from the list they passed in.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.CyfPointHistory;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.List;

public class ListViewPointHistoryAdapter extends BaseAdapter {
	
	private static final String TAG=ListViewPointHistoryAdapter.class.getName();
	private List<CyfPointHistory> list;// 列表内容rows

	private Context context;
	private ViewHolder holder;

	public ListViewPointHistoryAdapter(Context context, List<CyfPointHistory> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception is printed, and the row view is returned as far as it was bound.
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_point_history, null);
				holder.tvDatetime = (TextView) convertView.findViewById(R.id.list_item_integral_history_datetime);
				holder.tvEvent = (TextView) convertView.findViewById(R.id.list_item_integral_history_event);
				holder.tvChange = (TextView) convertView.findViewById(R.id.list_item_integral_history_change);
				holder.tvTotal = (TextView) convertView.findViewById(R.id.list_item_integral_history_total);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CyfPointHistory bean=list.get(position);
			// A short month, day, hour and minute format; the year is not shown.
			holder.tvDatetime.setText(AppUtil.asString(bean.getCreateDatetime(), "MM月dd日 HH时mm分"));
			holder.tvEvent.setText(bean.getChangeSubject());
			// Both point values go through AppUtil.asString, so any sign or number format comes
			// from that helper.
			holder.tvChange.setText(AppUtil.asString(bean.getChangePoint()));
			holder.tvTotal.setText(AppUtil.asString(bean.getSurplusPoint()));
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; the view may be partly bound or still null.
		return convertView;
	}

	private static class ViewHolder {
		TextView tvDatetime;
		TextView tvEvent;
		TextView tvChange;
		TextView tvTotal;
	}
}
