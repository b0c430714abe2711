/*
 * Shows circles as a vertical stack of inflated rows, one per item, rebuilt from scratch on each
 * setData call. Each row loads its cover image and hides the today count when it is "0". Tapping a
 * row opens the circle's topic list, and tapping its flag sends a collect or cancel request with
 * this view as the callback. A successful answer only sends a refresh broadcast, so the row's flag
 * icon changes only when data is set again.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleKaoyanList;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

/**
 * List header with one circle row per featured circle (the "top" part of the exam circles). A row
 * opens the circle's topic list; its flag collects or uncollects the circle, after which the circle
 * tabs are refreshed.
 */
public class CircleKaoHeaderView extends LinearLayout implements ResponseCallback {

    public CircleKaoHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(CircleKaoyanList list) {
        // Clears the old rows first, so calling setData twice does not stack two sets.
        removeAllViews();
        for (CircleKaoyanList.Data.CateItem item : list.getData().getTop()) {
            addCircle(item.getId(), item.getCover(), item.getName(), item.getTodayTopicNum(),
                    item.getDescription(), item.isCollect());
        }
    }

    /**
     * Adds one row in the layout of the circle lists.
     */
    protected void addCircle(final String id, String cover, String name, String todayNum, String desc,
                             final boolean collected) {
        // Inflated with a null root, so the row's root layout params from XML are not applied, and
        // addView gives it this layout's default params.
        View row = inflate(getContext(), R.layout.list_item_circle_item, null);
        ImageLoader.getInstance().displayImage(cover, (ImageView) row.findViewById(R.id.iv_item_child_cover));
        ((TextView) row.findViewById(R.id.tv_circle_item_name)).setText(name);
        TextView num = (TextView) row.findViewById(R.id.tv_circle_item_num);
        // Only the exact string "0" hides the count; any other value is formatted into the label,
        // e.g. "12" fills the placeholder with 12.
        if (TextUtils.equals("0", todayNum)) {
            num.setVisibility(GONE);
        } else {
            num.setText(getResources().getString(R.string.today_update_number_label, todayNum));
        }
        ((TextView) row.findViewById(R.id.tv_circle_item_des)).setText(desc);
        ((ImageView) row.findViewById(R.id.iv_collect_flag)).setImageResource(
                collected ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        // Whether to collect or cancel depends on the collected value captured when the row was
        // built, not on the current icon.
        row.findViewById(R.id.rl_collect_flag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the token and user id held in Constants at tap time; this view receives the
                // answer to either request.
                RequestManager.getInstance(getContext()).addRequest(collected
                        ? CircleRequests.cancelCollectCategory(Constants.token, Constants.userId, id, CircleKaoHeaderView.this)
                        : CircleRequests.collectCategory(Constants.token, Constants.userId, id, CircleKaoHeaderView.this));
            }
        });
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CircleTopicListActivity.class);
                // The topic list screen gets the circle id under the "bbs_cate_id" extra.
                intent.putExtra("bbs_cate_id", id);
                getContext().startActivity(intent);
            }
        });
        addView(row);
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Every successful answer, collect or cancel, sends the same refresh action, and the tag
        // is not checked.
        BroadcastHelper.getInstance(getContext()).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
    }
}
