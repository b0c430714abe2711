/*
 * Shows a flat list of twoTitleDb items, each row showing the item's name and its total as text.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.twoTitleDb;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 我的收藏适配器
 */
public class CollectChildAdapter extends BaseAdapter {

	private List<twoTitleDb> items;
	private Context context;
	/**
	 * Reassigned on every getView call; it only holds the holder of the row being bound.
	 */
	private ViewHolder holder;

	public CollectChildAdapter(Context context,
			List<twoTitleDb> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and getItemId always returns 0, so callers must read items
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mycollect_child, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(items.get(position).getCate_name());
		// Appending "" turns getTotal() into text before it is shown.
		holder.numView.setText(items.get(position).getTotal() + "");
		return convertView;
	}

	private static final class ViewHolder {
		private TextView nameView;
		private TextView numView;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.mycollect_child_tv_Name);
			numView = (TextView) view.findViewById(R.id.mycollect_child_tv_num);
		}
	}
}
