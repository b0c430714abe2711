/*
 * Shows a topic list, and a tap on a row opens the topic's detail screen, passing the item's own
 * topic id and category id. The adapter shares the caller's list, which addTopics clears or
 * extends before refreshing, and getView renders rows through a ViewHolder. An empty list shows
 * one blank placeholder row. A tap also raises the item's local page-view count and redraws.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleTopicList;
import com.example.psygarden.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表Adapter
 */

public class TopicListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this with the caller's list, which stays shared with the caller.
	 */
	private List<CircleTopicList.TopicItem> topics = new ArrayList<CircleTopicList.TopicItem>();
	private LayoutInflater inflater;

	public TopicListAdapter(Context context, List<CircleTopicList.TopicItem> data) {
		this.context = context;
		topics = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * initLoad true replaces the items and false appends them; e.g. 15 shown plus 15 more gives
	 * 30.
	 */
	public void addTopics(List<CircleTopicList.TopicItem> topics, boolean initLoad) {
		if (initLoad) {
			this.topics.clear();
		}
		this.topics.addAll(topics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty or null list reports one row, used for the placeholder.
		return topics == null || topics.size() == 0 ? 1 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (topics == null || topics.size() == 0) {
			convertView = new View(context);
			return convertView;
		}
		
		ViewHolder holder;
		// The placeholder View has no tag, so it is never reused as a topic row.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.list_item_circle_topic_list, parent, false);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_title);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_nickname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_circle_topic_item_avatar);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_time);
			holder.labelView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_label);
			holder.replyCountView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_view_reply);
			holder.voteFlagView = (TextView) convertView.findViewById(R.id.tv_circle_topic_item_vote_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CircleTopicList.TopicItem topic = topics.get(position);

		holder.titleView.setText(topic.getTitle());
		ImageLoader.getInstance().displayImage(topic.getHeadImg(), holder.avatarView);
		holder.nicknameView.setText(topic.getNickname());
		// Long.parseLong throws on an addTime that is not a numeric string, including null or
		// empty.
		holder.timeView.setText(DateUtils.formatTime(Long.parseLong(topic.getAddTime())));
		holder.labelView.setText(topic.getTopicLabelName());
		// Only the reply count goes in this view, unlike search rows, which show comments over
		// views.
		holder.replyCountView.setText(topic.getReplyNum());
		if (topic.isVoteTopic()) {
			holder.voteFlagView.setVisibility(View.VISIBLE);
		} else {
			holder.voteFlagView.setVisibility(View.INVISIBLE);
		}

		// 跳转话题详情
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CircleTopicDetailActivity.class);
				intent.putExtra("topic_id", topic.getId());
				intent.putExtra("bbs_cate_id", topic.getBbsCateId());
				context.startActivity(intent);
				// 更新阅读数
				topic.setPageView(String.valueOf(Integer.parseInt(topic.getPageView()) + 1));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView nicknameView;
		ImageView avatarView;
		TextView timeView;
		TextView labelView;
		TextView replyCountView;
		TextView voteFlagView;
	}
}
