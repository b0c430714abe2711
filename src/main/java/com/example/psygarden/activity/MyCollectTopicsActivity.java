/*
 * Lists the current user's favorited topics in pages of 10, with pull-to-refresh, a load-more
 * footer and an empty view that also serves as a retry control. initData sets loading and queues a
 * request with the user id and token from Constants. Replies come back on handleResponse or
 * onErrorResponse, which clear loading and end the pull animation. A pull sets page to 1 and
 * load-more increments it, and both do nothing while a request is pending. A successful page 1
 * replaces the adapter's rows, and any other page appends.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.MyCollectAdapter;
import com.example.psygarden.bean.MyCollectList;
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
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MyCollectTopicsActivity extends BaseActivity implements 
		ResponseCallback, EmptyViewListener, LoadMoreListener, PtrHandler{
	
	private PtrFrameLayout refreshLayout;
	private EmptyView emptyView;
	private ListView listView;
	private FooterView footerView;
	private MyCollectAdapter adapter;
	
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
		setContentView(R.layout.activity_my_collect);
		initViews();
		setTitleText("我收藏的帖子");
		initData();
        initListeners();
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.lv_my_collect_list);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_my_collect_list);
		refreshLayout.setPtrHandler(this);
		emptyView = (EmptyView) findViewById(R.id.ev_my_collect_list);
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
		RequestManager.getInstance(this).addRequest(CircleRequests.getUserCollects(
				Constants.userId, Constants.token, String.valueOf(page), String.valueOf(10), 
				this));
	}

	public void handleResponse(final String response, final String tag) {
		loading = false;
		refreshLayout.refreshComplete();
		// The footer goes back to NORMAL before the checks below may set NOMORE.
		footerView.setState(FooterState.NORMAL);
		MyCollectList list = JsonUtils.fromJson(response, MyCollectList.class);
		if (!list.isError()) {
			emptyView.setVisibility(View.GONE);
			List<MyCollectList.MyCollectItem> topicList = list.getData();
			if (topicList != null) {
				// Empty pages never reach the adapter, so rows already shown stay; the first page
				// that has items creates the adapter.
				if (topicList.size() > 0) {
					if (adapter == null) {//第一次	
						adapter = new MyCollectAdapter(this, topicList);
						listView.setAdapter(adapter);
						listView.setOnScrollListener(footerView.new ScrollListener());
					} else {//以后每次加载数据
						// Any page-1 reply replaces the rows, and later pages append.
						adapter.addCollects(topicList, page == 1);
					}
				}
			}
			if (page == 1 && (topicList == null || topicList.size() == 0)) {
				emptyView.setState(EmptyState.EMPTY);
			}
			if (topicList == null || topicList.size() == 0) {
				footerView.setState(FooterState.NOMORE);
			}
		} else {
			// A server-reported error shows the failure state and toasts the message; the footer
			// stays NORMAL.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
			showToastText(list.getMessage());
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error, final String tag) {
		loading = false;
		refreshLayout.refreshComplete();
		// The failure state shows only when there are no rows; the footer is not changed here.
		if(adapter == null || adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
		} 
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// The page advances before the request and is not rolled back on failure, so onRetry
			// re-requests that page.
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
		// A pull during a pending request sends nothing; that request's handler still calls
		// refreshComplete.
		if (!loading) {
			page = 1;
			footerView.setState(FooterState.NORMAL);
			initData();
		}
	}

}
