/*
 * Shows a pull-to-refresh, paged list of comments fetched from the server, and lets the user like,
 * reply to, edit, delete, copy or report a comment, open a commenter's profile, or open the
 * question a comment belongs to. initViews starts the first loadComments call, and RefreshListener
 * drives later calls by resetting or advancing the page and lastTime fields. Each response is
 * parsed into the shared comments list, which CommentAdapter renders. Taps in a row are turned
 * into Message objects and posted to messageHandler. The handler dispatches by the message's what
 * code to the network methods, and a successful post or delete reloads page 1.
 */
package com.callatra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.ProjectApp;
import com.callatra.bean.CommentListBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SectionBean;
import com.callatra.bean.SectionBeanDao;
import com.callatra.api.HttpHelper;
import com.callatra.util.ScreenUtil;
import com.callatra.utils.LogUtils;
import com.callatra.interfaceclass.CommentListener;
import com.callatra.interfaceclass.IndexListener;
import com.callatra.prefs.SpUtils;
import com.callatra.pulltorefresh.PullToRefreshLayout;
import com.callatra.widget.CircleImageView;
import com.callatra.widget.JustifyTextView;
import com.callatra.widget.CommentDialog;
import com.callatra.widget.ActionMenu;
import com.zhongyizonghe.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表页
 */
public class CommentMeActivity extends BaseActivity {
    /**
     * Swapped for the layout instance passed to each refresh callback; load callbacks report
     * completion to whichever instance is stored here.
     */
    private PullToRefreshLayout refreshLayout;
    private ListView listView;
    private CommentAdapter adapter;
    /**
     * One-based page index sent to the server; 1 means the response replaces the list, and any
     * higher value means it is appended.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Server-returned "time" value, sent back with the next page request; it is reset to "0"
     * whenever the list is reloaded from page 1.
     */
    private String lastTime = "0";
    /**
     * Backing list shared by the adapter, the row click handlers and postComment, all of which
     * index into it by list position.
     */
    private List<CommentListBean> comments = new ArrayList<CommentListBean>();

