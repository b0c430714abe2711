/*
 * Shows one text row per map in the list, using the value stored under the key "title", while
 * getItem returns the whole map. Each map must hold that key, since its value is read with
 * toString.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhongyizonghe.R;

import java.util.List;
import java.util.Map;

/**
 * 
  *功能：标题列表适配器
 */
public class TitleMapAdapter extends BaseAdapter {
	public int mode = 1;

	private Context context;

	List<Map<String, String>> items;
	
	public TitleMapAdapter(Context context,List<Map<String, String>> items,int mode){
		this.context=context;
		this.mode=mode;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// On recycled rows the new holder is swapped for the tagged one, so the TextView lookup
		// happens once per inflated row.
		TitleViewHolder viewHolder=new TitleViewHolder();
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_register_select, null);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_register_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(TitleViewHolder) convertView.getTag();
		}
		
		viewHolder.titleView.setText(items.get(position).get("title").toString());
		return convertView;
	}
	
	private class TitleViewHolder{
		private TextView titleView;
	}
}
