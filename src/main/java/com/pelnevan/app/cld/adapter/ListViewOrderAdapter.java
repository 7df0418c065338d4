/*
 * Binds order beans into rows showing the creation time, the cities, the car count, the order id,
 * the amount and a state icon with text. The order status letter picks the icon and text; an
 * unknown status hides all three state views. getItem is the one lookup that checks the list and
 * position before reading.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.OrderItemBean;
import com.pelnevan.app.lib.util.AppUtil;

import java.util.List;

public class ListViewOrderAdapter extends BaseAdapter {
	private static final String TAG=ListViewOrderAdapter.class.getName();
	private List<OrderItemBean> list;// 列表内容rows
	private Context context;
	private ViewHolder holder;
	

	public ListViewOrderAdapter(Context context, List<OrderItemBean> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 orders, position 2 returns the third bean and position 3 returns null.
		if(list!=null && position<list.size()){
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {
			holder=new ViewHolder();			
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_order, null);
			holder.tvFixturetime=(TextView) convertView.findViewById(R.id.tv_order_fixture_datetime);
			holder.tvCityFrom=(TextView) convertView.findViewById(R.id.tv_order_city_from);
			holder.tvCityTo=(TextView) convertView.findViewById(R.id.tv_order_city_to);
			holder.tvCarNumber=(TextView) convertView.findViewById(R.id.tv_order_car_number);			
			holder.ivOrderState=(ImageView) convertView.findViewById(R.id.iv_order_state);
			holder.tvOrderId=(TextView) convertView.findViewById(R.id.tv_order_id);
			holder.tvOrderState=(TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tvOrderStateDetail=(TextView) convertView.findViewById(R.id.tv_order_state_detail);
			holder.tvorderAmount=(TextView) convertView.findViewById(R.id.tv_order_info_orderAmount);			
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		OrderItemBean bean=list.get(position);
		
		// Full date and time to the second, unlike the relative time used in the consignment list.
		holder.tvFixturetime.setText(AppUtil.asString(bean.getCreateDatetime(), "yyyy-MM-dd HH:mm:ss"));
		holder.tvCityFrom.setText(bean.getCityFrom());
		holder.tvCityTo.setText(bean.getCityTo());
		// The car count is shown with a unit suffix appended.
		holder.tvCarNumber.setText(bean.getCarCount()+" 辆");
		
		// All three state views are reset first because a recycled row may have been hidden by the
		// unknown-status branch below.
		holder.ivOrderState.setVisibility(View.VISIBLE);
		holder.tvOrderState.setVisibility(View.VISIBLE);
		holder.tvOrderStateDetail.setVisibility(View.VISIBLE);
		
		// Every known branch also sets the detail text, and all but "R" clear it, so a recycled
		// row never keeps the refund note.
		if("P".equals(bean.getOrderStatus())){
			holder.ivOrderState.setBackgroundResource(R.drawable.order_preparing);
			holder.tvOrderState.setText("等待接车");
			holder.tvOrderStateDetail.setText("");
		}else if("S".equals(bean.getOrderStatus())){
			holder.ivOrderState.setBackgroundResource(R.drawable.order_transporting);
			holder.tvOrderState.setText("正在运输");
			holder.tvOrderStateDetail.setText("");
		}else if("K".equals(bean.getOrderStatus()) || "H".equals(bean.getOrderStatus())){
			holder.ivOrderState.setBackgroundResource(R.drawable.order_finished);
			holder.tvOrderState.setText("完成交车");
			holder.tvOrderStateDetail.setText("");
		}else if("C".equals(bean.getOrderStatus())){
			holder.ivOrderState.setBackgroundResource(R.drawable.order_closed);
			holder.tvOrderState.setText("托运方已关闭订单");
			holder.tvOrderStateDetail.setText("");
		}else if("R".equals(bean.getOrderStatus())){
			holder.ivOrderState.setBackgroundResource(R.drawable.order_refund);
			holder.tvOrderState.setText("托运方已申请退款");
			holder.tvOrderStateDetail.setText("我们已在和对方进行积极沟通，请耐心等待");
		}else{
			// An unknown status keeps the row layout's space but shows no state.
			holder.tvOrderState.setVisibility(View.INVISIBLE);
			holder.ivOrderState.setVisibility(View.INVISIBLE);
			holder.tvOrderStateDetail.setVisibility(View.INVISIBLE);
		}
		
		holder.tvOrderId.setText(bean.getOrderId());
		// The carry amount is turned into text by AppUtil.asString before it is shown.
		holder.tvorderAmount.setText(AppUtil.asString(bean.getCarryAmount()));
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tvFixturetime;
		TextView tvCityFrom;
		TextView tvCityTo;
		TextView tvCarNumber;
		
		ImageView ivOrderState;	
		TextView tvOrderId;
		TextView tvorderAmount;
		TextView tvOrderState;
		TextView tvOrderStateDetail;
	}
}
