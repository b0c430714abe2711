/*
 * Shows a paged list of topics for one circle category, optionally filtered by a label and ordered
 * by one of three sort codes. The screen has pull-to-refresh, a load-more footer and a header
 * bound from each response. Each reload other than the first launch (a new label intent, a sort
 * tab, a pull, or a return from publishing) sets page to 1 and needReset, then calls initData,
 * while load-more only increments page. initData sets loading and queues a request whose reply
 * comes back on onResponse or onErrorResponse, and both of these clear loading. The loading flag
 * stops sort switches, pulls and load-more from sending a second request, but onNewIntent,
 * onActivityResult and onRetry send without checking it.
 */
package com.example.psygarden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.TopicListAdapter;
import com.example.psygarden.bean.CircleTopicList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleTopicListHeaderView;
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

/**
 * 帖子列表界面
 */
public class CircleTopicListActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, EmptyViewListener, LoadMoreListener, PtrHandler{

    private String topicCateId;		//帖子分类ID
    /**
     * Label filter; null when no label is selected, and onNewIntent toggles it.
     */
    private String topicLabelId;

    private PtrFrameLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;
    private FooterView footerView;
    private TopicListAdapter adapter;
    private CircleTopicListHeaderView headerView;

    private RelativeLayout changeRequestLayout;
    private TextView essenceTab;
    private TextView latestPostingTab;
    private TextView latestReplyTab;

    /**
     * Sort code sent with each request: "1" latest reply (the default, matching the initial
     * title), "0" latest posting, "2" essence, as set in switchSortTab.
     */
    private String sortType = "1";
    /**
     * Page number starting at 1; each request asks for 10 topics.
     */
    private int page = 1;

    /**
     * Set by every reload so the next successful page 1 replaces the adapter's rows instead of
     * appending. It is cleared only after a successful response, so a failed reload still replaces
     * on its retry.
     */
    private boolean needReset;
    /**
     * True from initData until either response callback runs.
     */
    private boolean loading;

