/*
 * Shows the user's records as swipeable rows with a title, name and time, built on
 * BaseSwipeAdapter. generateView inflates a row and stores a MyCircleViewHolder as its tag;
 * fillValues reads that tag back, so it only works on views that generateView made. A row tap
 * opens CircleTopicDetailActivity with the record's topic and circle ids. A delete tap sends
 * deleteRecord, and only a JSON reply whose "code" is "1" closes open swipe rows, removes the
 * record and rebinds. A failed request or any other reply leaves the list unchanged.
 */
package com.example.psygarden.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.bean.CircleMyCircleList;
import com.example.psygarden.bean.CircleMyCircleList.Data.ListItem;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.zhongyizonghe.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleMyCircleAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<ListItem> items;
    /**
     * Shared scratch field: generateView and fillValues both overwrite it, so it holds only the
     * holder last touched.
     */
    private MyCircleViewHolder holder;
    private LayoutInflater inflater;

    /**
     * Caches the three text views and the delete button of one record row.
     */
    private class MyCircleViewHolder {
        TextView title, name, time;
        private Button deleteButton;

        public MyCircleViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_record_title);
            name = (TextView) view.findViewById(R.id.tv_record_name);
            time = (TextView) view.findViewById(R.id.tv_record_time);
            deleteButton = (Button) view.findViewById(R.id.mycircle_btn_delect);
        }

    }

    public CircleMyCircleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list reference. The delete callback later removes entries from this same
     * list.
     */
    public void setItems(List<CircleMyCircleList.Data.ListItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null items count as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id inside its inflated view.
        return R.id.mycircle_SwipeLayout;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // The tag was set in generateView.
        holder = (MyCircleViewHolder) convertView.getTag();
        // final so the listeners below act on this record even after other rows are removed.
        final ListItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.name.setText(item.getName());
        holder.time.setText(item.getTime());
        // A tap on the row opens the topic this record points to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleTopicDetailActivity.class);
                intent.putExtra("topic_id", item.getTopic_id());
                intent.putExtra("bbs_cate_id", item.getBbs_cate_id());
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the global user id and this record's id. The reply is handled by the
                // anonymous callback.
                RequestManager.getInstance(context).addRequest(
                        CircleRequests.deleteRecord(Constants.userId, item.getRecord_id(), new ResponseCallback() {
                            @Override
                            public void onResponse(Object response, String tag) {
                                handleResponse((String) response, tag);
                            }

                            public void handleResponse(String response, String tag) {
                                try {
                                    // A body that is not JSON or has no "code" throws
                                    // JSONException, which is caught below, so the row stays.
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("code").equals("1")) {
                                        // The call to closeAllItems() comes before the removal.
                                        CircleMyCircleAdapter.this.closeAllItems();
                                        // Removes the item itself, since an earlier removal may
                                        // have moved it from the position it was bound at.
                                        items.remove(item);
                                        notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Does nothing on failure; the row stays and no swipe state changes.
                            @Override
                            public void onErrorResponse(VolleyError error, String tag) {
                            }
                        }));
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflates with no parent, so the row is not attached when it is created.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_circle_my_circle_record, null);
        holder = new MyCircleViewHolder(v);
        v.setTag(holder);
        return v;
    }
}
