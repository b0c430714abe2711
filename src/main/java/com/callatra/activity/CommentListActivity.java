/*
 * Shows the comments on one question in a pull-to-refresh list and lets a logged-in user post,
 * reply to, edit, delete, like, copy and report them. loadComments fetches pages from the comment
 * address using the page and lastTime cursors. A pull-down resets both cursors and replaces the
 * list, while a pull-up raises page and appends to it. Post, edit and delete all go through send,
 * which on a 200 reply resets to page one and reloads, so the list matches the server after a
 * change. CommentAdapter renders the shared comments list, and its row taps lead to openUser,
 * showActions or an immediate local like followed by diggComment.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.api.HttpHelper;
import com.callatra.bean.CommentListBean;
import com.callatra.interfaceclass.CommentListener;
import com.callatra.interfaceclass.IndexListener;
import com.callatra.prefs.SpUtils;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.util.ScreenUtil;
import com.callatra.widget.ActionMenu;
import com.callatra.widget.CircleImageView;
import com.callatra.widget.CommentDialog;
import com.callatra.widget.JustifyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一道题的评论：分页查看、发表、回复、点赞，编辑和删除自己的评论。
 */
public class CommentListActivity extends BaseActivity {
	/**
	 * Base address; each request appends its action, one of "get", "post", "edit", "delete" or
	 * "digg".
	 */
	private static final String COMMENT_URL = "http://api.example:8050/index.php/Operation/Comment/";
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * Created with the field so the list view can take it in initViews; it renders the comments
	 * field below.
	 */
	private CommentAdapter adapter = new CommentAdapter();
	/**
	 * Read from the "question_id" extra; it is 0 when the extra is missing.
	 */
	private long questionId;
	/**
	 * Sent as "page", starting at 1; a pull-down sets it back to 1 and a pull-up adds one before
	 * the request.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Time value taken from the last successful list reply and sent back as "time"; "0" is sent
	 * for a fresh first page.
	 */
	private String lastTime = "0";
	/**
	 * Filled by loadComments and read by the adapter; it is cleared only when a page-one reply
	 * succeeds.
	 */
	private List<CommentListBean> comments = new ArrayList<CommentListBean>();

	@Override
	public void setupLayout() {
		setTitleText("评论");
		setContentView(R.layout.activity_comment_list);
	}

	@Override
	public void initViews() {
		questionId = getIntent().getLongExtra("question_id", 0);
		listView = (ListView) findViewById(R.id.refresh_listview);
		listView.setAdapter(adapter);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// The first load runs with page 1 and time "0".
		loadComments();
	}

