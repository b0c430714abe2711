/*
 * Searches the topics of one category by keyword and pages the results into a list with a
 * load-more footer. Nothing is fetched on open: an editor action on the input resets page to 1,
 * marks refreshing and calls search. search stores the keyword and queues a request for 10 results
 * per page. Load-more and retry reuse the stored keyword and the current page. Replies arrive on
 * handleSearchResponse or onErrorResponse, which clear loading; the first successful reply creates
 * the adapter and attaches the empty view and the scroll listener.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.SearchTopicAdapter;
import com.example.psygarden.bean.CircleSearchTopicList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.EmptyView.EmptyState;
import com.example.psygarden.view.EmptyView.EmptyViewListener;
import com.example.psygarden.view.FooterView;
import com.example.psygarden.view.FooterView.FooterState;
import com.example.psygarden.view.FooterView.LoadMoreListener;
import com.zhongyizonghe.R;

import java.util.List;

public class CircleTopicSearchActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, EmptyViewListener, LoadMoreListener {
	
	private EditText keywordInput;
	/**
	 * The last keyword actually sent; load-more and retry search it again.
	 */
	private String keyword;
	private ListView listView;
	private EmptyView emptyView;
	private FooterView footerView;
	private SearchTopicAdapter adapter;
	private ImageView clearButton;
	
	private String cateId;
	private int page = 1;
	/**
	 * Set by an editor action so the next successful page 1 replaces the previous results; cleared
	 * after a success.
	 */
	private boolean refreshing;
	/**
	 * True while a search request is pending; only onLoadMore checks it.
	 */
	private boolean loading;
	
	@Override
	public void onResponse(Object object, String tag) {
		handleSearchResponse((String) object, tag);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_topic_search);
        if (savedInstanceState == null) {
            cateId = getIntent().getStringExtra("bbs_cate_id");
        } else {
            // The category id survives recreation through the bundle; the keyword and the results
            // do not.
            cateId = savedInstanceState.getString("bbs_cate_id");
        }
		initViews();
		setTitleText(R.string.search_label);
		// initData is empty here, so the list stays blank until the user submits a keyword.
		initData();
		initListeners();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyword = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bbs_cate_id", cateId);
    }

    @Override
	protected void initViews() {
		keywordInput = (EditText) findViewById(R.id.et_search_keyword);
		listView = (ListView) findViewById(R.id.lv_circle_topic_list);
		clearButton = (ImageView) findViewById(R.id.iv_clear_search_keyword);
		clearButton.setOnClickListener(this);
		emptyView = (EmptyView) findViewById(R.id.ev_circle_topic_list);
		emptyView.setEmptyViewListener(this);
		// Hidden at start and not yet the list's empty view, so no empty state shows before the
		// first successful search attaches it.
		emptyView.setVisibility(View.GONE);
		footerView = new FooterView(this, this);
		listView.addFooterView(footerView); 
		
		keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action starts a new search of the current text from page 1.
				page = 1;
				refreshing = true;
				search(keywordInput.getText().toString());
				// Returning true reports the action as handled.
				return true;
			}
		});
		keywordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the input has text.
				if (TextUtils.isEmpty(keywordInput.getText().toString())) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		
	}
	
	private void search(String keyword) {
		// Blank input sends nothing and keeps the previous keyword, while the page and refreshing
		// values set by the caller remain.
		if (!TextUtils.isEmpty(keyword)) {
			this.keyword = keyword;
			loading = true;
			RequestManager.getInstance(this).addRequest(
					CircleRequests.searchTopics(cateId, String.valueOf(page), 
							String.valueOf(10), keyword, this));
		}
	}
	
	public void handleSearchResponse(final String response, final String tag) {
		loading = false;
		// The footer goes back to NORMAL before the checks below can set NOMORE.
		footerView.setState(FooterState.NORMAL);
		CircleSearchTopicList list = JsonUtils.fromJson(response, CircleSearchTopicList.class);
		if(!list.isError()){	
			emptyView.setVisibility(View.GONE);
			List<CircleSearchTopicList.TopicItem> topicList = list.getData();
			if (adapter == null) {	//第一次	
				// The adapter receives the keyword here, and each later call passes the current
				// one.
				adapter = new SearchTopicAdapter(this, topicList, cateId, keyword);
				listView.setEmptyView(emptyView);
				listView.setAdapter(adapter);
				listView.setOnScrollListener(footerView.new ScrollListener());
			} else {	//以后每次加载数据
				// Replaces the rows only for a page-1 search started from the editor; load-more
				// appends.
				adapter.addSearchResults(topicList, page == 1 && refreshing, keyword);
			}
			// Dividers are hidden when the adapter reports a single row and this page brought
			// nothing.
			if(adapter.getCount() == 1 && (topicList == null || topicList.size() == 0)){
				listView.setDividerHeight(0);
			} else {
	            listView.setDividerHeight(1);
			}
			List<CircleSearchTopicList.TopicItem> data = list.getData();
			// An empty first page shows the EMPTY state, and any empty page ends load-more with
			// NOMORE.
			if(page == 1 && (data == null || data.size() == 0)){
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setState(EmptyState.EMPTY);
			}
			if(data == null || data.size() == 0){
				footerView.setState(FooterState.NOMORE);
			}
			refreshing = false;
		}else{
			// A server-reported error shows the failure state, ends load-more and toasts the
			// server's message.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
            footerView.setState(FooterState.NOMORE);
			showToastText(list.getMessage());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, final String tag) {
		loading = false;
		if(adapter == null || adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
		} else {
			// Hides the loading view that onRetry laid over the results.
			emptyView.setVisibility(View.GONE);
		}
		// A failed page waits in the footer for a tap, and onRetry asks for the same page again.
		footerView.setState(FooterState.FAILURE);
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			// Ignored while a search is pending; otherwise asks for the next page of the stored
			// keyword.
			page++;
			search(keyword);
		}
	}

	@Override
	public void onRetry() {
		// The empty view is made visible over any results to show loading; either response handler
		// then hides it or sets its state.
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(EmptyState.LOADING);
		search(keyword);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_search_keyword:
			// Clearing the text fires afterTextChanged, which hides the button; the results and
			// the stored keyword stay.
			keywordInput.setText("");
			break;

		default:
			break;
		}
		
	}

}
