/*
 * Lists the topics posted by a given user, or by the current user when no user id was passed, in
 * pages of 10. The screen has pull-to-refresh, a load-more footer and a retrying empty view. The
 * user id comes from the launching intent or the saved bundle, and it also decides the title.
 * initData sets loading and queues the request, and handleResponse or onErrorResponse clear it and
 * end the pull animation. A pull resets page to 1 and load-more increments it, both ignored while
 * a request is pending; a successful page 1 replaces the rows and later pages append.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.MyTopicsAdapter;
import com.example.psygarden.bean.MyTopicsList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.EmptyView.EmptyState;
import com.example.psygarden.view.EmptyView.EmptyViewListener;
import com.example.psygarden.view.FooterView;
import com.example.psygarden.view.FooterView.FooterState;
import com.example.psygarden.view.FooterView.LoadMoreListener;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 我发表的帖子列表界面
 */
public class MyTopicsActivity extends BaseActivity implements ResponseCallback, EmptyViewListener, LoadMoreListener, PtrHandler{
	
	private PtrFrameLayout refreshLayout;
	private EmptyView emptyView;
	private ListView listView;
	private FooterView footerView;
	private MyTopicsAdapter adapter;
	
	/**
	 * Whose topics are listed; empty or null means Constants.userId is requested.
	 */
	private String userId;
	private int page = 1;
	/**
	 * True from initData until a response arrives.
	 */
	private boolean loading;

	@Override
	public void onResponse(Object object, String tag) {
		handleResponse((String) object, tag);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topics);
        // On recreation the id comes from the bundle written in onSaveInstanceState under the same
        // key.
        if (savedInstanceState == null) {
            userId = getIntent().getStringExtra("user_id");
        } else {
            userId = savedInstanceState.getString("user_id");
        }
		initViews();
        // without a user id the current user's topics are requested
        if (TextUtils.isEmpty(userId) || userId.equals(SpUtils.getString("user_id", context))) {
            setTitleText("我发表的帖子");
        } else {
            setTitleText(getIntent().getStringExtra("title"));
        }
		initData();
        initListeners();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("user_id", userId);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_my_topics_list);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_topics_list);
		refreshLayout.setPtrHandler(this);
		emptyView = (EmptyView) findViewById(R.id.ev_my_topics_list);
		emptyView.setEmptyViewListener(this);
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
		RequestManager.getInstance(this).addRequest(CircleRequests.getUserTopics(
                TextUtils.isEmpty(userId) ? Constants.userId : userId,
                String.valueOf(page), String.valueOf(10), this));
	}

	public void handleResponse(final String response, final String tag) {
		loading = false;
		refreshLayout.refreshComplete();
		// The footer goes back to NORMAL before the checks below may set NOMORE.
		footerView.setState(FooterState.NORMAL);
		MyTopicsList list = JsonUtils.fromJson(response, MyTopicsList.class);
		if (!list.isError()) {
			emptyView.setVisibility(View.GONE);
			List<MyTopicsList.MyTopicsItem> topicList = list.getData();
			if (topicList != null) {
				// Only a non-empty page reaches the adapter, so an empty reply leaves the rows
				// already shown; the first such page creates the adapter and the scroll listener.
				if (topicList.size() > 0) {
					if (adapter == null) {//第一次	
						adapter = new MyTopicsAdapter(this, topicList);
						listView.setAdapter(adapter);
						listView.setOnScrollListener(footerView.new ScrollListener());
					} else {//以后每次加载数据
						// Any page-1 reply, such as a pull or a retry of page 1, replaces the
						// rows; later pages append.
						adapter.addItems(topicList, page == 1);
					}
				}
			}
			List<MyTopicsList.MyTopicsItem> data = list.getData();
			// An empty first page shows EMPTY, and any empty page ends load-more with NOMORE.
			if(page == 1 && (data == null || data.size() == 0)){
				emptyView.setState(EmptyState.EMPTY);
			}
			if(data == null || data.size() == 0){
				footerView.setState(FooterState.NOMORE);
			}
		} else {
			// A server-reported error shows the failure state and toasts the message; unlike
			// onErrorResponse, it leaves the footer NORMAL.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
			showToastText(list.getMessage());
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error, final String tag) {
		loading = false;
		refreshLayout.refreshComplete();
		// The failure state shows only when there are no rows to keep.
		if(adapter == null || adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
		} 
		// A failed page waits in the footer for a tap, and onRetry asks for the same page again.
		footerView.setState(FooterState.FAILURE);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// The page counter goes up before the request; after a failure the footer's retry asks
			// for that page again.
			page++;
			initData();
		}
	}

	@Override
	public void onRetry() {
		// Shows loading on the empty view and re-sends the current page.
		emptyView.setState(EmptyState.LOADING);
		initData();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return true;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// A pull during a pending request sends nothing; that request's handler still ends the
		// animation with refreshComplete.
		if (!loading) {
			page = 1;
			footerView.setState(FooterState.NORMAL);
			initData();
		}
	}

}