    @Override
    public void setupLayout() {
        // The screen title comes from the "title" extra of the starting intent and is applied
        // before the content view is inflated.
        String title = getIntent().getStringExtra("title");
        setTitleText(title);
        setContentView(R.layout.activity_comment_me);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.refresh_listview);
        refreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // The first load runs with page 1, so its response creates the adapter that later
        // load-more responses depend on.
        loadComments();
    }

    /**
     * Posts a comment query built from the current page, pageSize and lastTime, plus the user_id
     * and to_user_id extras of the starting intent. The callback either replaces or extends the
     * comments list, depending on page.
     */
    private void loadComments() {
        AjaxParams params = new AjaxParams();
        params.put("token", SpUtils.get("token", context));
        params.put("secret", SpUtils.get("secret", context));
        // question_id is always sent as "0" for this screen; the user filter comes from the two
        // intent extras below.
        params.put("question_id", "0");
        params.put("count", pageSize + "");
        params.put("page", page + "");
        params.put("time", lastTime);
        params.put("user_id", getIntent().getStringExtra("user_id"));
        params.put("to_user_id", getIntent().getStringExtra("to_user_id"));
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Comment/get", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A page value of 1 means a pull-down refresh is running, so that gesture
                        // is completed; any later page means a load-more gesture is being
                        // completed.
                        if (page == 1) {
                            refreshLayout.onRefreshComplete(0);
                        } else {
                            refreshLayout.onLoadMoreComplete(0);
                        }
                    }

                    public void handleResponse(String response) {
                        LogUtils.e(className, response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only a "200" code changes the list; any other code shows the
                            // server's "message" text instead, and the list keeps its old rows.
                            if (json.optString("code").equals("200")) {
                                // The returned time is stored before either branch, so the next
                                // load-more request continues from this response.
                                lastTime = json.getJSONObject("data").optString("time");
                                if (page == 1) {
                                    // Page 1 empties the list before adding rows, so a refresh
                                    // replaces the old rows instead of duplicating them.
                                    comments.removeAll(comments);
                                    JSONArray jA = json.getJSONObject("data").getJSONArray("list");
                                    // An empty first page only shows a "no comments" toast; the
                                    // list is still cleared and the adapter rebuilt below.
                                    if (jA.length() < 1)
                                        showToast("暂无评论");
                                    for (int i = 0; i < jA.length(); i++) {
                                        CommentListBean bean = new CommentListBean();
                                        bean.setAvatar(jA.getJSONObject(i).optString("avatar"));
                                        bean.setComment_id(jA.getJSONObject(i).optString("comment_id"));
                                        bean.setContent(jA.getJSONObject(i).optString("content"));
                                        bean.setDigg_count(jA.getJSONObject(i).optString("digg_count"));
                                        bean.setIs_readed(jA.getJSONObject(i).optString("is_readed"));
                                        bean.setExam_now_name(jA.getJSONObject(i).optString("exam_now_name"));
                                        bean.setIs_digg(jA.getJSONObject(i).optString("is_digg"));
                                        bean.setNickname(jA.getJSONObject(i).optString("nickname"));
                                        bean.setPublish_time(jA.getJSONObject(i).optString("publish_time"));
                                        bean.setUser_id(jA.getJSONObject(i).optString("user_id"));
                                        bean.setQuestion_id(jA.getJSONObject(i).optString("question_id"));
                                        // The nested "replay" object is read only when optString
                                        // gives neither "null" (a JSON null) nor "" (a missing
                                        // key); otherwise the reply fields of the bean are left
                                        // unset.
                                        if (!jA.getJSONObject(i).optString("replay").equals("null") && !jA.getJSONObject(i).optString("replay").equals("")) {
                                            JSONObject reply = jA.getJSONObject(i).getJSONObject("replay");
                                            bean.setRe_content(reply.optString("content"));
                                            bean.setRe_exam_now_name(reply.optString("exam_now_name"));
                                            bean.setRe_nickname(reply.optString("nickname"));
                                            bean.setRe_user_id(reply.optString("user_id"));
                                            bean.setRe_comment_id(reply.optString("comment_id"));
                                        }
                                        comments.add(bean);
                                    }
                                    // A fresh adapter is created and attached only on page 1; the
                                    // append branch below calls notifyDataSetChanged on this
                                    // instance, so a page above 1 needs an earlier successful page
                                    // 1 load.
                                    adapter = new CommentAdapter();
                                    listView.setAdapter(adapter);
                                } else {
                                    // Later pages parse the same fields as page 1 but append to
                                    // the existing list without clearing it.
                                    JSONArray jA = json.getJSONObject("data").getJSONArray("list");
                                    for (int i = 0; i < jA.length(); i++) {
                                        CommentListBean bean = new CommentListBean();
                                        bean.setAvatar(jA.getJSONObject(i).optString("avatar"));
                                        bean.setComment_id(jA.getJSONObject(i).optString("comment_id"));
                                        bean.setContent(jA.getJSONObject(i).optString("content"));
                                        bean.setDigg_count(jA.getJSONObject(i).optString("digg_count"));
                                        bean.setIs_readed(jA.getJSONObject(i).optString("is_readed"));
                                        bean.setExam_now_name(jA.getJSONObject(i).optString("exam_now_name"));
                                        bean.setIs_digg(jA.getJSONObject(i).optString("is_digg"));
                                        bean.setNickname(jA.getJSONObject(i).optString("nickname"));
                                        bean.setPublish_time(jA.getJSONObject(i).optString("publish_time"));
                                        bean.setUser_id(jA.getJSONObject(i).optString("user_id"));
                                        bean.setQuestion_id(jA.getJSONObject(i).optString("question_id"));
                                        if (!jA.getJSONObject(i).optString("replay").equals("null") && !jA.getJSONObject(i).optString("replay").equals("")) {
                                            JSONObject reply = jA.getJSONObject(i).getJSONObject("replay");
                                            bean.setRe_content(reply.optString("content"));
                                            bean.setRe_exam_now_name(reply.optString("exam_now_name"));
                                            bean.setRe_nickname(reply.optString("nickname"));
                                            bean.setRe_user_id(reply.optString("user_id"));
                                            bean.setRe_comment_id(reply.optString("comment_id"));
                                        }
                                        comments.add(bean);
                                    }
                                    // Redraws the existing adapter so the appended rows appear
                                    // below the ones already shown.
                                    adapter.notifyDataSetChanged();
                                }
                            } else
                                showToast(json.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The refresh or load-more gesture is completed whatever the response code
                        // was and even when parsing threw, so the spinner never stays open after a
                        // reply.
                        if (page == 1) {
                            refreshLayout.onRefreshComplete(0);
                        } else {
                            refreshLayout.onLoadMoreComplete(0);
                        }
                    }
                });
    }

    /**
     * Renders one row per entry of the activity's comments list and wires every tap in a row to a
     * dialog, a menu, a new screen or a Message for messageHandler.
     */
    public class CommentAdapter extends BaseAdapter {
        /**
         * Holder of the row currently being bound; getView reassigns it on every call from either
         * a new inflation or the recycled view's tag.
         */
        ViewHolder holder = null;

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
            // The row id is the list position itself.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A new row gets a square avatar and a row height both equal to one ninth of the
                // screen width, for example 1080 / 9 = 120 pixels. Recycled rows keep these sizes.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_commentlist_listview, null);
                holder = new ViewHolder(convertView);
                int screenWidth = ScreenUtil.getScreenWidth((Activity) context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 9, screenWidth / 9);
                holder.avatar.setLayoutParams(params);
                convertView.setTag(holder);
                RelativeLayout.LayoutParams itemLayoutParams = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                itemLayoutParams.height = screenWidth / 9;
                holder.itemLayout.setLayoutParams(itemLayoutParams);
            } else
                holder = (ViewHolder) convertView.getTag();

            // is_readed "1" hides the new-comment marker; INVISIBLE rather than GONE keeps its
            // space, so the row layout does not shift.
            if (comments.get(position).getIs_readed().equals("1")) {
                holder.newMark.setVisibility(View.INVISIBLE);
            } else {
                holder.newMark.setVisibility(View.VISIBLE);
            }
            // The question is looked up in the local question database by row id. question_id must
            // parse as a long, or Long.parseLong throws NumberFormatException while binding the
            // row.
            final QuestionInfoBean questionBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().loadByRowId(Long.parseLong(comments.get(position).getQuestion_id()));
            // The question line shows the "原题:" prefix followed by the local title, or the bare
            // prefix when the question is not stored locally.
            if (questionBean != null && !questionBean.equals(""))
                holder.questionView.setText("原题:" + questionBean.getTitle());
            else
                holder.questionView.setText("原题:");
            holder.userName.setText(comments.get(position).getNickname());
            holder.questionContent.setText(comments.get(position).getContent());
            // exam_now_name is joined straight onto publish_time with no separator.
            if (comments.get(position).getExam_now_name() != null)
                holder.timeView.setText(comments.get(position).getExam_now_name() + "" + comments.get(position).getPublish_time());
            else
                holder.timeView.setText(comments.get(position).getPublish_time());
            holder.praiseView.setText(comments.get(position).getDigg_count());
            holder.replyUserName.setText(comments.get(position).getRe_nickname());
            holder.replyContent.setText(comments.get(position).getRe_content());
            holder.schoolView.setText(comments.get(position).getRe_exam_now_name());
            // The reply block is hidden when re_user_id is the empty string, so a comment without
            // a reply shows only its own content.
            if (comments.get(position).getRe_user_id().equals(""))
                holder.replyLayout.setVisibility(View.GONE);
            else
                holder.replyLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(comments.get(position).getAvatar(), holder.avatar);
            // is_digg "1" draws the red praise icon to the right of the count, and any other value
            // draws the gray one.
            if (comments.get(position).getIs_digg().equals("1"))
                holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_red), null);
            else
                holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_praise_gray), null);

            // A known question sends code 6 with the bean and the position, so the detail screen
            // can be opened. A missing question sends code 7, which only shows a "question
            // deleted" toast.
            holder.questionView.setOnClickListener(new View.OnClickListener() {//原题
                @Override
                public void onClick(View v) {
                    if (questionBean != null && !questionBean.equals("")) {
                        Message msg = new Message();
                        msg.what = 6;
                        msg.arg1 = position;
                        msg.obj = questionBean;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 7;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
            //评论
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment dialog opens only when ensureLoggedIn returns true. Its text is
                    // sent as code 1 with the row position, and the local question's id is
                    // preferred over the comment's own question_id.
                    if (ensureLoggedIn())
                        new CommentDialog(context, new CommentListener() {
                            @Override
                            public void onComment(String comment) {
                                Message msg = new Message();
                                msg.what = 1;
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", position);
                                bundle.putString("content", comment);
                                if (questionBean != null && !questionBean.equals(""))
                                    bundle.putString("question_id", questionBean.getQuestion_id() + "");
                                else
                                    bundle.putString("question_id", comments.get(position).getQuestion_id() + "");
                                msg.setData(bundle);
                                messageHandler.sendMessage(msg);
                            }
                        }).show();
                }
            });
            //查看个人信息
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                // Opens the commenter's profile screen with that user_id; FLAG_ACTIVITY_CLEAR_TOP
                // is added, and the screen slides in from the right.
                @Override
                public void onClick(View v) {
                    if (ensureLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getUser_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim
                                .umeng_fb_slide_out_from_left);
                    }
                }
            });
            // Tapping the nickname opens the same profile screen as tapping the avatar does.
            holder.userName.setOnClickListener(new View.OnClickListener() {//用户昵称点击
                @Override
                public void onClick(View v) {
                    if (ensureLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getUser_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim
                                .umeng_fb_slide_out_from_left);
                    }
                }
            });
            // Tapping the reply author's nickname opens that author's profile using re_user_id,
            // not the comment's own user_id.
            holder.replyUserName.setOnClickListener(new View.OnClickListener() {//用户回复昵称点击
                @Override
                public void onClick(View v) {
                    if (ensureLoggedIn()) {
                        Intent intent = new Intent(context, UserCommentInfoActivity.class);
                        intent.putExtra("user_id", comments.get(position).getRe_user_id());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim
                                .umeng_fb_slide_out_from_left);
                    }
                }
            });
            // Liking works only from "0", so a second tap on a liked comment sends nothing.
            holder.praiseView.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View v) {
                    // The bean is changed before the request is sent: is_digg becomes "1" and the
                    // count goes up by one through BigDecimal, for example "12" becomes "13". The
                    // row is only redrawn when diggComment gets a 200 response.
                    if (ensureLoggedIn()) {
                        if (comments.get(position).getIs_digg().equals("0")) {
                            comments.get(position).setIs_digg("1");
                            comments.get(position).setDigg_count(new BigDecimal(comments.get(position).getDigg_count()).add(BigDecimal.ONE).toString());
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = position;
                            messageHandler.sendMessage(msg);
                        }
                    }
                }
            });
            //回复操作
            holder.replyContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (ensureLoggedIn()) {
                        // isSelf compares the stored login user_id with the reply's author, and it
                        // picks ActionMenu mode 1 or 0 for the menu shown below the tapped view.
                        boolean isSelf = SpUtils.get("user_id", context).equals(comments.get(position).getRe_user_id());
                        new ActionMenu(context, isSelf ? 1 : 0, new IndexListener() {
                            @Override
                            public void onItemSelected(int index) {
                                // Menu indexes: 0 replies to the reply (code 3), 1 edits it, 2
                                // deletes it (code 5), 3 copies its text and 4 opens the report
                                // screen.
                                switch (index) {
                                    case 0:
                                        new CommentDialog(context, new CommentListener() {
                                            @Override
                                            public void onComment(String comment) {
                                                Message msg = new Message();
                                                // Code 3 makes postComment target the reply's
                                                // comment id and reply author rather than the top
                                                // comment.
                                                msg.what = 3;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("position", position);
                                                bundle.putString("content", comment);
                                                if (questionBean != null && !questionBean.equals(""))
                                                    bundle.putString("question_id", questionBean.getQuestion_id() + "");
                                                else
                                                    bundle.putString("question_id", comments.get(position).getQuestion_id() + "");
                                                msg.setData(bundle);
                                                messageHandler.sendMessage(msg);
                                            }
                                        }, "", "回复" + comments.get(position).getNickname()).show();
                                        break;
                                    case 1:
                                        new CommentDialog(context, new CommentListener() {
                                            @Override
                                            public void onComment(String comment) {
                                                // The reply text in the bean is replaced before the
                                                // edit request is sent, so editComment only has to
                                                // redraw on success.
                                                comments.get(position).setRe_content(comment);
                                                Message msg = new Message();
                                                msg.what = 4;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("groupPosition", position);
                                                // re_flag 1 marks that the reply is being edited.
                                                // comment_id carries the reply's re_comment_id.
                                                bundle.putInt("re_flag", 1);
                                                bundle.putString("content", comment);
                                                bundle.putString("comment_id", comments.get(position).getRe_comment_id());
                                                msg.setData(bundle);
                                                messageHandler.sendMessage(msg);
                                            }
                                        }, comments.get(position).getRe_content(), "编辑评论").show();
                                        break;
                                    case 2:
                                        Message msg = new Message();
                                        msg.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("comment_id", comments.get(position).getRe_comment_id());
                                        msg.setData(bundle);
                                        messageHandler.sendMessage(msg);
                                        break;
                                    case 3:
                                        ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // The cast holds because this listener is attached only to
                                        // replyContent, which is a JustifyTextView.
                                        copy.setText(((JustifyTextView) v).getText());
                                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 4:
                                        openActivity(ReportActivity.class);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show(v);
                    }
                }
            });
            //回复操作
            holder.questionContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (ensureLoggedIn()) {
                        // isSelf compares the stored login user_id with the top comment's author,
                        // so the menu mode follows who wrote the comment rather than the reply.
                        boolean isSelf = SpUtils.get("user_id", context).equals(comments.get(position).getUser_id());
                        new ActionMenu(context, isSelf ? 1 : 0, new IndexListener() {
                            @Override
                            public void onItemSelected(int index) {
                                // Same menu indexes as for the reply, but applied to the top
                                // comment: 0 sends code 1 to reply to its author, 1 edits its
                                // content, and 2 deletes it by comment_id.
                                switch (index) {
                                    case 0:
                                        new CommentDialog(context, new CommentListener() {
                                            @Override
                                            public void onComment(String comment) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("position", position);
                                                bundle.putString("content", comment);
                                                if (questionBean != null && !questionBean.equals(""))
                                                    bundle.putString("question_id", questionBean.getQuestion_id() + "");
                                                else
                                                    bundle.putString("question_id", comments.get(position).getQuestion_id() + "");
                                                msg.setData(bundle);
                                                messageHandler.sendMessage(msg);
                                            }
                                        }, "", "回复" + comments.get(position).getNickname()).show();
                                        break;
                                    case 1:
                                        new CommentDialog(context, new CommentListener() {
                                            @Override
                                            public void onComment(String comment) {
                                                // The top comment's content is replaced locally
                                                // before the edit request is sent. re_flag 0 marks
                                                // that the comment itself is edited, not its reply.
                                                comments.get(position).setContent(comment);
                                                Message msg = new Message();
                                                msg.what = 4;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("groupPosition", position);
                                                bundle.putInt("re_flag", 0);
                                                bundle.putString("content", comment);
                                                bundle.putString("comment_id", comments.get(position).getComment_id());
                                                msg.setData(bundle);
                                                messageHandler.sendMessage(msg);
                                            }
                                        }, comments.get(position).getContent(), "编辑评论").show();
                                        break;
                                    case 2:
                                        Message msg = new Message();
                                        msg.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("comment_id", comments.get(position).getComment_id());
                                        msg.setData(bundle);
                                        messageHandler.sendMessage(msg);
                                        break;
                                    case 3:
                                        ClipboardManager copy = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        copy.setText(((JustifyTextView) v).getText());
                                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 4:
                                        openActivity(ReportActivity.class);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show(v);
                    }
                }
            });
            return convertView;
        }

        /**
         * Looks up a row's views once per inflation. It hides the reply button and makes the
         * question line visible for every row on this screen.
         */
        private class ViewHolder {
            private ImageView newMark;
            private CircleImageView avatar;
            public TextView userName;
            private JustifyTextView questionContent;
            public TextView replyButton;
            public TextView letterButton;
            public TextView praiseView;
            private JustifyTextView replyContent;
            public TextView replyUserName;
            public TextView timeView;
            public TextView questionView;
            private LinearLayout replyLayout;
            private RelativeLayout itemLayout;
            public TextView schoolView;

            public ViewHolder(View convertView) {
                newMark = (ImageView) convertView.findViewById(R.id.iv_comment_me_new);
                avatar = (CircleImageView) convertView.findViewById(R.id.commentList_item_userIcon);
                userName = (TextView) convertView.findViewById(R.id.commentList_item_tv_userName);
                questionContent = (JustifyTextView) convertView.findViewById(R.id.commentList_item_tv_content);
                replyButton = (TextView) convertView.findViewById(R.id.commentlist_item_btn_reply);
                replyButton.setVisibility(View.GONE);
                letterButton = (TextView) convertView.findViewById(R.id.commentList_item_btn_letter);
                praiseView = (TextView) convertView.findViewById(R.id.commentList_item_tv_praise);
                replyContent = (JustifyTextView) convertView.findViewById(R.id.commentList_item_reply_tv_content);
                replyUserName = (TextView) convertView.findViewById(R.id.commentList_item_reply_tv_userName);
                timeView = (TextView) convertView.findViewById(R.id.commentList_item_tv_time);
                questionView = (TextView) convertView.findViewById(R.id.tv_question);
                questionView.setVisibility(View.VISIBLE);
                replyLayout = (LinearLayout) convertView.findViewById(R.id.commentList_item_reply_layout);
                itemLayout = (RelativeLayout) convertView.findViewById(R.id.commentList_item_layout);
                schoolView = (TextView) convertView.findViewById(R.id.commentList_re_school);
            }
        }
    }

    /**
     * Pull-down resets to page 1 with lastTime "0", so the next response replaces the list;
     * pull-up only advances page and keeps lastTime, so the next response is appended.
     */
    class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The layout passed in is stored so that loadComments completes the gesture on the
            // instance that started it.
            refreshLayout = pullToRefreshLayout;
            page = 1;
            lastTime = "0";
            loadComments();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            refreshLayout = pullToRefreshLayout;
            page++;
            loadComments();
        }
    }

    @Override
    public void onEventMainThread(String tag) {

    }

    /**
     * Created as a field while the activity is built, so messages posted from row taps and dialog
     * callbacks run here on the main thread. Each case hands the message to a network method or
     * shows a toast.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://点赞
                    diggComment(msg.arg1);
                    break;
                case 1://评论
                    postComment(msg, 1);
                    break;
                case 2://无
                    // postComment with type 2 adds neither a comment_id nor a to_user_id to the
                    // request.
                    postComment(msg, 2);
                    break;
                case 3://添加回复
                    postComment(msg, 3);
                    break;
                case 4://编辑
                    editComment(msg);
                    break;
                case 5://删除评论
                    deleteComment(msg);
                    break;
                case 6://打开原题
                    openQuestionDetail(msg);
                    break;
                case 7://原题被删除
                    showToast("原题已删除");
                    break;
            }
        }
    };

    /**
     * 打开原题
     *
     * @param msg
     */
    protected void openQuestionDetail(Message msg) {
        // Fetches label data for the tapped question, then opens the question detail screen for
        // that single question. The screen opens whether or not the request succeeds.
        final QuestionInfoBean questionBean = (QuestionInfoBean) msg.obj;
        AjaxParams params = new AjaxParams();
        params.put("token", SpUtils.get("token", context));
        params.put("secret", SpUtils.get("secret", context));
        params.put("question_id", questionBean.getQuestion_id() + "");
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Label/get", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog shown here is hidden in both the failure and success
                        // paths.
                        showProgressDialog();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        hideProgressDialog();
                        // The detail screen gets a one-element id list and position 0, so it shows
                        // exactly this question. On failure, the question data extra is the empty
                        // string.
                        long[] position = new long[1];
                        position[0] = questionBean.getQuestion_id();
                        Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("list", position);
                        intent.putExtra("json_question_data", "");
                        intent.putExtra("chapter_id", questionBean.getChapter_id());
                        intent.putExtra("subject_name", questionBean.getSubject_name());
                        // The chapter title is looked up locally by chapter_id; when no section
                        // matches, chapter_name is sent as the empty string.
                        SectionBean sectionBean = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao().queryBuilder().
                                where(SectionBeanDao.Properties.Chapter_id.like(questionBean.getChapter_id())).unique();
                        if (sectionBean != null)
                            intent.putExtra("chapter_name", sectionBean.getTitle());
                        else
                            intent.putExtra("chapter_name", "");
                        startActivity(intent);
                    }

                    public void handleResponse(String response) {
                        LogUtils.e(className, response);
                        // data stays "" unless the response parses and has code "200", so the
                        // detail screen still opens with empty question data.
                        String data = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("200")) {
                                data = json.optString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        long[] position = new long[1];
                        position[0] = questionBean.getQuestion_id();
                        Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("list", position);
                        intent.putExtra("json_question_data", data);
                        intent.putExtra("chapter_id", questionBean.getChapter_id());
                        intent.putExtra("subject_name", questionBean.getSubject_name());
                        SectionBean sectionBean = ProjectApp.getDaoSessionTiKu(context).getSectionBeanDao().queryBuilder().
                                where(SectionBeanDao.Properties.Chapter_id.like(questionBean.getChapter_id())).unique();
                        if (sectionBean != null)
                            intent.putExtra("chapter_name", sectionBean.getTitle());
                        else
                            intent.putExtra("chapter_name", "");
                        startActivity(intent);
                        // The dialog is hidden only after startActivity, so it stays up until the
                        // detail screen is launched.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param msg
     */
    private void deleteComment(Message msg) {
        // Sends the comment_id carried in the message. A 200 response reloads the list from page
        // 1, so the deleted row disappears.
        Map<String, String> params = new HashMap<String, String>();
        // This SpUtils overload takes "" as a default when nothing is stored.
        params.put("token", SpUtils.get("token", context, ""));
        params.put("secret", SpUtils.get("secret", context, ""));
        params.put("comment_id", msg.getData().getString("comment_id"));
        showProgressDialog();
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Comment/delete", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s, String tag) {
                        handleResponse(s, tag);
                    }

                    public void handleResponse(String response, String tag) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("200")) {
                                lastTime = "0";
                                page = 1;
                                loadComments();
                            }
                            // The server's message is shown for every parsed response, whether or
                            // not the deletion succeeded.
                            showToast(json.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error, String tag) {
                        // A transport error only closes the progress dialog; the list is left as
                        // it is.
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 编辑评论
     *
     * @param msg
     */
    private void editComment(Message msg) {
        // Sends the new content for the given comment_id. The click handler has already written
        // the text into the bean, so a 200 response only needs to redraw the list.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.get("token", context, ""));
        params.put("secret", SpUtils.get("secret", context, ""));
        params.put("comment_id", msg.getData().getString("comment_id"));
        params.put("content", msg.getData().getString("content"));
        showProgressDialog();
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Comment/edit", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s, String tag) {
                        handleResponse(s, tag);
                    }

                    public void handleResponse(String response, String tag) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("200")) {
                                adapter.notifyDataSetChanged();
                            }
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
     * 评论
     *
     * @param msg
     * @param type 1=>评论，3=>追加回复
     */
    private void postComment(Message msg, int type) {
        // Posts a new comment for the question in the message. Type 1 answers the top comment and
        // its author, and type 3 answers the reply's comment and the reply's author. A 200
        // response reloads page 1 so the new entry appears.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.get("token", context, ""));
        params.put("secret", SpUtils.get("secret", context, ""));
        params.put("question_id", msg.getData().getString("question_id"));
        params.put("content", msg.getData().getString("content"));
        if (type == 1) {
            // Both values are read from the row at the message's position, so the comments list
            // must not have been reloaded between the tap and this call.
            params.put("comment_id", comments.get(msg.getData().getInt("position")).getComment_id());
            params.put("to_user_id", comments.get(msg.getData().getInt("position")).getUser_id());
        } else if (type == 3) {
            params.put("comment_id", comments.get(msg.getData().getInt("position")).getRe_comment_id());
            params.put("to_user_id", comments.get(msg.getData().getInt("position")).getRe_user_id());
        }
        showProgressMessage("发布中");
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Comment/post", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s, String tag) {
                        handleResponse(s, tag);
                    }

                    public void handleResponse(String response, String tag) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("200")) {
                                // Resetting lastTime and page before loadComments makes the
                                // response replace the whole list.
                                lastTime = "0";
                                page = 1;
                                loadComments();
                            }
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
     * 点赞评论
     *
     * @param position
     */
    public void diggComment(final int position) {
        // Sends the comment_id of the row at this position. The tap handler has already marked the
        // bean as liked and raised its count, so a 200 response only redraws the list and shows a
        // confirmation toast.
        AjaxParams params = new AjaxParams();
        params.put("token", SpUtils.get("token", context));
        params.put("secret", SpUtils.get("secret", context));
        params.put("comment_id", comments.get(position).getComment_id());
        HttpHelper.post(context, "http://api.example:8050/index.php/Operation/Comment/digg", params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        handleResponse(t);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A failed request shows nothing, and the bean keeps the liked state that
                        // was set locally.
                        super.onFailure(t, errorNo, strMsg);
                    }

                    public void handleResponse(String response) {
                        LogUtils.e(className, response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optString("code").equals("200")) {
                                adapter.notifyDataSetChanged();
                                showToast("点赞成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
