/*
 * Shows a paged, pull-to-refresh list of topics for a user, in one of two modes picked by the
 * "reply_type" intent extra. onCreate reads the extras, wires the views, sets the title and sends
 * the first request through initData. The result comes back to onResponse and then showTopics,
 * which builds the adapter once and afterwards appends or replaces pages. The fields page and
 * loading are shared by load-more, pull-to-refresh and retry: each sends the current page with a
 * page size of 10, and loading keeps load-more and refresh from starting a second request while
 * one is in flight.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.ReplyTopicsAdapter;
import com.example.psygarden.bean.ReplyTopicsList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.FooterView;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class ReplyTopicsActivity extends BaseActivity implements ResponseCallback, EmptyView.EmptyViewListener, FooterView.LoadMoreListener, PtrHandler {

    /**
     * 1-based page number sent with each request; pull-to-refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;

    /**
     * True from the moment a request is sent until its success or error callback runs.
     */
    private boolean loading;

    private ListView listView;

    private ReplyTopicsAdapter adapter;

    private FooterView footerView;

    private EmptyView emptyView;

    private PtrFrameLayout refreshLayout;

    /**
     * Read from the launching intent; it picks the title and is passed unchanged to the request.
     */
    private String replyType;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reply_topics);

        replyType = getIntent().getStringExtra("reply_type");
        userId = getIntent().getStringExtra("user_id");

        initViews();
        // Type "1" shows a fixed title when the viewed user id matches the one saved in
        // preferences, and otherwise the "title" extra. Type "2" always shows a second fixed
        // title, and any other value leaves the title untouched.
        if (TextUtils.equals(replyType, "1")) {
            if (userId.equals(SpUtils.getString("user_id", context))) {
                setTitleText("我回复的帖子");
            } else {
                setTitleText(getIntent().getStringExtra("title"));
            }
        } else if (TextUtils.equals(replyType, "2")) {
            setTitleText("回复我的帖子");
        }
        initData();
        initListeners();

    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_my_reply_topics_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_reply_topics_list);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) findViewById(R.id.ev_my_reply_topics_list);
        emptyView.setEmptyViewListener(this);
        // The ListView shows emptyView on its own while the adapter has no rows.
        listView.setEmptyView(emptyView);
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        loading = true;
        // Falls back to the current user when no user id was passed in
        RequestManager.getInstance(this).addRequest(
                CircleRequests.getUserReplyTopics(TextUtils.isEmpty(userId) ? Constants.userId : userId, String.valueOf(page), String.valueOf(10), replyType, this));
    }

    @Override
    public void onResponse(Object response, String requestTag) {
        // The response is cast to String, so the request must deliver the raw JSON text.
        showTopics((String) response, requestTag);
    }

    @Override
    public void onErrorResponse(VolleyError error, String requestTag) {
        // Clearing loading and ending the refresh animation lets the user pull or load again after
        // a failure.
        loading = false;
        refreshLayout.refreshComplete();
        // The failure state appears only when no rows are on screen yet, so a failed later page
        // keeps the rows already loaded.
        if (adapter == null || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
    }

    public void showTopics(String response, String requestTag) {
        loading = false;
        refreshLayout.refreshComplete();
        // Resets the footer first; an empty page further down switches it to NOMORE.
        footerView.setState(FooterView.FooterState.NORMAL);
        ReplyTopicsList replyTopicsList = JsonUtils.fromJson(response, ReplyTopicsList.class);
        if (!replyTopicsList.isError()) {
            emptyView.setVisibility(View.GONE);
            List<ReplyTopicsList.ReplyTopicItem> data = replyTopicsList.getData();
            // The adapter and the footer's scroll listener are created only on the first
            // successful response. Later pages go through addItems, with page == 1 passed as its
            // flag.
            if (adapter == null) {
                adapter = new ReplyTopicsAdapter(this, data);
                listView.setAdapter(adapter);
                listView.setOnScrollListener(footerView.new ScrollListener());
            } else {
                adapter.addItems(data, page == 1);
            }
            // An empty first page shows the empty state. An empty later page only stops the
            // footer: for example, if page 3 returns no items, pages 1 and 2 stay visible.
            if (page == 1 && (data == null || data.size() == 0)) {
                emptyView.setState(EmptyView.EmptyState.EMPTY);
            }
            if (data == null || data.size() == 0) {
                footerView.setState(FooterView.FooterState.NOMORE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
            showToastText(replyTopicsList.getMessage());
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // Example: after page 1 is shown, reaching the footer sets page to 2 and requests page
            // "2" with size "10".
            page++;
            initData();
        }
    }

    @Override
    public void onRetry() {
        emptyView.setState(EmptyView.EmptyState.LOADING);
        initData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is allowed from any list position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Ignored while a request is in flight, so a refresh cannot overlap a load-more.
        if (!loading) {
            page = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }

}
