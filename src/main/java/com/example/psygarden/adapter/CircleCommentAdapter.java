/*
 * Binds a topic's comments to list rows and wires each row's actions. getView inflates or reuses a
 * row through a ViewHolder, then fills in the commenter's fields, the images and an optional
 * quoted reply. It then attaches click handlers that open the user profile, the reply screen, a
 * reply/copy/report/edit/delete menu, or a report confirmation. Deleting sends a request through
 * RequestManager with this adapter as the ResponseCallback, and onResponse passes it to
 * handleResponse. The adapter and its caller share one comment list, so changes made through
 * updateComments show in both.
 */
package com.example.psygarden.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleEditActivity;
import com.example.psygarden.activity.CircleReplyActivity;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.DateUtils;
import com.example.psygarden.view.CircleEditDialog;
import com.example.psygarden.view.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.activity.UserCommentInfoActivity;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论Adapter
 */

public class CircleCommentAdapter extends BaseAdapter implements ResponseCallback {
	/**
	 * Used as the fragment tag when the row's menu dialog is shown.
	 */
	public static final String TAG = CircleCommentAdapter.class.getSimpleName();

	/**
	 * Host screen that starts the profile, reply and edit screens; the row menu casts it to
	 * FragmentActivity, so it must be one.
	 */
	private Activity activity;
	/**
	 * Only its data id is read, and only when a reply is started, so it must hold data by the time
	 * a row is tapped.
	 */
	private CircleTopicDetail topicDetail;

	/**
	 * The empty list made here is discarded by the constructor, which stores the caller's list
	 * instead; a null argument leaves this null, which getCount and getView treat as empty.
	 */
	private List<CircleTopicDetail.Comment> comments = new ArrayList<CircleTopicDetail.Comment>();
	private LayoutInflater inflater;

	/**
	 * Looked up on the first copy action and kept for later ones.
	 */
	private ClipboardManager clipboardManager;

