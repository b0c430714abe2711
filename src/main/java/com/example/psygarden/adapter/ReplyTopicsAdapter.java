/*
 * Lists the user's replies. Each row shows the author's details, the parent topic's title, and,
 * when present, the comment being replied to. A null or empty list makes getCount report one row
 * and getView return a blank View, so the list shows a single placeholder. Rows are recycled
 * through a holder kept in the tag. Avatar and nickname open UserCommentInfoActivity, and the
 * topic title opens CircleTopicDetailActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.ReplyTopicsList.ReplyTopicItem;
import com.example.psygarden.bean.ReplyTopicsList.ReplyTopicItemReply;
import com.example.psygarden.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.activity.UserCommentInfoActivity;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyTopicsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The initial empty list is replaced by the constructor argument.
	 */
	private List<ReplyTopicItem> items = new ArrayList<ReplyTopicItem>();

	public ReplyTopicsAdapter(Context context, List<ReplyTopicItem> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Null or empty input is ignored entirely, so clear=true with an empty page leaves the
	 * existing rows in place. Otherwise the list is optionally cleared, then appended to.
	 */
	public void addItems(List<ReplyTopicItem> items, boolean clear) {
		if (items != null && items.size() > 0) {
			if (clear)
				this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// For example, 0 items or a null list give 1 placeholder row, and 3 items give 3 rows.
		return this.items == null || this.items.size() == 0 ? 1 : this.items
				.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty or null list the placeholder position 0 has no item, so this call throws.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.items == null || this.items.size() == 0) {
			// The placeholder is a fresh View with no tag, which the holder check below relies on
			// to tell it apart from an inflated row.
			convertView = new View(this.context);
		} else {
			ReplyTopicViewHolder holder = null;
			// A recycled placeholder carries no holder, so it is replaced by an inflated row.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ReplyTopicViewHolder();
				convertView = inflater.inflate(
						R.layout.list_item_my_reply_topics, parent, false);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_circle_topic_detail_avatar);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_nickname);
				holder.floorView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_floor);
				holder.schoolView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_school);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_content);
				holder.topicTitleView = (TextView) convertView
						.findViewById(R.id.tv_topic_title);
				holder.topicTitleLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_topic_title);
				holder.replyLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_circle_topic_detail_reply);
				holder.replyNicknameView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_nickname);
				holder.replyFloorView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_floor);
				holder.replySchoolView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_school);
				holder.replyTimeView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_time);
				holder.replyContentView = (TextView) convertView
						.findViewById(R.id.tv_circle_topic_detail_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ReplyTopicViewHolder) convertView.getTag();
			}
			// Each row is rebound from its item, so recycled views never keep the previous item's
			// text or avatar.
			final ReplyTopicItem item = items.get(position);
			ImageLoader.getInstance().displayImage(item.getHeadImg(),
					holder.avatarView);
			holder.nicknameView.setText(item.getNickname());
			// floor_label and school_label are format strings, and the value fills their argument.
			holder.floorView.setText(context.getString(R.string.floor_label,
					item.getFloorNum()));
			holder.schoolView.setText(context.getString(R.string.school_label,
					item.getSchoolName()));
			// An empty time shows blank; otherwise it is parsed as a long, which throws on
			// non-numeric text, and formatted by DateUtils.
			holder.timeView
					.setText(TextUtils.isEmpty(item.getAddTime()) ? "" : DateUtils.formatTime(Long.parseLong(item.getAddTime())));
			holder.contentView.setText(item.getContent());

			// Avatar and nickname open the same profile screen with user_id and nickname. The
			// listeners are rebuilt on each bind so they capture the current item.
			holder.avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserCommentInfoActivity.class);
					intent.putExtra("user_id", item.getUserId());
					intent.putExtra("nickname", item.getNickname());
					context.startActivity(intent);
				}
			});

			holder.nicknameView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserCommentInfoActivity.class);
					intent.putExtra("user_id", item.getUserId());
					intent.putExtra("nickname", item.getNickname());
					context.startActivity(intent);
				}
			});

			// The title is wrapped in the topic_title_label format string. Tapping the title area
			// opens the topic with its id and category.
			holder.topicTitleView.setText(this.context.getString(
					R.string.topic_title_label, item.getTitle()));
			holder.topicTitleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CircleTopicDetailActivity.class);
					intent.putExtra("topic_id", item.getTopicId());
					intent.putExtra("bbs_cate_id", item.getBbsCateId());
					context.startActivity(intent);
				}
			});

			ReplyTopicItemReply reply = item.getReply();
			// Visibility is set in both branches because a recycled row may still carry the
			// previous item's state.
			if (reply == null) {
				holder.replyLayout.setVisibility(View.GONE);
			} else {
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.replyNicknameView.setText(reply.getReplyNickname());
				holder.replyFloorView.setText(context.getString(
						R.string.floor_label, reply.getFloorNum()));
				holder.replySchoolView.setText(context.getString(
						R.string.school_label, reply.getReplySchoolName()));
				// Uses the same empty-string guard as the author time, since parseLong would throw
				// on an empty value.
				holder.replyTimeView
						.setText(TextUtils.isEmpty(reply.getReplyTime()) ? "" : DateUtils.formatTime(
								Long.parseLong(reply.getReplyTime())));
				holder.replyContentView.setText(reply.getContent());
			}
		}

		return convertView;
	}

	/**
	 * Holds the author, topic-title and quoted-reply views, so getView looks each one up only once
	 * per inflated row.
	 */
	class ReplyTopicViewHolder {
		ImageView avatarView;
		TextView nicknameView;
		TextView floorView;
		TextView schoolView;
		TextView timeView;
		TextView contentView;

		TextView topicTitleView;
		RelativeLayout topicTitleLayout;

		RelativeLayout replyLayout;
		TextView replyNicknameView;
		TextView replyFloorView;
		TextView replySchoolView;
		TextView replyTimeView;
		TextView replyContentView;
	}
}
