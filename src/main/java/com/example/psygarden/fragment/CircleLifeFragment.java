/*
 * Loads the life category through the circle requests and shows it in a pull-to-refresh ListView,
 * with an EmptyView standing in when there are no rows. loadData sets the shared loading flag and
 * queues a request. The answer arrives through onResponse into handleResponse, or through
 * onErrorResponse, and both clear the flag and end the refresh. A refresh broadcast or pull only
 * loads while no request is out, but onRetry and view creation load anyway.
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
import com.example.psygarden.adapter.CircleLifeAdapter;
import com.example.psygarden.bean.CircleLifeList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.EmptyView;
import com.zhongyizonghe.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * @description: 生活的主 Fragment
 */
public class CircleLifeFragment extends BaseFragment implements ResponseCallback, EmptyView.EmptyViewListener,
        PtrHandler {

    private View rootView;
    private PtrFrameLayout ptrFrame;
    private EmptyView emptyView;
    private ListView listView;
    private CircleLifeAdapter adapter;
    /**
     * Set by loadData and cleared by either callback; read by the receiver and onRefreshBegin to
     * avoid a second overlapping request.
     */
    private boolean loading;

    // 用于接受刷新圈子的广播
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action besides the filter, and ignores a null intent.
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
        // Registered for the fragment's lifetime rather than its view's, and removed in onDestroy.
        BroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_life, container, false);
        // initViews must precede loadData because the callbacks use ptrFrame, emptyView and
        // adapter.
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_circle_life);
        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_life);
        ptrFrame.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_life);
        emptyView.setEmptyViewListener(this);
        // The ListView shows emptyView instead of its rows whenever the adapter has no items.
        listView.setEmptyView(emptyView);

        adapter = new CircleLifeAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loading = true;
        // The value "3" selects this fragment's category; the sibling tabs send "1" and "2"
        // through the same call.
        RequestManager.getInstance(getActivity()).addRequest(
                CircleRequests.getCategoryList(Constants.userId, "3", this));
    }

    @Override
    protected void initListeners() {

    }

    public void handleResponse(String response, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Assumes fromJson never returns null.
        CircleLifeList lifeList = JsonUtils.fromJson(response, CircleLifeList.class);
        // On success a previous failure view is hidden before items are set; a null or empty list
        // then switches the empty view to EMPTY.
        if (!lifeList.isError()) {
            emptyView.setVisibility(View.GONE);
            List<CircleLifeList.LifeItem> list = lifeList.getData();
            adapter.setItems(list);
            if (list == null || list.size() == 0) {
                emptyView.setState(EmptyView.EmptyState.EMPTY);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
            showToast(lifeList.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Only adapter rows count, so a failed refresh keeps earlier rows and shows failure only
        // when the list has nothing.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // Shows the loading state, then loads even if a request is already out.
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
        // While a load runs nothing new starts; its callback still calls refreshComplete and
        // releases the pulled header.
        if (!loading) {
            loadData();
        }
    }
}
