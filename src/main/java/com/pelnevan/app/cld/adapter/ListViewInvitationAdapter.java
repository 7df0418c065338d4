/*
 * Shows each invitation record as a notice row: a sentence built around the invited phone number,
 * passed through TextViewUtil, and the acceptance time as yyyy-MM-dd HH:mm:ss. Views are recycled
 * through a holder kept in the view tag. Any exception while binding is logged and the view is
 * returned as far as it got, which is still null if inflation itself failed.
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
import com.pelnevan.app.cld.bean.UserInvitationItem;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.TextViewUtil;

import java.util.List;

public class ListViewInvitationAdapter extends BaseAdapter {
	
	private static final String TAG=ListViewInvitationAdapter.class.getName();
	private List<UserInvitationItem> list;// 列表内容rows

	private Context context;
	private ViewHolder holder;

	public ListViewInvitationAdapter(Context context, List<UserInvitationItem> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are read from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Bad data such as a missing date is logged instead of thrown, so one broken item does not
		// stop the list.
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
			UserInvitationItem item=list.get(position);
			holder.tvNoticeContext.setText(TextViewUtil.getTextFormat("好友（"+item.getInvitationMobilePhone()+"）接受了您的邀请，成功注册为享运车会员，继续分享，让我们一起做的更好！"));
			holder.tvNoticeTime.setText("邀请成功时间："+AppUtil.asString(item.getInvitationCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			Log.e(TAG, "发生错误，错误原因："+e.getMessage());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvNoticeContext;
		TextView tvNoticeTime;
	}
}
