/*
 * Lists cash entries with their time, signed amount and operation text, reusing row views through
 * a holder kept in each view's tag.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.CashFlowListItem;
import com.pelnevan.app.lib.util.AppUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 现金流水：时间、金额（进账带+号）、操作
 */
public class ListViewCashFlowAdapter extends BaseAdapter {

	private List<CashFlowListItem> list;
	private Context context;

	public ListViewCashFlowAdapter(Context context, List<CashFlowListItem> list) {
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, taken either from a fresh inflation or from the recycled view's tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_cash_flow, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.list_item_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.list_item_moneny);
			holder.tvOperation = (TextView) convertView.findViewById(R.id.list_item_operation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashFlowListItem bean = list.get(position);
		// The full date and time, down to the second.
		holder.tvTime.setText(AppUtil.asString(bean.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
		// 两位小数，进账前加"+"，如 +200.00、-150.00
		BigDecimal amount = bean.getAmount();
		// signum is 1 only for positive amounts, so zero shows with no sign and negative amounts
		// keep their own minus. toPlainString keeps very large or very small values out of
		// exponent notation.
		holder.tvMoney.setText((amount.signum() > 0 ? "+" : "") + AppUtil.round(amount, 2).toPlainString());
		holder.tvOperation.setText(bean.getOperation());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvTime;
		TextView tvMoney;
		TextView tvOperation;
	}
}
