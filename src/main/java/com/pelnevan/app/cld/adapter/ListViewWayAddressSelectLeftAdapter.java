/*
 * Left pane of a location picker. Each row shows a location name and a badge counting the
 * right-hand entries marked chosen for that position. The row at selectPosition is drawn with a
 * white background, red text and a visible marker, and every other row in grey. hashListCity must
 * hold a list for each row position, because the count looks it up by position. setSelectPosition
 * only stores the index, so the highlight changes on the next rebind of the rows.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.bean.LocationCity;
import com.pelnevan.app.cld.bean.RightItemString;
import com.pelnevan.app.cld.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

public class ListViewWayAddressSelectLeftAdapter extends BaseAdapter {

	
	/**
	 * Keyed by left row position; the value is the right-hand list whose isChoice flags feed the
	 * badge.
	 */
	HashMap<Integer, List<RightItemString>> hashListCity;
	private List<LocationCity> listAddress;
	private Context context;
	private int selectPosition = -1;// '-1'为不选中

	public ListViewWayAddressSelectLeftAdapter(Context context,
			List<LocationCity> listAddress, HashMap<Integer,List<RightItemString>> hashListCity) {
		this.listAddress = listAddress;
		this.context = context;
		this.hashListCity = hashListCity;
	}

	@Override
	public int getCount() {
		return listAddress.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the location name string, not the LocationCity object.
		return listAddress.get(position).getLocation();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.way_address_select_left_listview_item, null);
				holder = new ViewHolder();
				holder.tvleft = (TextView) convertView.findViewById(R.id.tv_left_item);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.leftView = (TextView) convertView.findViewById(R.id.tv_left_view_color);// 选中背景颜色
				holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
				// One BadgeView is made per inflated row and attached to tv_count; recycled rows
				// reuse it.
				holder.badge = new BadgeView(context, holder.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set background, text colour and marker, so a recycled row never keeps
			// the old highlight.
			if (selectPosition != position) {
				holder.lin.setBackgroundResource(R.color.ash_grey);
				holder.tvleft.setTextColor(context.getResources().getColor(R.color.consign_detail_black));
				holder.leftView.setVisibility(View.GONE);
			} else {
				holder.lin.setBackgroundResource(R.color.white);
				holder.tvleft.setTextColor(context.getResources().getColor(R.color.red));
				holder.leftView.setVisibility(View.VISIBLE);
			}
			
			holder.tvleft.setText(listAddress.get(position).getLocation());
			
			
			// Example: entries with isChoice 1, 0, 1 give count 2 and the badge shows "2".
			int count = 0;
			for (int i = 0; i < hashListCity.get(position).size(); i++) {
				if (hashListCity.get(position).get(i).getIsChoice()==1) {
					count++;
				}
			}
			// A count of zero hides the badge so a recycled row does not show the previous row's
			// number.
			if (count!=0) {
				holder.badge.setText(String.valueOf(count));
				holder.badge.setTextSize(11);
				holder.badge.setBadgePosition(BadgeView.POSITION_CENTER);
				holder.badge.show();
			}else{
				holder.badge.hide();
				
			}
		} catch (Exception e) {
			// A missing map entry or any other binding error is printed and the row is returned as
			// far as it was bound.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 选中位置
	 * 
	 * @param position
	 */
	public void setSelectPosition(int position) {
		// The stored index has no effect on the rows until they are bound again.
		selectPosition = position;

	}

	private static class ViewHolder {
		TextView tvleft;
		TextView tv_count;
		TextView leftView;
		LinearLayout lin;
		BadgeView badge;
	}

}