	public CircleCommentAdapter(Activity activity, CircleTopicDetail topicDetail,
			List<CircleTopicDetail.Comment> comments) {
		this.activity = activity;
		this.topicDetail = topicDetail;
		// Keeps the caller's list itself, so updateComments clears and appends to that same list.
		this.comments = comments;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * 更新评论数据
	 */
	public void updateComments(List<CircleTopicDetail.Comment> comments, boolean initLoad) {
		// A null or empty batch changes nothing, even when initLoad is true, so a refresh that
		// returns no comments leaves the old rows on screen. Otherwise initLoad true replaces the
		// list and false appends to it; e.g. 20 rows plus a 10-comment page gives 30.
		if (comments != null && comments.size() > 0) {
			if (initLoad) {
				this.comments.clear();
			}
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// An empty or null list still reports one row, which getView draws as a blank placeholder;
		// e.g. 0 comments give a count of 1, while 5 comments give 5.
		return comments == null || comments.size() == 0 ? 1 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not comment ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder fills the single row that getCount reports for an empty list. It carries
		// no tag, so if it comes back as convertView, the tag check below forces a fresh inflate.
		if (comments == null || comments.size() == 0) {
			convertView = new View(activity);
			return convertView;
		}
		ViewHolder holder;
		// Inflates when there is nothing to reuse or the recycled view has no holder tag, as the
		// placeholder does.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.list_item_circle_topic_detail, parent, false);

			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_circle_topic_detail_avatar);
			holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_nickname);
			holder.floorView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_floor);
			holder.schoolView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_school);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_time);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_content);
			holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.ll_circle_topic_detail_images);
			holder.reportView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_report);
			holder.replyButton = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply);

			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_topic_detail_reply);
			holder.replyNicknameView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_nickname);
			holder.replyFloorView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_floor);
			holder.replySchoolView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_school);
			holder.replyTimeView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_time);
			holder.replyContentView = (TextView) convertView.findViewById(R.id.tv_circle_topic_detail_reply_content);
			holder.replyImagesLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_circle_topic_detail_reply_images);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CircleTopicDetail.Comment comment = comments.get(position);
		// 评论者头像
		ImageLoader.getInstance().displayImage(comment.getHeadImg(), holder.avatarView);
		holder.nicknameView.setText(comment.getNickname());
		// 是否楼主
		if (comment.isFloorHost()) {
			holder.nicknameView.setTextColor(activity.getResources().getColor(R.color.color_landlord));
		} else {
			holder.nicknameView.setTextColor(activity.getResources().getColor(R.color.color_text_blue));
		}
		holder.floorView.setText(activity.getString(R.string.floor_label, comment.getFloorNum()));
		holder.schoolView.setText(activity.getString(R.string.school_label, comment.getSchoolName()));
		// The time is a numeric string handed to DateUtils.formatTime as a long. A null or empty
		// value shows blank text, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		holder.timeView.setText(TextUtils.isEmpty(comment.getCommentTime()) ? "" : DateUtils
				.formatTime(Long.parseLong(comment.getCommentTime())));
		holder.contentView.setText(comment.getContent());
		// Avatar and nickname taps both open the commenter's profile with the same user id and
		// nickname extras.
		holder.avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserCommentInfoActivity.class);
				intent.putExtra("user_id", comment.getUserId());
				intent.putExtra("nickname", comment.getNickname());
				activity.startActivity(intent);
			}
		});
		holder.nicknameView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserCommentInfoActivity.class);
				intent.putExtra("user_id", comment.getUserId());
				intent.putExtra("nickname", comment.getNickname());
				activity.startActivity(intent);

			}
		});
		// 加载评论图片列表
		holder.imagesLayout.removeAllViews();
		// The layout was just emptied because a recycled row may still hold another comment's
		// images. Each image then gets a new centered ImageView with the same margin on every
		// side.
		List<CircleTopicDetail.Image> images = comment.getImg();
		if (images != null && images.size() > 0) {
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int padding = activity.getResources().getDimensionPixelSize(R.dimen.content_item_padding);
			itemParams.setMargins(padding, padding, padding, padding);
			for (CircleTopicDetail.Image image : images) {
				ImageView imageView = new ImageView(activity);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				holder.imagesLayout.addView(imageView, itemParams);
				// The options are rebuilt for each image but are identical every time: one
				// placeholder for loading, empty URI and failure, with memory and disk caching.
				final DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.imgplacehodel_image)
						.showImageForEmptyUri(R.drawable.imgplacehodel_image)
						.showImageOnFail(R.drawable.imgplacehodel_image).cacheInMemory(true).cacheOnDisc(true).build();
				ImageLoader.getInstance().displayImage(image.getUrl(), imageView, options);
			}
		}
		CircleTopicDetail.CommentReply reply = comment.getReply();
		// Visibility is set in both branches, so a recycled row that showed a reply hides it again
		// for a comment without one.
		if (reply == null) {
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			holder.replyLayout.setVisibility(View.VISIBLE);
			// 回复
			holder.replyNicknameView.setText(reply.getNickname());
			// 是否楼主
			if (reply.isFloorHost()) {
				holder.replyNicknameView.setTextColor(activity.getResources().getColor(R.color.color_landlord));
			} else {
				holder.replyNicknameView.setTextColor(activity.getResources().getColor(R.color.color_text_blue));
			}
			holder.replyFloorView.setText(activity.getString(R.string.floor_label, reply.getFloorNum()));
			holder.replySchoolView.setText(activity.getString(R.string.school_label, reply.getSchoolName()));
			holder.replyTimeView.setText(TextUtils.isEmpty(reply.getReplyTime()) ? "" : DateUtils.formatTime(Long
					.parseLong(reply.getReplyTime())));
			holder.replyContentView.setText(reply.getContent());
			// 加载回复图片列表
			holder.replyImagesLayout.removeAllViews();
			// Reply images follow the same rebuild as comment images, and the layout is cleared
			// first so old reply images are dropped.
			List<CircleTopicDetail.Image> replyImages = reply.getImg();
			if (replyImages != null && replyImages.size() > 0) {
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = activity.getResources().getDimensionPixelSize(R.dimen.content_item_padding);
				itemParams.setMargins(padding, padding, padding, padding);
				for (CircleTopicDetail.Image image : replyImages) {
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.CENTER);
					holder.replyImagesLayout.addView(imageView, itemParams);
					final DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.imgplacehodel_image)
							.showImageForEmptyUri(R.drawable.imgplacehodel_image)
							.showImageOnFail(R.drawable.imgplacehodel_image).cacheInMemory(true).cacheOnDisc(true)
							.build();
					ImageLoader.getInstance().displayImage(image.getUrl(), imageView, options);
				}
			}
		}
		// 点击回复
		holder.replyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button, the menu's reply item and the menu's edit item all start their
				// screens with request code 3.
				Intent intent = new Intent(activity, CircleReplyActivity.class);
				// The topic id comes from the topic detail, and the other extras come from the
				// tapped comment, so the reply is tied to that comment's floor and ids.
				intent.putExtra("topic_id", topicDetail.getData().getId());
				intent.putExtra("nickname", comment.getNickname());
				intent.putExtra("to_user_id", comment.getUserId());
				intent.putExtra("floor_num", comment.getFloorNum());
				intent.putExtra("topic_comment_id", comment.getTopicCommentId());
				intent.putExtra("user_comment_id", comment.getUserCommentId());
				activity.startActivityForResult(intent, 3);
			}
		});

		// 举报
		holder.reportView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportComment();
			}
		});

		// 点击评论弹出操作菜单
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new menu dialog is made for each tap and given the commenter's user id and the
				// comment flag as arguments. The view id of the clicked menu item selects one case
				// below.
				final CircleEditDialog dialog = new CircleEditDialog();
				Bundle bundle = new Bundle();
				bundle.putString("flag", "pinglun");
				bundle.putString("user_id", comment.getUserId());
				dialog.setArguments(bundle);

				dialog.setOnMenuClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The menu closes before any action runs, so it is already gone when
						// another screen or confirmation opens.
						if (dialog != null)
							dialog.dismiss();
						switch (v.getId()) {
						case R.id.rl_reply_layout:
							Intent intent = new Intent(activity, CircleReplyActivity.class);
							intent.putExtra("topic_id", topicDetail.getData().getId());
							intent.putExtra("nickname", comment.getNickname());
							intent.putExtra("to_user_id", comment.getUserId());
							intent.putExtra("floor_num", comment.getFloorNum());
							intent.putExtra("topic_comment_id", comment.getTopicCommentId());
							intent.putExtra("user_comment_id", comment.getUserCommentId());
							activity.startActivityForResult(intent, 3);
							break;
						case R.id.rl_copy_layout:
							// The copied text is the comment's raw content.
							if (clipboardManager == null) {
								clipboardManager = (ClipboardManager) activity
										.getSystemService(Context.CLIPBOARD_SERVICE);
							}
							clipboardManager.setText(comment.getContent());

							Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_LONG).show();
							break;
						case R.id.rl_report_layout:
							reportComment();
							break;
						case R.id.rl_edit_layout:
							// Edit passes the current content so the edit screen starts from it.
							Intent editIntent = new Intent(activity, CircleEditActivity.class);
							editIntent.putExtra("flag", "pinglun");
							editIntent.putExtra("user_comment_id", comment.getUserCommentId());
							editIntent.putExtra("topic_comment_id", comment.getTopicCommentId());
							editIntent.putExtra("content", comment.getContent());
							activity.startActivityForResult(editIntent, 3);
							break;
						case R.id.rl_delete_layout:
							deleteComment(comment);
							break;
						}
					}
				});
				// The cast throws ClassCastException if the host is not a FragmentActivity.
				dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
			}

		});

		return convertView;
	}

	private void deleteComment(final CircleTopicDetail.Comment comment) {
		// The delete request is built only when the positive button is pressed; cancel just closes
		// the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.TYPE_TWO_BUTTON);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_comment);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// The request carries the global token and user id plus both comment ids, and its
				// result comes back to this adapter's onResponse.
				RequestManager.getInstance(activity).addRequest(
						CircleRequests.deleteComment(Constants.token, Constants.userId,
								comment.getTopicCommentId(), comment.getUserCommentId(), CircleCommentAdapter.this));
			}
		});
		dialog.show();
	}

	private void reportComment() {
		// Called from both the row's report link and the menu's report item.
		final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.TYPE_TWO_BUTTON);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_report_reply);
		dialog.setNegativeButton(R.string.cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.show();
	}

	/**
	 * 评论列表表单
	 */
	class ViewHolder {
		/**
		 * These fields are looked up once per inflated row and reused through the row tag; the
		 * reply fields belong to the quoted-reply block that getView shows or hides.
		 */
		ImageView avatarView;
		TextView nicknameView;
		TextView floorView;
		TextView schoolView;
		TextView timeView;
		TextView contentView;
		LinearLayout imagesLayout;
		TextView reportView;
		TextView replyButton;

		RelativeLayout replyLayout;
		TextView replyNicknameView;
		TextView replyFloorView;
		TextView replySchoolView;
		TextView replyTimeView;
		TextView replyContentView;
		LinearLayout replyImagesLayout;
	}

	@SuppressLint("NewApi")
	public void handleResponse(Object response, String flag) {
		// The flag is the request URL, so only the delete-comment response is acted on; other
		// flags are ignored.
		if (TextUtils.equals(flag, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_DELETE_COMMENT))) {
			Toast.makeText(activity, R.string.delete_comment_success, Toast.LENGTH_LONG).show();
			// recreate reloads the whole topic page instead of removing one row from the list.
			activity.recreate();
		}
	}

	@Override
	public void onResponse(Object response, String flag) {
		// Each successful response goes through handleResponse.
		handleResponse(response, flag);

	}

	@Override
	public void onErrorResponse(VolleyError error, String flag) {

	}

}