    @Override
	public void onResponse(Object object, String tag) {
		// The cast expects the request to deliver its body as a String; the tag is passed through
		// but not used.
		handleTopicList((String) object, tag);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topics_list);
        // A restored instance reads its ids from the bundle written in onSaveInstanceState, which
        // uses the same keys.
        if (savedInstanceState == null) {
            topicCateId = getIntent().getStringExtra("bbs_cate_id");
            topicLabelId = getIntent().getStringExtra("topic_label_id");
        } else {
            topicCateId = savedInstanceState.getString("bbs_cate_id");
            topicLabelId = savedInstanceState.getString("topic_label_id");
        }
        // Views must exist before initData, since its callbacks touch the refresh layout, the
        // footer and the list.
        initViews();
        setTitleWithIcon(getString(R.string.latest_reply_topics), R.drawable
                .bg_title_open_arrow);
        initData();
        initListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Choosing the current label again clears the filter. For example, with topicLabelId "5",
        // an intent carrying "5" sets it to null, while "7" switches to "7"; a null extra against
        // a null field stays null.
        String labelId = intent.getStringExtra("topic_label_id");
        if (TextUtils.equals(labelId, topicLabelId)) {
            topicLabelId = null;
        } else {
            topicLabelId = labelId;
        }
        needReset = true;
        page = 1;
        // The footer goes back to NORMAL so a list that had reached NOMORE can load more after the
        // reset.
        footerView.setState(FooterState.NORMAL);
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bbs_cate_id", topicCateId);
        outState.putString("topic_label_id", topicLabelId);
    }

	@Override
	protected void initViews() {
        findViewById(R.id.include_title_layout).setOnClickListener(this);

        // Sort menu holding the three tabs; the title bar toggles it and back closes it.
        changeRequestLayout = (RelativeLayout) findViewById(R.id
                .rl_change_request_layout);
        changeRequestLayout.setOnClickListener(this);
        essenceTab = (TextView) findViewById(R.id.tv_essence);
        latestPostingTab = (TextView) findViewById(R.id.tv_lastest_posting);
        latestReplyTab = (TextView) findViewById(R.id.tv_latest_reply);
        essenceTab.setOnClickListener(this);
        latestPostingTab.setOnClickListener(this);
        latestReplyTab.setOnClickListener(this);

        ((ImageView) findViewById(R.id.include_btn_right)).setImageResource(R
                .drawable.btn_edit_circle);
        listView = (ListView) findViewById(R.id.lv_circle_topic_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_circle_topic_list);
        refreshLayout.setPtrHandler(this);
        emptyView = (EmptyView) findViewById(R.id.ev_circle_topic_list);
        emptyView.setEmptyViewListener(this);
        listView.setEmptyView(emptyView);

        // The header is built here but added to the list only after the first response with data,
        // in handleTopicList.
        headerView = new CircleTopicListHeaderView(this);
        headerView.findViewById(R.id.rl_circle_topic_list_search)
                .setOnClickListener(this);
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return is handled. Request code 4 is the one used when opening
        // CirclePublishActivity from the right title button.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4:
                    //发帖成功
                    needReset = true;
                    page = 1;
                    footerView.setState(FooterState.NORMAL);
                    initData();
                    // A fresh scroll listener, attached once the reload is pending, so load-more
                    // goes on after it.
                    listView.setOnScrollListener(footerView.new ScrollListener());
                    break;
            }
        }
    }

	@Override
	protected void initListeners() {
        findViewById(R.id.include_btn_right).setOnClickListener(this);
	}

	@Override
	protected void initData() {
        // Set before queuing, so tabs, pulls and load-more made while the request is pending are
        // ignored.
        loading = true;
        // Sends the user, category, page, page size 10, label and sort code; the reply arrives on
        // onResponse or onErrorResponse through this callback.
        RequestManager.getInstance(this).addRequest(CircleRequests
                .getTopicsList(Constants.userId, topicCateId, page, 10, topicLabelId,
                        sortType, this));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_request_layout:
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_essence:
            case R.id.tv_lastest_posting:
            case R.id.tv_latest_reply:
                switchSortTab(v);
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.include_btn_right:
                // Opened for a result so that a successful post reloads the list in
                // onActivityResult.
                Intent intent = new Intent(this, CirclePublishActivity.class);
                intent.putExtra("bbs_cate_id", topicCateId);
                startActivityForResult(intent, 4);
                break;
            case R.id.include_title_layout:
                // The title bar toggles the sort menu.
                if (changeRequestLayout.getVisibility() == View.GONE) {
                    changeRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    changeRequestLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_circle_topic_list_search:
                Intent searchIntent = new Intent(this,
                        CircleTopicSearchActivity.class);
                searchIntent.putExtra("bbs_cate_id", topicCateId);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    private void switchSortTab(View v) {
        String title = null;
        switch (v.getId()) {
            case R.id.tv_essence:
                title = getString(R.string.essence_topics);
                // Colors and title are updated regardless of loading. When a request is pending,
                // sortType keeps its old value and nothing is reloaded.
                essenceTab.setTextColor(getResources().getColor(R.color
                                .color_title_bg));
                latestPostingTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                latestReplyTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                if (!loading) {
                    sortType = "2";
                    needReset = true;
                    page = 1;
                    footerView.setState(FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_lastest_posting:
                title = getString(R.string.latest_posting_topics);
                essenceTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                latestPostingTab.setTextColor(getResources().getColor(R
                                .color.color_title_bg));
                latestReplyTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                if (!loading) {
                    sortType = "0";
                    needReset = true;
                    page = 1;
                    footerView.setState(FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_latest_reply:
                title = getString(R.string.latest_reply_topics);
                essenceTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                latestPostingTab.setTextColor(getResources().getColor(R.color
                                .color_black));
                latestReplyTab.setTextColor(getResources().getColor(R.color
                                .color_title_bg));
                if (!loading) {
                    sortType = "1";
                    needReset = true;
                    page = 1;
                    footerView.setState(FooterState.NORMAL);
                    initData();
                }
                break;
            default:
                break;
        }
        // title stays null only for an id outside the three tabs, and onClick never passes one.
        setTitleWithIcon(title, R.drawable.bg_title_open_arrow);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sort menu and leaves the screen only when the menu is hidden.
        if (changeRequestLayout.getVisibility() == View.VISIBLE) {
            changeRequestLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

	public void handleTopicList(final String response, final String tag){
        // Loading and the pull animation end before parsing, and the footer goes to NORMAL so the
        // checks below can set NOMORE.
        loading = false;
        refreshLayout.refreshComplete();
        footerView.setState(FooterState.NORMAL);
		CircleTopicList list = JsonUtils.fromJson(response, CircleTopicList.class);
		if(!list.isError()){	
			emptyView.setVisibility(View.GONE);
			List<CircleTopicList.TopicItem> topicList = null;
			if(list.getData() != null){
				topicList = list.getData().getOther();
                headerView.bindData(list);
                // The header is added once, on the first response carrying data; later responses
                // only rebind it.
                if (listView.getHeaderViewsCount() == 0) {
                    listView.addHeaderView(headerView);
                }
				if(adapter == null){//第一次	
		    		adapter = new TopicListAdapter(this, topicList);
		    		listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
				} else {//以后每次加载数据
					// Rows are replaced only for a page-1 reload flagged by needReset; otherwise,
					// including load-more, the new topics are appended.
					adapter.addTopics(topicList, page == 1 && needReset);
				}
                // Dividers are hidden when the adapter reports a single row and this page brought
                // no topics.
                if (adapter.getCount() == 1 && (topicList == null ||
                        topicList.size() == 0)) {
                    listView.setDividerHeight(0);
                } else {
                    listView.setDividerHeight(1);
                }
                // Marks the first label whose id equals the current filter as checked. With
                // topicLabelId null, only a label with a null id matches, and null labels are
                // skipped.
                if (list.getData().getTop() != null) {
                    List<CircleTopicList.TopicListHead.TopicListHeadLabel> labels =
                            list.getData().getTop().getLabels();
                    for (CircleTopicList.TopicListHead.TopicListHeadLabel label : labels) {
                        if (label != null && TextUtils.equals(topicLabelId, label
                                .getId())) {
                            label.setCheck(true);
                            break;
                        }
                    }
                }
			}
			CircleTopicList.Data data = list.getData();
			// The empty state shows only on page 1 when there is no data, or top, stick and other
			// are all empty.
			if(page == 1 && (data == null || data.getTop() == null && data.getStick().size() == 0 &&
                    data.getOther().size() == 0)){
				emptyView.setState(EmptyState.EMPTY);
			}
			// Load-more stops once a page has no ordinary topics, whatever the top or stick parts
			// hold.
			if(data == null || data.getOther().size() == 0){
				footerView.setState(FooterState.NOMORE);
			}
            needReset = false;
		}else{
			// A server-reported error shows the failure state, stops load-more with NOMORE and
			// toasts the server's message.
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
            footerView.setState(FooterState.NOMORE);
			showToastText(list.getMessage());
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, final String tag) {
        loading = false;
        refreshLayout.refreshComplete();
		// The full-screen failure shows only when there are no rows; otherwise the rows stay and
		// only the footer reports the error.
		if(adapter == null || adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setState(EmptyState.FAILURE);
		} 
		// A failed page waits in the footer for a tap, and onRetry asks for the same page again.
		footerView.setState(FooterState.FAILURE);
	}

	@Override
	public void onRetry() {
		// Shows loading on the empty view and re-sends the current page with the same sort and
		// label.
		emptyView.setState(EmptyState.LOADING);
		initData();
	}

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View
            header) {
        // Pull-to-refresh is allowed whenever the layout asks.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull during a pending request sends nothing; the pending request's handler calls
        // refreshComplete and ends the animation.
        if (!loading) {
            needReset = true;
            page = 1;
            footerView.setState(FooterState.NORMAL);
            initData();
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a request is pending, so repeated scroll events advance page only once per
        // request.
        if (!loading) {
            // The page counter goes up before the request. After a failure the footer's retry
            // asks for that page again.
            page++;
            initData();
        }
    }

}
