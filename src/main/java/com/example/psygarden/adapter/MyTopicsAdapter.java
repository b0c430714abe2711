/*
 * Binds the user's own topics to a list, reusing rows through a view holder stored in each row's
 * tag. Each row shows the title, formatted add time, category name, comment count, and image and
 * vote flags. Tapping a row opens CircleTopicDetailActivity for that topic and raises the item's
 * cached page-view count locally.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.MyTopicsList.MyTopicsItem;
import com.example.psygarden.utils.DateUtils;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class MyTopicsAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<MyTopicsItem> items = new ArrayList<MyTopicsItem>();
	
	public MyTopicsAdapter(Context context, List<MyTopicsItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Works on the list given to the constructor, not a copy, so clear and addAll also change the
	 * caller's list. A null argument or null list throws NullPointerException.
	 */
	public void addItems(List<MyTopicsItem> items, boolean clear) {
		if (clear) this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return items == null ? 0 : items.size();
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
		MyTopicViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_my_topic_list, parent, false);
			holder = new MyTopicViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_time);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_label);
			holder.replyCountView = (TextView) convertView.findViewById(R.id.tv_my_topic_item_view_reply);
			holder.imageFlagView = (TextView) convertView.findViewById(R.id.tv_image_flag);
			holder.voteFlagView = (TextView) convertView.findViewById(R.id.tv_vote_flag);
			convertView.setTag(holder);
		} else {
			holder = (MyTopicViewHolder) convertView.getTag();
		}
		final MyTopicsItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		// addTime must be a numeric string; Long.parseLong throws NumberFormatException on null or
		// non-digits.
		holder.timeView.setText(DateUtils.formatTime(Long.parseLong(item.getAddTime())));
		holder.labelView.setText(item.getCateName());
		holder.replyCountView.setText(item.getCommentNum());
		if (item.isImageTopic()) {
			holder.imageFlagView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the flag's space, so the other row content stays aligned whether or
			// not the flag shows.
			holder.imageFlagView.setVisibility(View.INVISIBLE);
		}
		if (item.isVoteTopic()) {
			holder.voteFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.voteFlagView.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is attached on every bind, so a recycled row always opens the item it now
		// shows.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CircleTopicDetailActivity.class);
				intent.putExtra("topic_id", item.getTopicId());
				intent.putExtra("bbs_cate_id", item.getBbsCateId());
				context.startActivity(intent);
				// An empty page view is skipped; otherwise it is parsed and incremented, for
				// example "12" becomes "13". A non-numeric value throws NumberFormatException.
				if (!TextUtils.isEmpty(item.getPageView())) {
					int pageView = Integer.parseInt(item.getPageView());
					item.setPageView(String.valueOf(pageView + 1));
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	class MyTopicViewHolder {
		TextView titleView;
		TextView timeView;
		TextView labelView;
		TextView replyCountView;
		TextView imageFlagView;
		TextView voteFlagView;
	}

}
