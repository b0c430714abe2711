/*
 * Shows the user's own circle: a head view above a ListView of records, inside a pull-to-refresh
 * frame, with an EmptyView for no data or failure. loadData sets the shared loading flag and asks
 * for the data using the user id kept in preferences. The reply goes through handleResponse, which
 * fills both the adapter and the head view, or through onErrorResponse. A refresh broadcast and a
 * pull only start a load while none is running, but onRetry and view creation load
 * unconditionally.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.example.psygarden.adapter.CircleMyCircleAdapter;
import com.example.psygarden.bean.CircleMyCircleList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleMyCircleHeadView;
import com.example.psygarden.view.EmptyView;
import com.callatra.utils.LogUtils;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class CircleCircleFragment extends BaseFragment implements ResponseCallback, EmptyView.EmptyViewListener,
        PtrHandler {

    private View rootView;
    private PtrFrameLayout ptrFrame;
    private EmptyView emptyView;
    private ListView listView;
    private CircleMyCircleAdapter adapter;
    private CircleMyCircleHeadView headView;
    /**
     * True from loadData until either callback; guards the receiver and pull-to-refresh against
     * overlapping requests.
     */
    private boolean loading;

    // 用于接受刷新圈子的广播
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                if (!loading) {
                    LogUtils.e("CircleChanceFragment", "刷新圈子");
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
        // Lives from onCreate to onDestroy, independent of the view, and is unregistered in
        // onDestroy.
        BroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_circle, container, false);
        // initViews must precede loadData, since the callbacks use ptrFrame, emptyView, headView
        // and adapter.
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_circle_my_circle_record);
        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_my_circle_record);
        ptrFrame.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_my_circle);
        emptyView.setEmptyViewListener(this);
        listView.setEmptyView(emptyView);

        // The head view is added before setAdapter and sits above the record rows;
        // adapter.getCount() does not include it.
        headView = new CircleMyCircleHeadView(getActivity());
        listView.addHeaderView(headView);
        adapter = new CircleMyCircleAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loading = true;
        // The id is read from stored preferences under "user_id" on every load, so a value written
        // there later is used by the next refresh.
        RequestManager.getInstance(getActivity()).addRequest(
                CircleRequests.getMyCircle(SpUtils.getString("user_id", getActivity()), this));
    }

    @Override
    protected void initListeners() {

    }

    public void handleResponse(String response, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Assumes fromJson returns an object and, on success, that getData() is non-null.
        CircleMyCircleList circleList = JsonUtils.fromJson(response, CircleMyCircleList.class);
        if (!circleList.isError()) {
            emptyView.setVisibility(View.GONE);
            List<CircleMyCircleList.Data.ListItem> records = circleList.getData().getRecord();
            adapter.setItems(records);
            // The head view receives the whole parsed result, not just the records.
            headView.setData(circleList);
            // Re-adds the head view only when the list has none, so repeated loads never stack
            // copies.
            if (listView.getHeaderViewsCount() == 0) {
                listView.addHeaderView(headView);
            }
            CircleMyCircleList.Data data = circleList.getData();

            // EMPTY is chosen only when all four lists are null or empty; for example, no records
            // but one kaoyan entry keeps the view out of EMPTY.
            if ((data.getKaoyan() == null || data.getKaoyan().size() == 0) &&
                    (data.getRecord() == null || data.getRecord().size() == 0) &&
                    (data.getShenghuo() == null || data.getShenghuo().size() == 0) &&
                    (data.getZige() == null || data.getZige().size() == 0)) {
                emptyView.setState(EmptyView.EmptyState.EMPTY);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
            showToast(circleList.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Counts adapter rows only, not the head view, so the failure state appears just when no
        // records were loaded before; earlier rows stay visible.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state, then loads without checking the loading flag.
        emptyView.setState(EmptyView.EmptyState.LOADING);
        loadData();
    }

    /* 下拉刷新 */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning true lets a pull start regardless of the list's scroll position.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull during a running load starts nothing new; that load's callback still calls
        // refreshComplete and releases the header.
        if (!loading) {
            loadData();
        }
    }
}
