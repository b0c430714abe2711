/*
 * Feeds a list of single-line text rows from one of three sources, chosen by the mode number: mode
 * 3 reads nowMajors, mode 4 targetMajors, and mode 5 plain strings. Each constructor fills one
 * list and leaves the other two null, so the mode passed in must match that list. getCount,
 * getItem and getView all branch on the same mode.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.MessNowmajorItemBean;
import com.callatra.bean.MessTargetmajorItemBean;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 
  *功能：专业选择列表适配器
 */
public class MajorSelectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Any mode other than 3, 4 or 5 makes the adapter report zero rows and return null items.
	 */
	public int mode = 1;
	List<MessNowmajorItemBean> nowMajors;
	List<MessTargetmajorItemBean> targetMajors;
	List<String> items;
	
	/**
	 * The generic list types all erase to List, so these constructors are told apart only by
	 * parameter order: (int, Context, list) here, then (Context, int, list) and (Context, list,
	 * int) below.
	 */
	public MajorSelectAdapter(int mode,Context context,List<MessTargetmajorItemBean> targetMajors){
		this.context=context;
		this.mode=mode;
		this.targetMajors=targetMajors;
	}
	
	public MajorSelectAdapter(Context context,int mode,List<MessNowmajorItemBean> nowMajors){
		this.context=context;
		this.mode=mode;
		this.nowMajors=nowMajors;
	}
	
	public MajorSelectAdapter(Context context,List<String> items,int mode){
		this.context=context;
		this.mode=mode;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		if(mode==3){
			return nowMajors.size();
		}else if(mode==4){
			return targetMajors.size();
		}else if(mode==5){
			return items.size();
		}else{
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		if(mode==3){
			return nowMajors.get(position);
		}else if(mode==4){
			return targetMajors.get(position);
		}else if(mode==5){
			return items.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh holder is made on each call, but a recycled row replaces it with the one stored
		// in the view's tag, so the TextView is looked up only when a row is first inflated.
		MajorViewHolder viewHolder=new MajorViewHolder();
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_register_select, null);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_register_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(MajorViewHolder) convertView.getTag();
		}
		
		if(mode==3){
			viewHolder.titleView.setText(nowMajors.get(position).getTitle().toString());
		}else if(mode==4){
			viewHolder.titleView.setText(targetMajors.get(position).getTitle().toString());
		}else if(mode==5){
			viewHolder.titleView.setText(items.get(position));
		}
		return convertView;
	}
	
	private class MajorViewHolder{
		private TextView titleView;
	}
}