	@Override
	public void bindListeners() {
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Both cursors are reset so the reply replaces the list rather than extending it.
				page = 1;
				lastTime = "0";
				loadComments();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// page moves before the request, and finishLoading later reads it to decide which
				// indicator to stop.
				page++;
				loadComments();
			}
		});
		findViewById(R.id.tv_comment_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new top-level comment passes no comment id or target user, so postComment adds
				// no reply fields.
				if (ensureLoggedIn()) {
					new CommentDialog(context, new CommentListener() {
						@Override
						public void onComment(String comment) {
							postComment(comment, null, null);
						}
					}).show();
				}
			}
		});
	}

	private void loadComments() {
		AjaxParams params = new AjaxParams();
		// Token and secret come from stored prefs, or are empty strings when nothing is stored.
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		params.put("question_id", questionId + "");
		params.put("count", pageSize + "");
		params.put("page", page + "");
		params.put("time", lastTime);
		// user_id and to_user_id are sent as "0" on every list request.
		params.put("user_id", "0");
		params.put("to_user_id", "0");
		HttpHelper.post(context, COMMENT_URL + "get", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Only code "200" counts as success; any other code shows the server message
					// and leaves the list as it was.
					if (json.optString("code").equals("200")) {
						lastTime = json.getJSONObject("data").optString("time");
						// The clear waits for the reply, so the old rows stay visible while a
						// refresh is running.
						if (page == 1) {
							comments.clear();
						}
						JSONArray list = json.getJSONObject("data").getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							comments.add(readComment(list.getJSONObject(i)));
						}
						// The check is on the merged list, so an empty later page after earlier
						// results shows no toast.
						if (comments.isEmpty()) {
							showToast("暂无评论");
						}
						adapter.notifyDataSetChanged();
					} else {
						showToast(json.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This also runs after a parse error, because the catch block does not return, so
				// the indicator stops after every reply.
				finishLoading();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				finishLoading();
			}
		});
	}

	private void finishLoading() {
		// page is read when the reply arrives: 1 ends the pull-down indicator, and any higher
		// value ends the pull-up one.
		if (page == 1) {
			refreshLayout.onRefreshComplete(0);
		} else {
			refreshLayout.onLoadMoreComplete(0);
		}
	}

	/**
	 * optString gives "" for a missing key, so absent fields become empty strings rather than
	 * errors.
	 */
	private CommentListBean readComment(JSONObject item) {
		CommentListBean bean = new CommentListBean();
		bean.setAvatar(item.optString("avatar"));
		bean.setComment_id(item.optString("comment_id"));
		bean.setContent(item.optString("content"));
		bean.setDigg_count(item.optString("digg_count"));
		bean.setIs_readed(item.optString("is_readed"));
		bean.setExam_now_name(item.optString("exam_now_name"));
		bean.setIs_digg(item.optString("is_digg"));
		bean.setNickname(item.optString("nickname"));
		bean.setPublish_time(item.optString("publish_time"));
		bean.setUser_id(item.optString("user_id"));
		bean.setQuestion_id(item.optString("question_id"));
		// The quoted reply sits under the "replay" key; when that object is absent, none of the
		// re_ setters run.
		JSONObject reply = item.optJSONObject("replay");
		if (reply != null) {
			bean.setRe_content(reply.optString("content"));
			bean.setRe_exam_now_name(reply.optString("exam_now_name"));
			bean.setRe_nickname(reply.optString("nickname"));
			bean.setRe_user_id(reply.optString("user_id"));
			bean.setRe_comment_id(reply.optString("comment_id"));
		}
		return bean;
	}

	/** 发表评论；commentId、toUserId 不为空时是回复 */
	private void postComment(String content, String commentId, String toUserId) {
		Map<String, String> params = tokenParams();
		params.put("question_id", questionId + "");
		params.put("content", content);
		// Reply fields are added only when commentId is given; toUserId is the author of the
		// comment being answered.
		if (commentId != null) {
			params.put("comment_id", commentId);
			params.put("to_user_id", toUserId);
		}
		// send hides this progress message both on a reply and on a network error.
		showProgressMessage("发布中");
		send("post", params);
	}

	/**
	 * Builds a new map on each call, because every caller adds its own keys to it.
	 */
	private Map<String, String> tokenParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		return params;
	}

	/** 发表、编辑、删除共用：成功后从第一页重新加载 */
	private void send(String action, Map<String, String> params) {
		HttpHelper.post(context, COMMENT_URL + action, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, String tag) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optString("code").equals("200")) {
						// Resets to page one so that a new, edited or removed comment shows at
						// once.
						page = 1;
						lastTime = "0";
						loadComments();
					}
					// The server message is shown whatever the code, so failures are reported as
					// well.
					showToast(json.optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String tag) {
				hideProgressDialog();
			}
		});
	}

	/**
	 * The row already shows the like when this runs; a failed request only skips the success toast
	 * and does not undo the local change.
	 */
	private void diggComment(CommentListBean bean) {
		AjaxParams params = new AjaxParams();
		params.put("token", SpUtils.getString("token", context, ""));
		params.put("secret", SpUtils.getString("secret", context, ""));
		params.put("comment_id", bean.getComment_id());
		HttpHelper.post(context, COMMENT_URL + "digg", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					if (new JSONObject(t).optString("code").equals("200")) {
						showToast("点赞成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 评论或其下的回复被点后的菜单 */
	private void showActions(final View v, final String commentId, final String userId, final String nickname, final String content) {
		if (!ensureLoggedIn()) {
			return;
		}
		// Compares the stored user_id with the author's id; the menu gets 1 for the user's own
		// comment and 0 otherwise.
		boolean isSelf = SpUtils.getString("user_id", context, "").equals(userId);
		new ActionMenu(context, isSelf ? 1 : 0, new IndexListener() {
			@Override
			public void onItemSelected(int index) {
				// Index 0 replies, 1 edits, 2 deletes, 3 copies the text and 4 opens the report
				// screen.
				switch (index) {
					case 0:
						new CommentDialog(context, new CommentListener() {
							@Override
							public void onComment(String comment) {
								// The reply targets the tapped comment's id and author, so a tap
								// on a quoted reply answers that reply.
								postComment(comment, commentId, userId);
							}
						}, "", "回复" + nickname).show();
						break;
					case 1:
						// The edit dialog opens filled with the current text of the comment.
						new CommentDialog(context, new CommentListener() {
							@Override
							public void onComment(String comment) {
								Map<String, String> params = tokenParams();
								params.put("comment_id", commentId);
								params.put("content", comment);
								showProgressDialog();
								send("edit", params);
							}
						}, content, "编辑评论").show();
						break;
					case 2:
						Map<String, String> params = tokenParams();
						params.put("comment_id", commentId);
						showProgressDialog();
						send("delete", params);
						break;
					case 3:
						ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						// The cast holds because showActions is only called from the content and
						// replyContent views, and both are JustifyTextView.
						copy.setText(((JustifyTextView) v).getText());
						showToast("复制成功");
						break;
					case 4:
						openActivity(ReportActivity.class);
						break;
				}
			}
		}).show(v);
	}

	/**
	 * Starts the user's comment screen with the "user_id" extra, and only for a logged-in user.
	 */
	private void openUser(String userId) {
		if (ensureLoggedIn()) {
			Intent intent = new Intent(context, UserCommentInfoActivity.class);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		}
	}

	public class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and avatar sizing happen once per new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
				holder = new ViewHolder(convertView);
				int screenWidth = ScreenUtil.getScreenWidth((Activity) context);
				// The avatar is a square one ninth of the screen width; for example, a width of
				// 1080 px gives 120 by 120.
				holder.avatar.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CommentListBean bean = comments.get(position);
			ImageLoader.getInstance().displayImage(bean.getAvatar(), holder.avatar);
			holder.userName.setText(bean.getNickname());
			holder.content.setText(bean.getContent());
			// The school name and publish time share one line, separated by a space.
			holder.time.setText(bean.getExam_now_name() + " " + bean.getPublish_time());
			holder.praise.setText(bean.getDigg_count());
			// The icon is red when is_digg is "1" and grey otherwise.
			holder.praise.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
					bean.getIs_digg().equals("1") ? R.drawable.icon_praise_red : R.drawable.icon_praise_gray), null);
			// The quoted-reply block is shown only when a non-empty reply user id was read.
			holder.replyLayout.setVisibility(bean.getRe_user_id().equals("") ? View.GONE : View.VISIBLE);
			holder.replyUserName.setText(bean.getRe_nickname());
			holder.replyContent.setText(bean.getRe_content());
			holder.replySchool.setText(bean.getRe_exam_now_name());
			// Listeners are set again on every bind, so a recycled row acts on its new bean and
			// not on the one it first showed.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUser(bean.getUser_id());
				}
			});
			holder.userName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUser(bean.getUser_id());
				}
			});
			holder.replyUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openUser(bean.getRe_user_id());
				}
			});
			holder.praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A comment can be liked only once; a bean already marked "1" ignores the tap.
					if (ensureLoggedIn() && bean.getIs_digg().equals("0")) {
						bean.setIs_digg("1");
						// The count is raised locally before the request; for example, "12"
						// becomes "13".
						bean.setDigg_count(new BigDecimal(bean.getDigg_count()).add(BigDecimal.ONE).toString());
						notifyDataSetChanged();
						diggComment(bean);
					}
				}
			});
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showActions(v, bean.getComment_id(), bean.getUser_id(), bean.getNickname(), bean.getContent());
				}
			});
			holder.replyContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Actions on the quoted reply use that reply's own id, author, nickname and
					// text.
					showActions(v, bean.getRe_comment_id(), bean.getRe_user_id(), bean.getRe_nickname(), bean.getRe_content());
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private CircleImageView avatar;
			private TextView userName;
			private JustifyTextView content;
			private TextView praise;
			private TextView time;
			private LinearLayout replyLayout;
			private TextView replyUserName;
			private JustifyTextView replyContent;
			private TextView replySchool;

			public ViewHolder(View convertView) {
				avatar = (CircleImageView) convertView.findViewById(R.id.commentList_item_userIcon);
				userName = (TextView) convertView.findViewById(R.id.commentList_item_tv_userName);
				content = (JustifyTextView) convertView.findViewById(R.id.commentList_item_tv_content);
				praise = (TextView) convertView.findViewById(R.id.commentList_item_tv_praise);
				time = (TextView) convertView.findViewById(R.id.commentList_item_tv_time);
				replyLayout = (LinearLayout) convertView.findViewById(R.id.commentList_item_reply_layout);
				replyUserName = (TextView) convertView.findViewById(R.id.commentList_item_reply_tv_userName);
				replyContent = (JustifyTextView) convertView.findViewById(R.id.commentList_item_reply_tv_content);
				replySchool = (TextView) convertView.findViewById(R.id.commentList_re_school);
				// The per-row reply button is hidden, so replies go through the action menu on the
				// text instead.
				convertView.findViewById(R.id.commentlist_item_btn_reply).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
