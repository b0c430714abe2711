/*
 * Loads one category list through the circle requests and shows it in a pull-to-refresh ListView,
 * with an EmptyView standing in when there are no rows. loadData sets the shared loading flag and
 * queues a request. The answer returns through onResponse into handleResponse, or through
 * onErrorResponse, and both clear the flag and end the refresh animation. A refresh broadcast or a
 * pull starts a new load only while no request is out, but onRetry and view creation load without
 * that check.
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
import com.example.psygarden.adapter.CircleChanceAdapter;
import com.example.psygarden.bean.CircleChanceList;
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

public class CircleChanceFragment extends BaseFragment implements ResponseCallback, EmptyView.EmptyViewListener,
        PtrHandler {

    private View rootView;
    private PtrFrameLayout ptrFrame;
    private EmptyView emptyView;
    private ListView listView;
    private CircleChanceAdapter adapter;
    /**
     * Set true by loadData and cleared by either response callback; the receiver and
     * onRefreshBegin read it so a second request is not queued on top of one still in flight.
     */
    private boolean loading;

    // 用于接受刷新圈子的广播
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again besides the filter, and ignores a null intent.
            if (intent != null && TextUtils.equals(intent.getAction(), "com.example.psygarden.ACTION_REFRESH_CIRCLE")) {
                if (!loading) {
                    loadData();
                }
            }
        }
    };

    @Override
    public void onResponse(Object object, String tag) {
        // The request is expected to deliver its body as a String; any other type fails this cast.
        handleResponse((String) object, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        // Registered in onCreate rather than onCreateView, so the subscription follows the
        // fragment's lifetime, not its view's, and is dropped in onDestroy.
        BroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_circle_chance, container, false);
        // initViews must run before loadData, because the response callbacks use ptrFrame,
        // emptyView and adapter.
        initViews();
        loadData();
        initListeners();
        return rootView;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_circle_chance);
        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.pfl_circle_chance);
        ptrFrame.setPtrHandler(this);
        emptyView = (EmptyView) rootView.findViewById(R.id.ev_circle_chance);
        emptyView.setEmptyViewListener(this);
        // The ListView shows emptyView in place of its rows whenever the adapter reports no items.
        listView.setEmptyView(emptyView);

        adapter = new CircleChanceAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        loading = true;
        // The value "2" selects this fragment's category; the sibling tab fragments send "1" and
        // "3" through the same call.
        RequestManager.getInstance(getActivity()).addRequest(
                CircleRequests.getCategoryList(Constants.userId, "2", this));
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Clears loading and calls ptrFrame.refreshComplete() before parsing, so a later exception still leaves the
     * flag reset. Assumes fromJson never returns null.
     */
    public void handleResponse(String response, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        CircleChanceList chanceList = JsonUtils.fromJson(response, CircleChanceList.class);
        // On success any earlier failure view is hidden before the new items are set; a null or
        // empty list then puts the empty view in its EMPTY state.
        if (!chanceList.isError()) {
            emptyView.setVisibility(View.GONE);
            List<CircleChanceList.ChanceItem> list = chanceList.getData();
            adapter.setItems(list);
            if (list == null || list.size() == 0) {
                emptyView.setState(EmptyView.EmptyState.EMPTY);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
            showToast(chanceList.getMessage());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        loading = false;
        ptrFrame.refreshComplete();
        // Only the adapter's own rows count, so a failed refresh leaves previously loaded rows on
        // screen and shows the failure state only when there is nothing else to show.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.EmptyState.FAILURE);
        }
    }

    @Override
    public void onRetry() {
        // Switches to the loading state first, then loads even if a request is already out.
        emptyView.setState(EmptyView.EmptyState.LOADING);
        loadData();
    }

    /* 下拉刷新 */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning true lets a pull start at any scroll position of the list.
        return true;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // While a load is running no new one starts, yet that load's callback still calls
        // refreshComplete, so the pulled header is released either way.
        if (!loading) {
            loadData();
        }
    }

}
