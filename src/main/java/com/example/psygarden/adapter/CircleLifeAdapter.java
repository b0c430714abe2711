/*
 * Shows LifeItem circles as list rows with a cover, name, today's topic count, description and a
 * collect flag. A flag tap queues a collect or cancel-collect request with this adapter as
 * callback, flips the item's collect state at once and rebinds the list. A row tap opens
 * CircleTopicListActivity for that circle. When a request tagged with either collect URL finishes,
 * successfully or not, a circle refresh broadcast is sent. The list is set only through setItems.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleLifeList.LifeItem;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.List;

import static com.example.psygarden.network.ApiConfig.buildUrl;

public class CircleLifeAdapter extends BaseAdapter implements ResponseCallback{

    private Context context;
    /**
     * Null until setItems runs; getCount then reports zero rows.
     */
    private List<LifeItem> items;
    private LayoutInflater inflater;

    public CircleLifeAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference as is and triggers a rebind. A null list shows as empty.
     */
    public void setItems(List<LifeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must be below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not item ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LifeViewHolder holder;
        // Inflates and caches the child views only when there is no recycled row; otherwise the
        // holder comes from the tag.
        if(convertView == null){
            holder = new LifeViewHolder();
            convertView = inflater.inflate(R.layout.list_item_circle_item,parent,false);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_child_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_circle_item_name);
            holder.num = (TextView) convertView.findViewById(R.id.tv_circle_item_num);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_circle_item_des);
            holder.collectFlag = (ImageView) convertView.findViewById(R.id.iv_collect_flag);
            holder.collectLayout = convertView.findViewById(R.id.rl_collect_flag);
            convertView.setTag(holder);
        }else {
            holder = (LifeViewHolder) convertView.getTag();
        }
        // Captured by both listeners. Because the listeners are set again on every call, a reused
        // row never keeps the previous item's handlers.
        final LifeItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getCover(),holder.cover);
        holder.name.setText(item.getName());

        // The label is hidden only for the string "0"; for example "3" is shown through the
        // today_update_number_label format.
        if(TextUtils.equals("0",item.getTodayTopicNum())){
            holder.num.setVisibility(View.GONE);
        }else{
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(context.getString(R.string.today_update_number_label,
                    item.getTodayTopicNum()));
        }
        holder.desc.setText(item.getDescription());
        // The icon follows isCollect at bind time, so the flip below shows after the rebind.
        holder.collectFlag.setImageResource(item.isCollect() ? R.drawable.ic_circle_collect : R.drawable.ic_circle_no_collect);
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch uses the flag before the flip: collected sends cancel, uncollected
                // sends collect.
                if(item.isCollect()){
                    RequestManager.getInstance(context).addRequest(
                            CircleRequests.cancelCollectCategory(
                                    Constants.token, Constants.userId, item.getId(), CircleLifeAdapter.this));
                }else{
                    RequestManager.getInstance(context).addRequest(
                            CircleRequests.collectCategory(
                                    Constants.token,Constants.userId,item.getId(), CircleLifeAdapter.this));
                }
                // Flips the flag without waiting for the server. If the request fails,
                // onErrorResponse broadcasts a refresh so the real state is read back.
                item.setCollect(!item.isCollect());
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleTopicListActivity.class);
                // The circle id is passed under "bbs_cate_id".
                intent.putExtra("bbs_cate_id",item.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Casts the response to String.
        handleResponse((String)response, tag);
    }

    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // A failed collect or cancel-collect refreshes the circles, so the flag flipped on tap is
        // read back from the server.
        if(TextUtils.equals(buildUrl(ApiPath.CIRCLE_CANCEL_COLLECT_CATE),tag)
                || TextUtils.equals(buildUrl(ApiPath.CIRCLE_COLLECT_CATE),tag)){
            BroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    /**
     * Does not parse the body. Either collect URL as tag sends the refresh broadcast, so a success
     * reloads the circles too.
     */
    public void handleResponse(String response,String tag) {

        if(TextUtils.equals(buildUrl(ApiPath.CIRCLE_CANCEL_COLLECT_CATE),tag)
                || TextUtils.equals(buildUrl(ApiPath.CIRCLE_COLLECT_CATE),tag)){
            BroadcastHelper.getInstance(context).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
        }
    }

    /**
     * Cached child views of one circle row.
     */
    class LifeViewHolder {
        ImageView cover;
        TextView name;
        TextView num;
        TextView desc;
        ImageView collectFlag;
        View collectLayout;
    }
}
