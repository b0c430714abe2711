/*
 * Shows topic search results with the keyword highlighted in each title, and a tap on a row opens
 * that topic's detail screen. The adapter copies results into its own list. addSearchResults
 * replaces or extends that list and updates the keyword used for highlighting. An empty result
 * still yields one blank row, and a tap also raises the row's local view count before it is
 * redrawn.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleSearchTopicList;
import com.example.psygarden.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索帖子Adapter
 */

public class SearchTopicAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is owned here: the constructor and addSearchResults copy items in, so the caller's
	 * lists are never changed.
	 */
	private List<CircleSearchTopicList.TopicItem> topics = new ArrayList<CircleSearchTopicList.TopicItem>();
	private LayoutInflater inflater;

	/**
	 * The same category id is passed to every detail screen opened from these results.
	 */
	private String categoryId;
	/**
	 * Must be non-null when rows are bound, because Pattern.quote throws on null.
	 */
	private String keyword;

	public SearchTopicAdapter(Context context, List<CircleSearchTopicList.TopicItem> data, String categoryId,
			String keyword) {
		this.context = context;
		if (data != null) {
			topics.addAll(data);
		}
		this.categoryId = categoryId;
		this.keyword = keyword;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null batch still clears old results when initLoad is true, so a new search with no hits
	 * shows the blank row. The keyword is replaced even when a page is appended.
	 */
	public void addSearchResults(List<CircleSearchTopicList.TopicItem> topics, boolean initLoad, String keyword) {
		if (initLoad) {
			this.topics.clear();
		}
		if (topics != null) {
			this.topics.addAll(topics);
		}
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list reports one row, which getView draws as a blank untagged View.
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
		// quoteReplacement stops a $ or backslash in the keyword from being read as a group
		// reference. The match is case-sensitive; e.g. keyword a.b in title xa.by yields x<font
		// color='red'>a.b</font>y, which is then parsed as HTML.
		final CircleSearchTopicList.TopicItem topic = topics.get(position);

		// 高亮关键字，按字面匹配
		holder.titleView.setText(Html.fromHtml(topic.getTitle().replaceAll(Pattern.quote(keyword),
				"<font color='red'>" + Matcher.quoteReplacement(keyword) + "</font>")));
		ImageLoader.getInstance().displayImage(topic.getHeadImg(), holder.avatarView);
		holder.nicknameView.setText(topic.getNickname());
		// Long.parseLong throws if addTime is not a numeric string.
		holder.timeView.setText(DateUtils.formatTime(Long.parseLong(topic.getAddTime())));
		holder.labelView.setText(topic.getTopicLabelName());
		// Shows comments over page views; e.g. 4 and 120 give 4/120.
		holder.replyCountView.setText(topic.getCommentNum() + "/" + topic.getPageView());
		if (topic.isVoteTopic()) {
			holder.voteFlagView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the flag's space in the layout, so rows line up whether or not it
			// shows.
			holder.voteFlagView.setVisibility(View.INVISIBLE);
		}

		// 跳转话题详情
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CircleTopicDetailActivity.class);
				intent.putExtra("topic_id", topic.getId());
				intent.putExtra("bbs_cate_id", categoryId);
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
