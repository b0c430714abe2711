/*
 * Shows a final-level list passed in the Intent and returns the picked entry to its caller. The
 * "flag" extra selects the data: modes 3 and 4 list major items and return their title and id, and
 * mode 5 lists exam time strings and returns only the chosen "time". initViews fills the matching
 * list and adapter. The click listener reads the same list by position, then finishes with
 * RESULT_OK.
 */
package com.callatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callatra.adapter.MajorSelectAdapter;
import com.callatra.bean.MessNowmajorItemBean;
import com.callatra.bean.MessTargetmajorItemBean;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面的三级选择页面
 */
public class RegisterSelectThreeActivity extends BaseActivity {
    /**
     * Only the list for the current flag is filled, and the others stay null.
     */
    public List<MessNowmajorItemBean> nowMajorItems;
    public List<MessTargetmajorItemBean> targetMajorItems;
    public List<String> examTimes;

    private ListView listView;
    private MajorSelectAdapter adapter;

    /**
     * Defaults to 1 when the "flag" extra is missing. 1 matches no case in initViews or the click
     * listener, so the list stays empty.
     */
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_register_select);
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case reads the list that initViews filled for the same flag. The class
                // named in the Intent is not started; the caller gets only the extras.
                switch (flag) {
                    case 3:
                        Intent intent = new Intent(context, RegisterSelectTwoActivity.class);
                        intent.putExtra("title", nowMajorItems.get(position).getTitle());
                        intent.putExtra("id", nowMajorItems.get(position).getMajor_id());

                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 4:
                        Intent intentTwo = new Intent(context, RegisterSelectTwoActivity.class);
                        intentTwo.putExtra("title", targetMajorItems.get(position).getTitle());
                        intentTwo.putExtra("id", targetMajorItems.get(position).getMajor_id());

                        setResult(RESULT_OK, intentTwo);
                        finish();
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, RegisterInfoActivity.class);

                        // Mode 5 returns only the "time" extra, with no title or id.
                        intent5.putExtra("time", examTimes.get(position));
                        setResult(RESULT_OK, intent5);
                        finish();

                        break;
                }
            }
        });
    }
    @Override
    public void initViews() {

        flag = getIntent().getIntExtra("flag", 1);
        listView = (ListView) findViewById(R.id.lv_select);
        // Each mode casts its list from the Intent and picks a MajorSelectAdapter constructor by
        // argument order.
        switch (flag) {
            case 3:
                setTitleText("本科专业");
                nowMajorItems = (ArrayList<MessNowmajorItemBean>) getIntent().getExtras().get("messNowmajorItemsBeans");
                adapter = new MajorSelectAdapter(context, 3, nowMajorItems);
                listView.setAdapter(adapter);
                break;
            case 4:
                setTitleText("考研专业");
                targetMajorItems= (ArrayList<MessTargetmajorItemBean>) getIntent().getSerializableExtra("messTargetmajorItemBeans");
                adapter = new MajorSelectAdapter(4, context,targetMajorItems);
                listView.setAdapter(adapter);
                break;
            case 5:
                setTitleText("考研时间");
                examTimes=(ArrayList<String>) getIntent().getExtras().getSerializable("exam_time");
                adapter=new MajorSelectAdapter(context,examTimes,5);
                listView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onEventMainThread(String event) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null == data)
            return;
        // Only request code 1 is relayed up as RESULT_OK. Other codes, and null data, leave this
        // screen open.
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
