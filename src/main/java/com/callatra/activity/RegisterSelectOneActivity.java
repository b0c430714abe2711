/*
 * Shows the first level of a registration picker from lists passed in the Intent, and relays the
 * final choice back to its caller. The "flag" extra (1–4) selects which list is shown and how a
 * click behaves. In school modes a click always drills down to RegisterSelectTwoActivity with the
 * row's school list. In major modes a click drills down only when the row's have value is "1";
 * otherwise it returns that row's title and id at once. Searching opens RegisterSelectFourActivity
 * instead. Every child is started for result with a request code equal to the mode, and
 * onActivityResult passes the returned Intent straight up.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.adapter.RegisterSelectAdapter;
import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.zhongyizonghe.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面第一级选择页面
 */
public class RegisterSelectOneActivity extends BaseActivity {
    String title;
    String type;
    private EditText searchEdit;//搜索区域
    private ListView listView;//选择的区域
    private RegisterSelectAdapter adapter;
    /**
     * Only the list matching flag is filled in initViews and the others stay null, so the click
     * handling must stay keyed on the same flag.
     */
    private List<MessProvinceBean> provinces;
    private List<MessTargetBean> targets;
    private List<MessNowmajorBean> nowMajors;
    private List<MessTargetmajorBean> targetMajors;
    /**
     * Set from the "flag" extra. It is also the request code for every child started here.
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
                // The cases follow the list that initViews filled for the same flag, and position
                // indexes that list.
                switch (flag) {
                    case 1:
                        Intent intent = new Intent(context, RegisterSelectTwoActivity.class);
                        intent.putExtra("flag", flag);
                        // Passes the clicked province's school list on as the next level's data.
                        // putExtra takes a Serializable, so the list returned by getSchool must
                        // actually be serializable, or the cast fails.
                        intent.putExtra("messProvinceBeans",(Serializable) provinces.get(position).getSchool());
                        startActivityForResult(intent, 1);
                        break;
                    case 2:
                        Intent intentTwo = new Intent(context, RegisterSelectTwoActivity.class);
                        intentTwo.putExtra("flag", flag);
                        intentTwo.putExtra("messTargetBeans",(Serializable) targets.get(position).getSchool());
                        startActivityForResult(intentTwo, 2);
                        break;
                    case 3:
                        // A row whose have value is "1" opens the next level with its items. Any
                        // other value makes the row itself the answer.
                        if (nowMajors.get(position).getHave().equals("1")) {
                            Intent intentThree = new Intent(context, RegisterSelectTwoActivity.class);
                            intentThree.putExtra("messNowmajorItemsBeans",(Serializable) nowMajors.get(position).getItem());
                            intentThree.putExtra("flag", 3);
                            startActivityForResult(intentThree, 3);
                        } else {
                            Intent intentNowMajor = new Intent(getApplicationContext(), RegisterInfoActivity.class);
                            intentNowMajor.putExtra("title", nowMajors.get(position).getTitle());
                            intentNowMajor.putExtra("id", nowMajors.get(position).getMajor_id());
                            // The class named in the Intent is not started. The
                            // caller gets only its extras.
                            setResult(RESULT_OK, intentNowMajor);
                            finish();
                        }
                        break;
                    case 4:
                        // Same rule as mode 3, applied to target majors.
                        if (targetMajors.get(position).getHave().equals("1")) {
                            Intent intentFour = new Intent(context, RegisterSelectTwoActivity.class);
                            intentFour.putExtra("messTargetmajorItemsBeans",(Serializable) targetMajors.get(position).getItem());
                            intentFour.putExtra("flag", 4);
                            startActivityForResult(intentFour, 4);
                        } else {
                            Intent intent2 = new Intent(context, RegisterInfoActivity.class);
                            intent2.putExtra("title", targetMajors.get(position).getTitle());
                            intent2.putExtra("id", targetMajors.get(position).getMajor_id());
                            setResult(RESULT_OK, intent2);
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initViews() {

        // getInt returns 0 when the extra is absent. 0 matches no mode, so the title stays unset
        // and the list stays empty.
        flag = getIntent().getExtras().getInt("flag");
        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard search action sends the trimmed text to RegisterSelectFourActivity
                // as its "title" extra, together with the caller's school or major type. That
                // screen uses the text as its first search term.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Empty text starts nothing, but the search action is still consumed.
                    if (!searchEdit.getText().toString().equals("")) {
                        switch (flag) {
                            case 1:
                                Intent intent = new Intent(context, RegisterSelectFourActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("school_type",getIntent().getExtras().getString("school_type"));
                                intent.putExtra("title",searchEdit.getText().toString().trim());
                                startActivityForResult(intent,1);
                                break;
                            case 2:
                                Intent intent2 = new Intent(context, RegisterSelectFourActivity.class);
                                intent2.putExtra("flag", 2);
                                intent2.putExtra("school_type",getIntent().getExtras().getString("school_type"));
                                intent2.putExtra("title",searchEdit.getText().toString().trim());
                                startActivityForResult(intent2,2);
                                break;
                            case 3:
                                Intent intent3 = new Intent(context, RegisterSelectFourActivity.class);
                                intent3.putExtra("flag", 3);
                                intent3.putExtra("major_type",getIntent().getExtras().getString("major_type"));
                                intent3.putExtra("title",searchEdit.getText().toString().trim());
                                startActivityForResult(intent3,3);
                                break;
                            case 4:
                                Intent intent4 = new Intent(context, RegisterSelectFourActivity.class);
                                intent4.putExtra("flag", 4);
                                intent4.putExtra("major_type",getIntent().getExtras().getString("major_type"));
                                intent4.putExtra("title",searchEdit.getText().toString().trim());
                                startActivityForResult(intent4,4);
                                break;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.lv_select);
        // Each mode casts its list back from the Intent under its own key. RegisterSelectAdapter
        // has one constructor per list type, and the argument order picks which one runs.
        switch (flag) {
            case 1:
                setTitleText("本科院校");
                provinces = (ArrayList<MessProvinceBean>) getIntent().getExtras().getSerializable("messProvinceBeans");
                adapter = new RegisterSelectAdapter(this.context, provinces, 1);
                listView.setAdapter(adapter);
                break;
            case 2:
                setTitleText("考研院校");
                targets = (ArrayList<MessTargetBean>) getIntent().getExtras().getSerializable("messTargetBeans");
                adapter = new RegisterSelectAdapter(targets, this.context, 2);
                listView.setAdapter(adapter);
                break;
            case 3:
                setTitleText("本科专业");
                // Reads the same extras as getExtras().getSerializable does in the other cases,
                // through the Intent shortcut.
                nowMajors = (ArrayList<MessNowmajorBean>) getIntent().getSerializableExtra("messNowmajorBeans");
                adapter = new RegisterSelectAdapter(3, nowMajors, context);
                listView.setAdapter(adapter);
                break;
            case 4:
                setTitleText("考研专业");
                targetMajors = (ArrayList<MessTargetmajorBean>) getIntent().getExtras().getSerializable("messTargetmajorBeans");
                adapter = new RegisterSelectAdapter(context, 4,targetMajors);
                listView.setAdapter(adapter);
                break;
        }
    }

    /**
     * 处理子界面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child closed without returning data, such as by the back key, delivers null here, so
        // this screen stays open for another pick.
        if(null == data)
            return;
        // Request codes equal the mode that started the child. All four forward the child's Intent
        // unchanged as RESULT_OK without checking resultCode, so the caller gets the title and id
        // chosen at any depth. Other codes are ignored.
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK, data);
                finish();
                break;
            case 2:
                setResult(RESULT_OK, data);
                finish();
                break;
            case 3:
                setResult(RESULT_OK, data);
                finish();
                break;
            case 4:
                setResult(RESULT_OK, data);
                finish();
                break;
        }

    }
    /**
     * Ignores every string event it receives.
     */
    @Override
    public void onEventMainThread(String event) {

    }
}
