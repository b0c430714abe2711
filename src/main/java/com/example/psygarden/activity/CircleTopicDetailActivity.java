/*
 * Shows one circle topic under a header, with its comments loaded in pages of ten. initData sends
 * the detail request for currentPage with the current owner filter and sort order.
 * onTopicDetailResponse then fills the header, the comment list and the page indicator.
 * Pull-to-refresh, the tabs, the page picker and a posted reply reset or jump the page and mark
 * the load as a refresh, while load-more advances one page; pull-to-refresh, load-more and the
 * tabs first check the loading flag. The screen also toggles the topic's collect state, opens the
 * reply editor and shows a popup menu.
 */
package com.example.psygarden.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.psygarden.adapter.CircleCommentAdapter;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleTopicDetailHeaderView;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.FooterView;
import com.example.psygarden.view.PagePickerView;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener, as network callback for both the detail and the collect
 * requests, as empty-view and footer listener, and as pull-to-refresh handler.
 */
public class CircleTopicDetailActivity extends BaseActivity implements View.OnClickListener, ResponseCallback,
        EmptyView.EmptyViewListener, FooterView.LoadMoreListener, PtrHandler {

    private String topicId;

    private String bbsCateId;

    /**
     * Sent with each detail request. Both are null on the default tab; the owner tab sets
     * ownerFilter to "1" and the descending tab sets sortOrder to "desc". Only onTabSelected
     * changes them.
     */
    private String ownerFilter;

    private String sortOrder;

    /**
     * 1-based page sent to the server. Load-more raises it, reloads set it back to 1, and the page
     * picker sets it directly.
     */
    private int currentPage = 1;

    private CircleCommentAdapter adapter;

    private CircleTopicDetailHeaderView headerView;

    private FooterView footerView;

    /**
     * True from initData until either network callback runs. While it is set, pull-to-refresh,
     * load-more and tab reloads send nothing.
     */
    private boolean loading;

    /**
     * Last successful response whose data was non-null. It stays null until the first one arrives,
     * so the collect and reply buttons do nothing before then.
     */
    private CircleTopicDetail topicDetail;

    private PtrFrameLayout ptrFrameLayout;

    private ListView listView;

    private EmptyView emptyView;

    /**
     * Panel holding the three order tabs. Tapping the title shows or hides it, and back closes it.
     */
    private RelativeLayout changeRequestLayout;

    /**
     * Tells the next data response to hand its comments to the adapter as a refresh. It is cleared
     * after each response that carries data.
     */
    private boolean refreshRequested;

    private ImageView collectImage;

    /**
     * Built anew by every showMainMenu call.
     */
    private PopupWindow menuPopup;

    private StringRequest topicRequest;

    private TextView defaultTab;

    private TextView descTab;

    private TextView ownerTab;

    private TextView pageIndicator;

    private PagePickerView pagePickerView;

    /**
     * Built anew by every showPagePicker call.
     */
    private Dialog pageDialog;

    @Override
    public void onResponse(Object response, String url) {
        // Detail and collect requests both report here, so onTopicDetailResponse checks the URL
        // before parsing.
        onTopicDetailResponse((String) response, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_topic_detail);

        // Only the two ids survive recreation. The page, filters and list start again from page 1
        // with the default order.
        if (null == savedInstanceState) {
            topicId = getIntent().getStringExtra("topic_id");
            bbsCateId = getIntent().getStringExtra("bbs_cate_id");
        } else {
            topicId = savedInstanceState.getString("topic_id");
            bbsCateId = savedInstanceState.getString("bbs_cate_id");
        }

        initViews();
        setTitleWithIcon(getString(R.string.topic_detail_default), R.drawable.bg_title_open_arrow);
        initData();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the reply editor opened by the add-comment button. A posted reply
        // reloads page 1 as a refresh, without checking loading.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3:
                    refreshRequested = true;
                    currentPage = 1;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();

                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("topic_id", topicId);
        outState.putString("bbs_cate_id", bbsCateId);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.include_title_layout).setOnClickListener(this);
        collectImage = (ImageView) findViewById(R.id.iv_topic_detail_collect);
        collectImage.setOnClickListener(this);

        changeRequestLayout = (RelativeLayout) findViewById(R.id.rl_change_request_layout);
        changeRequestLayout.setOnClickListener(this);

        defaultTab = (TextView) findViewById(R.id.tv_topic_detail_default);
        descTab = (TextView) findViewById(R.id.tv_topic_detail_desc);
        ownerTab = (TextView) findViewById(R.id.tv_topic_detail_own_owner);
        defaultTab.setOnClickListener(this);
        descTab.setOnClickListener(this);
        ownerTab.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_topic_detail_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.pfl_topic_detail_list);
        ptrFrameLayout.setPtrHandler(this);

        emptyView = (EmptyView) findViewById(R.id.ev_topic_detail_list);
        emptyView.setEmptyViewListener(this);
        // The ListView shows emptyView by itself whenever the adapter is missing or empty; the
        // callbacks below also set its visibility directly.
        listView.setEmptyView(emptyView);

        // The header is built here but only added once the first detail arrives, while the footer
        // is added at once.
        headerView = new CircleTopicDetailHeaderView(this);
        footerView = new FooterView(this, this);
        listView.addFooterView(footerView);

        pageIndicator = (TextView) findViewById(R.id.tv_topic_detail_page_indicator);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_topic_detail_msg).setOnClickListener(this);
        findViewById(R.id.tv_topic_detail_add_comment).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loading = true;
        // Asks for ten comments a page; onTopicDetailResponse counts pages with the same ten.
        topicRequest = CircleRequests.getTopicDetail(Constants.userId, bbsCateId, topicId,
                String.valueOf(currentPage), String.valueOf(10), ownerFilter, sortOrder,
                this);
        RequestManager.getInstance(this).addRequest(topicRequest);
    }

    public void onTopicDetailResponse(String response, String url) {
        loading = false;
        ptrFrameLayout.refreshComplete();

        // Only a detail-endpoint response is parsed. The loading flag and pull state above are
        // reset for any response.
        if (TextUtils.equals(url, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_DETAIL))) {
            if (null != footerView) {
                footerView.setState(FooterView.FooterState.NORMAL);
            }
            // Kept in topicDetail only when it holds data, so a later error or empty answer leaves
            // the shown detail for the page picker and the reply screen.
            CircleTopicDetail result = JsonUtils.fromJson(response, CircleTopicDetail.class);

            // 数据获取成功
            if (!result.isError()) {
                CircleTopicDetail.TopicDetail newTopicDetail = result.getData();
                // An answer without data shows the empty state and leaves topicDetail, the list
                // and refreshRequested as they were.
                if (null == newTopicDetail) {
                    emptyView.setState(EmptyView.EmptyState.EMPTY);
                    return;
                }
                topicDetail = result;
                emptyView.setVisibility(View.GONE);

                List<CircleTopicDetail.Comment> newComments = topicDetail.getData().getComment();
                // On first data the header is added before setAdapter, as older ListView versions
                // require, and list scrolling is handed to the footer's ScrollListener.
                if (null == adapter) {
                    adapter = new CircleCommentAdapter(this, topicDetail, newComments);
                    headerView.bindData(topicDetail);
                    listView.addHeaderView(headerView);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(footerView.new ScrollListener());
                } else {
                    // On later data the header is removed, rebound and added back. The new page
                    // goes to the adapter with refreshRequested, which is true for reloads and
                    // page jumps and false for load-more.
                    listView.removeHeaderView(headerView);
                    headerView.bindData(topicDetail);
                    listView.addHeaderView(headerView);

                    adapter.updateComments(newComments, refreshRequested);
                }

                // Rounds replyNum up to whole pages: 25 replies give (25 + 9) / 10 = 3, 30 give 3,
                // and 0 give 0, which the indicator shows as 1.
                int comments = Integer.parseInt(topicDetail.getData().getReplyNum()) + 10 - 1;
                int totalPages = comments / 10;
                refreshRequested = false;

                // An empty page means load-more went past the end. The footer stops, and the
                // indicator shows the page before, never below 1. Example: on page 3 of 3,
                // load-more asks for page 4, gets no comments and shows 3/3.
                if (newTopicDetail.getComment().size() == 0) {
                    footerView.setState(FooterView.FooterState.NOMORE);

                    int lastPage = currentPage - 1 == 0 ? 1 : currentPage - 1;
                    pageIndicator.setText(new StringBuilder(String.valueOf(lastPage)).append("/")
                            .append(totalPages != 0 ? totalPages : 1).toString());
                } else {
                    pageIndicator.setText(new StringBuilder(String.valueOf(currentPage)).append("/")
                            .append(totalPages != 0 ? totalPages : 1).toString());
                }

                // The indicator opens the picker only after data has arrived, so showPagePicker
                // can rely on topicDetail.
                findViewById(R.id.ll_topic_detail_page_indicator).setOnClickListener(this);
                collectImage.setImageResource(topicDetail.getData().isCollect() ? R.drawable.ic_topic_detail_collect
                        : R.drawable.ic_topic_detail_no_collect);
            } else {
                // A server-reported error shows the failure state and the server's message, while
                // topicDetail keeps the last good data.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(EmptyView.EmptyState.FAILURE);
                showToastText(result.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String url) {
        loading = false;
        ptrFrameLayout.refreshComplete();
        // The failure state is used only when no comments are listed; otherwise the list stays as
        // it is.
        if (null == adapter || adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
        // A failed page waits in the footer for a tap, and onRetry asks for the same page again.
        if (TextUtils.equals(url, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_DETAIL))) {
            footerView.setState(FooterView.FooterState.FAILURE);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // The page advances before the request is sent. After a failure the footer's retry
            // asks for that page again.
            currentPage++;
            initData();
        }
    }

    /**
     * Resends the request for currentPage as it stands, without the loading check, and puts the
     * empty view into its loading state.
     */
    @Override
    public void onRetry() {
        emptyView.setState(EmptyView.EmptyState.LOADING);
        initData();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Always true, so the frame may start a pull whatever the list's scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // If a load is running nothing new is sent, and that load's callback calls
        // refreshComplete, which ends the pull.
        if (!loading) {
            refreshRequested = true;
            currentPage = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }

    /**
     * Same reset as a pull-to-refresh, for callers outside the gesture.
     */
    public void reload() {
        if (!loading) {
            refreshRequested = true;
            currentPage = 1;
            footerView.setState(FooterView.FooterState.NORMAL);
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_topic_detail_msg:
                showMainMenu(view);
                break;
            case R.id.iv_topic_detail_collect: {
                if (null != topicDetail && null != topicDetail.getData()) {
                    CircleTopicDetail.TopicDetail detail = topicDetail.getData();

                    // The request matching the current flag is queued. The flag and icon then flip
                    // at once without waiting for the answer, and the next detail response
                    // replaces them with the server's value.
                    if (detail.isCollect()) {
                        RequestManager.getInstance(this).addRequest(
                                CircleRequests.cancelCollectTopic(Constants.token, Constants.userId,
                                        topicId, bbsCateId, this));
                    } else {
                        RequestManager.getInstance(this)
                                .addRequest(
                                        CircleRequests.collectTopic(Constants.token, Constants.userId, topicId,
                                                bbsCateId, this));
                    }

                    detail.setCollect(!detail.isCollect());
                    collectImage.setImageResource(detail.isCollect() ? R.drawable.ic_topic_detail_collect
                            : R.drawable.ic_topic_detail_no_collect);
                }
            }
                break;
            case R.id.tv_topic_detail_add_comment: {
                // Only the topic ids and nickname are passed, with no to_user_id or floor_num, so
                // the reply editor posts a topic comment. Request code 3 brings a posted reply
                // back to onActivityResult.
                if (null != topicDetail) {
                    Intent intent = new Intent(this, CircleReplyActivity.class);
                    intent.putExtra("bbs_cate_id", topicDetail.getData().getBbsCateId());
                    intent.putExtra("topic_id", topicDetail.getData().getId());
                    intent.putExtra("topic_label_id", topicDetail.getData().getTopicLabelId());
                    intent.putExtra("nickname", topicDetail.getData().getNickname());
                    startActivityForResult(intent, 3);
                }
            }
                break;
            case R.id.rl_change_request_layout:
                // Tapping the panel itself closes it.
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_topic_detail_default:
            case R.id.tv_topic_detail_desc:
            case R.id.tv_topic_detail_own_owner:
                onTabSelected(view);
                changeRequestLayout.setVisibility(View.GONE);
                break;
            case R.id.include_title_layout:
                if (changeRequestLayout.getVisibility() == View.GONE) {
                    changeRequestLayout.setVisibility(View.VISIBLE);
                } else {
                    changeRequestLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_topic_detail_page_indicator:
                showPagePicker();
                break;
            // Both menu entries only dismiss the popup.
            case R.id.menu_tiku: {
                if (null != menuPopup && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
                break;
            case R.id.menu_bbs: {
                if (null != menuPopup && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
            }
                break;
            case R.id.view_wheeltime_cancel_btn:
                pageDialog.dismiss();
                break;
            case R.id.view_wheeltime_sure_btn:
                // A chosen page is loaded with refreshRequested set, so it replaces the list.
                currentPage = pagePickerView.getSelectedIndex() + 1;
                // The picker lists pages from 1, hence the + 1 above; no loading check is made
                // before this request.
                refreshRequested = true;
                initData();
                pageDialog.dismiss();
                break;
        }
    }

    /**
     * Colours and title change on every tap. The filter, sort and page are reset and reloaded only
     * when no load is running, so during a load the new tab is highlighted while the old filter
     * stays in force.
     */
    private void onTabSelected(View view) {
        String title = null;

        switch (view.getId()) {
            case R.id.tv_topic_detail_default:
                title = getString(R.string.topic_detail_default);

                defaultTab.setTextColor(getResources().getColor(R.color.color_title_bg));
                descTab.setTextColor(getResources().getColor(R.color.color_black));
                ownerTab.setTextColor(getResources().getColor(R.color.color_black));

                if (!loading) {
                    refreshRequested = true;
                    currentPage = 1;
                    ownerFilter = null;
                    sortOrder = null;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_topic_detail_desc:
                title = getString(R.string.topic_detail_desc);

                defaultTab.setTextColor(getResources().getColor(R.color.color_black));
                descTab.setTextColor(getResources().getColor(R.color.color_title_bg));
                ownerTab.setTextColor(getResources().getColor(R.color.color_black));

                if (!loading) {
                    refreshRequested = true;
                    currentPage = 1;
                    ownerFilter = null;
                    sortOrder = "desc";
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
            case R.id.tv_topic_detail_own_owner:
                title = getString(R.string.topic_detail_own_owner);

                defaultTab.setTextColor(getResources().getColor(R.color.color_black));
                descTab.setTextColor(getResources().getColor(R.color.color_black));
                ownerTab.setTextColor(getResources().getColor(R.color.color_title_bg));

                if (!loading) {
                    refreshRequested = true;
                    currentPage = 1;
                    ownerFilter = "1";
                    sortOrder = null;
                    footerView.setState(FooterView.FooterState.NORMAL);
                    initData();
                }
                break;
        }

        setTitleWithIcon(title, R.drawable.bg_title_open_arrow);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tab panel and only leaves the screen once the panel is hidden.
        if (changeRequestLayout.getVisibility() == View.VISIBLE) {
            changeRequestLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses the same round-up page count as the indicator, and with one page or none a toast is
     * shown instead of the dialog.
     */
    private void showPagePicker() {
        int comments = Integer.parseInt(topicDetail.getData().getReplyNum()) + 10 - 1;
        int totalPages = comments / 10;

        if (totalPages > 1) {

            ArrayList<String> pages = new ArrayList<String>();
            for (int i = 1; i <= totalPages; i++) {
                pages.add(getString(R.string.page_indicator_label, i));
            }

            // Items are set only when the picker is first built, so later calls reuse that view
            // and its first list of pages.
            if (null == pagePickerView) {
                pagePickerView = new PagePickerView(this);
                pagePickerView.setItems(pages);
            }

            // Each call makes a new Dialog, so the picker must first be detached from the previous
            // dialog's content, since a view can have only one parent.
            pageDialog = new Dialog(this, R.style.LabelPickerDialog);

            if (null != pagePickerView.getParent()) {
                ((ViewGroup) pagePickerView.getParent()).removeAllViews();
            }

            pageDialog.setContentView(pagePickerView);
            Window window = pageDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            pageDialog.show();

            // The confirm and cancel buttons live inside the picker view and report to onClick,
            // which reads the selected index.
            Button sureButton = (Button) pagePickerView.findViewById(R.id.view_wheeltime_sure_btn);
            Button cancelButton = (Button) pagePickerView.findViewById(R.id.view_wheeltime_cancel_btn);
            sureButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        } else {
            showToastRes(R.string.topic_only_one_page);
        }
    }

    private void showMainMenu(View v) {
        // Inflated without a parent, so the popup's WRAP_CONTENT sizes decide its size.
        View menuView = getLayoutInflater().inflate(R.layout.layout_main_menu, null);

        // The final true makes the popup focusable, so its content view can receive the key events
        // handled below.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, lets outside touches dismiss the popup on
        // older platform versions.
        menuPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        menuPopup.setAnimationStyle(R.style.menushow);
        menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);

        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasResp = false;
                // Menu or back on key down closes the popup and consumes the event, while other
                // keys and key-up pass on.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && menuPopup.isShowing()) {
                    int action = event.getAction();
                    if (action == KeyEvent.ACTION_DOWN) {
                        menuPopup.dismiss();
                        hasResp = true;
                    }
                }
                return hasResp;
            }
        });

        menuPopup.showAsDropDown(v, -150, -400);
        menuPopup.update();

        menuView.findViewById(R.id.menu_tiku).setOnClickListener(this);
        menuView.findViewById(R.id.menu_bbs).setOnClickListener(this);
    }
}
