/*
 * Adapts a list of string maps to rows inflated from the findlistx layout. A fresh row is tagged
 * with a HashMapViewHolder. Each bind reads the row map's "is_open" value, which must be present.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.widget.CircleImageView;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;

public class HashMapListAdapter extends BaseAdapter {
	private Context context;
	List<HashMap<String, String>> items;

	public HashMapListAdapter(final Context context,
			List<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole map for that row.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HashMapViewHolder viewHolder = new HashMapViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.findlistx, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HashMapViewHolder) convertView.getTag();
		}
		
		// A missing "is_open" key gives null, and calling toString on it throws
		// NullPointerException.
		String is_open=items.get(position).get("is_open").toString();

		return convertView;
	}
	
	
	
	
	/**
	 * 默认界面 ViewHolder: 头像及文字
	 */
	private class HashMapViewHolder {
		private CircleImageView avatarView;

		private TextView titleView;
		private TextView subtitleView;

	}

}
