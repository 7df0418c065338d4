/*
 * Lists notices; each row shows the notice text and its send time to the second. Rows are recycled
 * with a holder in the view tag. Any error while binding is caught and logged, so one bad entry
 * does not throw out of the list view.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.CyfNoticeHistory;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.List;

public class ListViewNoticeAdapter extends BaseAdapter {

	private static final String TAG = ListViewNoticeAdapter.class.getName();
	private List<CyfNoticeHistory> list;// 列表内容rows

	private Context context;
	/**
	 * A shared field, reassigned on each getView call and meaningful only during that call.
	 */
	private ViewHolder holder;

	public ListViewNoticeAdapter(Context context, List<CyfNoticeHistory> list) {
		this.list = list;
		this.context = context;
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The try covers both inflation and binding, so a failure in either is logged instead of
		// thrown.
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listview_item_notice, null);
				holder.tvNoticeContext = (TextView) convertView.findViewById(R.id.list_item_notice_context);
				holder.tvNoticeTime = (TextView) convertView.findViewById(R.id.tv_notice_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CyfNoticeHistory notice = list.get(position);
			holder.tvNoticeContext.setText(notice.getContext());
			holder.tvNoticeTime.setText(AppUtil.asString(notice.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			Log.e(TAG, "显示通知时发生错误，错误原因：" + e.getMessage());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvNoticeContext;
		TextView tvNoticeTime;
	}
}
