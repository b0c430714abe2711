/*
 * Shows the kaoyan category in a pull-to-refresh StickyListHeadersListView with a header view on
 * top and an EmptyView for no data or failure. loadData sets the shared loading flag and queues
 * the request. handleResponse sorts the bottom list into the adapter and hands the whole result to
 * the header view, and onErrorResponse handles failures. A refresh broadcast and a pull only start
 * a load while none is running, while onRetry and view creation always load.
 */
package com.example.psygarden.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.CircleKaoyanAdapter;
import com.example.psygarden.bean.CircleKaoyanList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleKaoHeaderView;
import com.example.psygarden.view.EmptyView;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CircleKaoFragment extends BaseFragment implements ResponseCallback, EmptyView.EmptyViewListener,
        PtrHandler {

    private View rootView;
    private PtrFrameLayout ptrFrame;
    private EmptyView emptyView;
    private StickyListHeadersListView listView;
    private CircleKaoyanAdapter adapter;
    private CircleKaoHeaderView headerView;
    /**
     * True from loadData until a callback clears it; the receiver and onRefreshBegin skip loading
     * while it is set.
     */
    private boolean loading;

    // 用于接受刷新圈子的广播
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                if (!loading) {
                    loadData();
                }
            }
        }
    };

    @Override
    public void onResponse(Object object, String tag) {
        // The body is expected as a String; any other type fails this cast.
        handleResponse((String) object, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        // Subscription spans onCreate to onDestroy, not the view's lifetime.
        BroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_kaoyan, container, false);
        // initViews must run first, since the callbacks use ptrFrame, emptyView, headerView and
        // adapter.
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.lv_circle_kaoyan);
        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_kaoyan);
        ptrFrame.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_kaoyan);
        emptyView.setEmptyViewListener(this);
        listView.setEmptyView(emptyView);

        headerView = new CircleKaoHeaderView(getActivity());
        // Added before setAdapter, above the school rows; adapter.getCount() does not count it.
        listView.addHeaderView(headerView);
        adapter = new CircleKaoyanAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The value "1" selects this fragment's category; the sibling tabs send "2" and "3"
        // through the same call.
        loading = true;
        RequestManager.getInstance(getActivity()).addRequest(
                CircleRequests.getCategoryList(Constants.userId, "1", this));
    }

    @Override
    protected void initListeners() {

    }

    public void handleResponse(String response, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Assumes fromJson returns an object and, on success, that getData() is non-null.
        CircleKaoyanList kaoyanList = JsonUtils.fromJson(response, CircleKaoyanList.class);
        if (!kaoyanList.isError()) {
            emptyView.setVisibility(View.GONE);
            // Sorting needs getBottom() to be non-null and its elements mutually comparable;
            // Collections.sort reorders that list in place before it reaches the adapter.
            List schoolList = kaoyanList.getData().getBottom();
            Collections.sort(schoolList);
            adapter.setSchools(schoolList);
            // The header view receives the whole parsed result, including the top list.
            headerView.setData(kaoyanList);
            // Re-attaches the header if it has been removed.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headerView);
            }
            // Comes after any header re-add, so the list binds the adapter with the header already
            // attached.
            listView.setAdapter(adapter);
            CircleKaoyanList.Data data = kaoyanList.getData();
            // Both getTop() and getBottom() must be non-null here; EMPTY is set only when both are
            // empty, so two top entries with no bottom entries keep it out.
            if (data.getTop().size() == 0 && data.getBottom().size() == 0) {
                emptyView.setState(EmptyView.EmptyState.EMPTY);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
            showToast(kaoyanList.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Counts only adapter rows, not the header, so earlier loaded schools stay on screen after
        // a failed refresh.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state and loads without checking the loading flag.
        emptyView.setState(EmptyView.EmptyState.LOADING);
        loadData();
    }

    /* 下拉刷新 */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Returning true lets a pull start at any scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull during a running load starts nothing; that load's callback still calls
        // refreshComplete.
        if (!loading) {
            loadData();
        }
    }

}
