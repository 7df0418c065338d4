/*
 * Feeds a sectioned list where each section is a group from listAddress and its rows come from
 * hashListCity under the same index, with a checkbox on every header and row. Clicks on rows and
 * headers write the isChoice and isChoiceHead flags on the shared model objects, then refresh this
 * adapter and the left adapter so both lists redraw from those flags. A header counts as chosen
 * only while every row in its section is chosen, and rendering a row applies that rule again.
 */
package com.pelnevan.app.cld.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.bean.LocationCity;
import com.pelnevan.app.cld.bean.RightItemString;
import com.pelnevan.app.cld.ui.personal.WayAddressSelectActivity;

import java.util.HashMap;
import java.util.List;

public class ListViewWayAddressSelectRightAdapter	extends	AddressSelectRightParentAdapter{
	private List<LocationCity> listAddress;	//分组实体类数组
	/**
	 * Keyed by section index, so it needs an entry for every index from 0 to listAddress.size() -
	 * 1; a missing key makes get return null and the row lookups then throw.
	 */
	private HashMap<Integer, List<RightItemString>> hashListCity;	//右侧详细对象数组
	private WayAddressSelectActivity mContext;
	/**
	 * Notified after every checkbox change so the left list redraws from the same shared flags.
	 */
	private ListViewWayAddressSelectLeftAdapter leftAdapter;
	
	public ListViewWayAddressSelectRightAdapter(WayAddressSelectActivity wayAddressSelectActivity,
			List<LocationCity> listAddress,
			HashMap<Integer, List<RightItemString>> hashListCity, ListViewWayAddressSelectLeftAdapter leftAdapter) {
		mContext = wayAddressSelectActivity;
		this.listAddress = listAddress;  
		this.hashListCity=hashListCity;
		this.leftAdapter=leftAdapter;
	}
 
	@Override
	public Object getItem(int section, int position) { 
		// Returns the row's display string rather than the RightItemString object itself.
		return hashListCity.get(section).get(position).getRightString();
	}

	@Override
	public long getItemId(int section, int position) {
		// Uses only the position within the section, so ids repeat across sections.
		return position;
	}
 
	@Override
	public int getSectionCount() { 
		return listAddress.size();
	}
 
	@Override
	public int getCountForSection(int section) { 
		return hashListCity.get(section).size();
	}
 
	@Override
	public View getItemView(final int section,final int position, View convertView, ViewGroup parent) {
		// 初始化view
		final ViewHolder	holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.way_address_select_right_listview_item, null);
			holder.checkRightItem = (CheckBox) convertView.findViewById(R.id.cb_right_item);
			convertView.setTag(holder);
		}else{
		holder=(ViewHolder) convertView.getTag();
		}
        TextView tvright=(TextView) convertView.findViewById(R.id.textItem);
		tvright.setText(hashListCity.get(section).get(position).getRightString());
		//初始化右侧item选择
		if(hashListCity.get(section).get(position).getIsChoice()==1){
			// Only flag values 1 and 0 set a check state; for any other value a recycled view
			// keeps its previous checkbox state.
			holder.checkRightItem.setChecked(true);
		}else if(hashListCity.get(section).get(position).getIsChoice()==0){
			holder.checkRightItem.setChecked(false);
		}
		
		//判断所有右侧合适item都被选中，则标题才被选择
		int i;
		boolean allChosen=true;
		// Any flag other than 0 counts as chosen here; with flags 1,1,1 allChosen stays true and
		// the header flag becomes 1, while a single 0 leaves the header flag as it was.
		for(i=0;i<hashListCity.get(section).size();i++){
			if(hashListCity.get(section).get(i).getIsChoice()==0){
			allChosen=false;} 
		}
		if(allChosen==true){
			listAddress.get(section).setIsChoiceHead(1);
			for(i=0;i<hashListCity.get(section).size();i++){
				hashListCity.get(section).get(i).setIsChoice(1); 
			}	
		}
		
		// A new listener is attached on each bind so the captured section and position match the
		// row now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkRightItem.toggle();
				if (holder.checkRightItem.isChecked() == true) {   //选中的状态
					hashListCity.get(section).get(position).setIsChoice(1);  
				}else{                //不选中的状态
					hashListCity.get(section).get(position).setIsChoice(0);
					// Clearing any row also clears its header, since the section can no longer be
					// fully chosen.
					listAddress.get(section).setIsChoiceHead(0);  
				}   
				//判断所有右侧合适item都被选中，则标题才被选择
				int i;
				// Example: with rows at 1, 1, 0, tapping the third sets it to 1, the loop finds no
				// 0 and the header becomes 1; tapping it again sets it back to 0 and the header to
				// 0.
				boolean	allChosen=true;
				for(i=0;i<hashListCity.get(section).size();i++){
					if(hashListCity.get(section).get(i).getIsChoice()==0){
					allChosen=false;} 
				}
				if(allChosen==true){
					listAddress.get(section).setIsChoiceHead(1);
					for(i=0;i<hashListCity.get(section).size();i++){
						hashListCity.get(section).get(i).setIsChoice(1); 
		            }	
			    }
		    	ListViewWayAddressSelectRightAdapter.this.notifyDataSetChanged();
		    	leftAdapter.notifyDataSetChanged(); 
			} 
		});  
		return convertView;
	}
    
	/**
	 * Shared by headers and rows: header views fill only checkHead, row views only checkRightItem.
	 */
	class ViewHolder{
		CheckBox checkHead;  
		CheckBox checkRightItem;
	}	
	 
	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
		final ViewHolder	holder;
		//只在convertView为空时生成
		if(convertView==null){
			holder=new ViewHolder();
			convertView= ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.way_address_select_right_listview_header, null);
			holder.checkHead = (CheckBox) convertView.findViewById(R.id.cb_head);	
			convertView.setTag(holder);
		}else{
		holder=(ViewHolder) convertView.getTag();
		}
		//初始化是否选中的判断
		if(listAddress.get(section).getIsChoiceHead()==0){
			holder.checkHead.setChecked(false);
		}else if(listAddress.get(section).getIsChoiceHead()==1){
			holder.checkHead.setChecked(true);
		}
		TextView tv=(TextView) convertView.findViewById(R.id.textItem);   
		tv.setText(listAddress.get(section).getLocation()); 
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling a header pushes its new state to every row in the section, so all rows
				// end up checked or all unchecked.
				holder.checkHead.toggle();
				if (holder.checkHead.isChecked() == true) {   //选中的状态
					listAddress.get(section).setIsChoiceHead(1);    
					for(int i=0;i<hashListCity.get(section).size();i++){
						hashListCity.get(section).get(i).setIsChoice(1); 
		            }	
				}else{                //不选中的状态
					listAddress.get(section).setIsChoiceHead(0);  
		            for(int i=0;i<hashListCity.get(section).size();i++){
			            hashListCity.get(section).get(i).setIsChoice(0); 
		             }		
		        }  
		    	ListViewWayAddressSelectRightAdapter.this.notifyDataSetChanged();
		    	leftAdapter.notifyDataSetChanged(); 
			}   
		});  
		return convertView;
	}      
	
}
