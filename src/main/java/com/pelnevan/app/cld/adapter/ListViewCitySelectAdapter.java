/*
 * Binds CitySelectItem entries to rows that show a name and a check box. Views are recycled but
 * keep no holder, so every bind looks up both child views again.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.bean.CitySelectItem;

import java.util.List;

/**
 * 城市筛选弹窗列表：第一项为"全部"，其后为城市名
 */
public class ListViewCitySelectAdapter extends BaseAdapter {
	private List<CitySelectItem> list;
	private Context context;

	public ListViewCitySelectAdapter(Context context, List<CitySelectItem> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh view is inflated. A recycled one is rebound below, so every field must
			// be set on each call to clear the previous row's state.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_city_select, null);
		}
		// The check box is checked only when isChoice is 1; any other value leaves it unchecked.
		CitySelectItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_list_City_item_name)).setText(item.getRightString());
		// The check box follows isChoice, because the row click reads it to decide the toggle.
		((CheckBox) convertView.findViewById(R.id.cb_list_item_check_image)).setChecked(item.getIsChoice() == 1);
		return convertView;
	}
}
