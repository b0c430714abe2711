/*
 * Lists saved topics by title, and a tap on a row opens the topic detail screen with that item's
 * topic id and category id. The adapter keeps the caller's list, and addCollects either replaces
 * or extends it before refreshing.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.MyCollectList;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏Adapter
 */

public class MyCollectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list; a null list makes getCount report
	 * zero.
	 */
	private List<MyCollectList.MyCollectItem> collects = new ArrayList<MyCollectList.MyCollectItem>();
	private LayoutInflater inflater;

	public MyCollectAdapter(Context context, List<MyCollectList.MyCollectItem> data) {
		this.context = context;
		collects = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * initLoad true replaces the items and false appends them; e.g. 10 shown plus a page of 10
	 * gives 20.
	 */
	public void addCollects(List<MyCollectList.MyCollectItem> collects, boolean initLoad) {
		if (initLoad) {
			this.collects.clear();
		}
		this.collects.addAll(collects);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list gives zero rows here, with no placeholder row.
		return collects == null ? 0 : collects.size();
	}

	@Override
	public Object getItem(int position) {
		return collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled views always carry a holder tag, since getView only ever returns inflated,
		// tagged rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_my_collect_list, parent, false);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCollectList.MyCollectItem collect = collects.get(position);

		holder.titleView.setText(collect.getTitle());

		// 跳转话题详情
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CircleTopicDetailActivity.class);
				intent.putExtra("topic_id", collect.getTopicId());
				intent.putExtra("bbs_cate_id", collect.getBbsCateId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
	}
}
