/*
 * Runs a server search for schools or majors and returns the row the user picks. The "flag" extra
 * (1–4) sets the mode: modes 1 and 2 query schools with the "school_type" extra, and modes 3 and 4
 * query majors with the "major_type" extra. initViews reads the mode, starts a first search with
 * the "title" extra as the term, and sets up the keyboard search action for later searches. Each
 * successful reply refills the shared results list and installs a new adapter over it.
 * bindListeners reads that list by row position, so it needs listView to have been assigned by
 * initViews first.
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

import com.callatra.adapter.TitleMapAdapter;
import com.callatra.api.HttpHelper;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面的搜索结果选择页面
 */
public class RegisterSelectFourActivity extends BaseActivity {
    private EditText searchEdit;//查询输入框
    private TextView contentText;//显示区域
    private ListView listView;//展示列表

    /**
     * Mode from the "flag" extra. It picks the title, the load method, the type extra that is
     * sent, and the value handed to the adapter. Values outside 1–4 match no case anywhere, so
     * nothing loads and clicks do nothing.
     */
    private int flag = 1;
    /**
     * Rows of the latest successful search, each a map with "id" and "title" strings. Each reply
     * clears and refills this same list, and the click listener indexes it by the clicked
     * position.
     */
    private List<Map<String, String>> results = new ArrayList<Map<String, String>>();
    /**
     * Replaced by a new instance on each successful reply. It wraps results and receives flag.
     */
    private TitleMapAdapter adapter;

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
        // Every mode returns the "title" and "id" of the clicked row with result code
        // RESULT_OK. The class named in the Intent is never started. The caller receives only the
        // extras.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Modes 1–3 and mode 4 differ only in the class named in the Intent. The extras
                // and the result code are the same in each.
                switch (flag) {
                    case 1:
                        Intent intent = new Intent(context, RegisterSelectOneActivity.class);
                        // The position indexes results, so it always refers to the rows of the
                        // latest successful reply.
                        intent.putExtra("title", results.get(position).get("title").toString());
                        intent.putExtra("id", results.get(position).get("id").toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case 2:
                        Intent intentTwo = new Intent(context, RegisterSelectOneActivity.class);
                        intentTwo.putExtra("title", results.get(position).get("title").toString());
                        intentTwo.putExtra("id", results.get(position).get("id").toString());

                        setResult(RESULT_OK, intentTwo);
                        finish();
                        break;
                    case 3:
                        Intent intentThree = new Intent(context, RegisterSelectOneActivity.class);
                        intentThree.putExtra("title", results.get(position).get("title").toString());
                        intentThree.putExtra("id", results.get(position).get("id").toString());

                        setResult(RESULT_OK, intentThree);
                        finish();
                        break;
                    case 4:
                        Intent intentFour = new Intent(context, RegisterInfoActivity.class);
                        intentFour.putExtra("title", results.get(position).get("title").toString());
                        intentFour.putExtra("id", results.get(position).get("id").toString());
                        setResult(RESULT_OK, intentFour);
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void initViews() {
        // getIntExtra falls back to 1, so a caller that sends no flag gets mode 1, the school
        // search.
        flag = getIntent().getIntExtra("flag", 1);


        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the request starts.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Empty text skips the request but the action is still consumed. The check
                    // runs on the untrimmed text, so text made only of spaces passes it and is
                    // sent as an empty term.
                    if (!searchEdit.getText().toString().equals("")) {
                        // Later searches reuse the type extra from the launching Intent, so the
                        // category stays the one the caller chose. The mode cannot change on this
                        // screen.
                        switch (flag) {
                            case 1:
                                loadSchools(searchEdit.getText().toString().trim(), getIntent().getExtras().getString("school_type"));
                                break;
                            case 2:
                                loadSchools(searchEdit.getText().toString().trim(), getIntent().getExtras().getString("school_type"));
                                break;
                            case 3:
                                loadMajors(searchEdit.getText().toString().trim(), getIntent().getExtras().getString("major_type"));
                                break;
                            case 4:
                                loadMajors(searchEdit.getText().toString().trim(), getIntent().getExtras().getString("major_type"));
                                break;
                        }
                    }
                    return true;
                }

                return false;
            }
        });
        contentText = (TextView) findViewById(R.id.tv_register_select_content);
        listView = (ListView) findViewById(R.id.lv_select);
        // Each mode sets its title and immediately searches with the "title" extra as the term, so
        // the list is filled before the user types. The caller in this document passes its own
        // trimmed search text under that key.
        switch (flag) {
            case 1:
                setTitleText("本科院校");
                searchEdit.setVisibility(View.VISIBLE);
                loadSchools(getIntent().getStringExtra("title"), getIntent().getStringExtra("school_type"));
                break;
            case 2:
                setTitleText("考研院校");
                searchEdit.setVisibility(View.VISIBLE);
                loadSchools(getIntent().getStringExtra("title"), getIntent().getStringExtra("school_type"));
                break;
            case 3:
                setTitleText("本科专业");
                searchEdit.setVisibility(View.VISIBLE);
                loadMajors(getIntent().getStringExtra("title"), getIntent().getStringExtra("major_type"));
                break;
            case 4:
                setTitleText("考研专业");
                searchEdit.setVisibility(View.VISIBLE);
                loadMajors(getIntent().getStringExtra("title"), getIntent().getStringExtra("major_type"));
                break;

        }
    }

    /**
     * Posts the school term and type. The callback shows a progress message on start and hides it
     * on failure, or after the reply has been handled.
     */
    private void loadSchools(String school, String type) {
        AjaxParams params = new AjaxParams();
        params.put("school", school);
        params.put("type", type);
        // Same endpoint as loadMajors. Only the parameter names differ: "school" here, "major"
        // there.
        HttpHelper.post(context, "http://api.example:8050/index.php/User/Data/data", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The reply is cast to String, so the HTTP helper must deliver the body as text.
                handleResponse((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();

                showProgressMessage(R.string.request);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                showToast(strMsg);
            }

            public void handleResponse(String o) {
                super.onSuccess(o);
                try {
                    JSONObject obj = new JSONObject(o);
                    // Success is the text "200" in "code". optString also turns a numeric 200 into
                    // that text.
                    if (obj.optString("code").equals("200")) {
                        // optString yields the "data" value as text whether the server sent an
                        // array or a JSON string, and new JSONArray parses either. A missing
                        // "data" gives empty text, which throws JSONException before the clear, so
                        // the previous results stay shown.
                        JSONArray array = new JSONArray(obj.optString("data"));
                        results.clear();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            // Schools carry their key in "school_id", which is stored under the
                            // shared "id" key that the click listener reads. For example, the
                            // element {"school_id":"7","title":"A"} becomes the row {id=7,
                            // title=A}.
                            map.put("id", array.optJSONObject(i).optString("school_id"));
                            map.put("title", array.optJSONObject(i).optString("title"));
                            results.add(map);
                        }
                        // A new adapter is built on each reply rather than the old one being
                        // notified. It wraps the same results list.
                        adapter = new TitleMapAdapter(context, results, flag);
                        listView.setAdapter(adapter);

                    } else {
                        // Any other code shows the server's "message" and leaves the current list
                        // unchanged.
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. Execution falls through, so the progress
                    // dialog is still hidden.
                    e.printStackTrace();
                }

                // Runs after success, server error and parse error alike, so the dialog opened in
                // onStart is dismissed on every reply.
                hideProgressDialog();

            }
        });
    }

    /**
     * Mirror of loadSchools for majors. It sends "major" instead of "school" and reads each row's
     * key from "major_id".
     */
    private void loadMajors(String major, String type) {
        AjaxParams params = new AjaxParams();
        params.put("major", major);
        params.put("type", type);
        HttpHelper.post(context, "http://api.example:8050/index.php/User/Data/data", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();

                showProgressMessage(R.string.request);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hideProgressDialog();
                showToast(strMsg);
            }

            public void handleResponse(String o) {
                super.onSuccess(o);
                try {
                    JSONObject obj = new JSONObject(o);
                    if (obj.optString("code").equals("200")) {
                        JSONArray array = new JSONArray(obj.optString("data"));
                        results.clear();
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            // Majors take their key from "major_id", so rows end up in the same
                            // "id"/"title" shape as schools. The click listener therefore needs no
                            // per-mode parsing.
                            map.put("id", array.optJSONObject(i).optString("major_id"));
                            map.put("title", array.optJSONObject(i).optString("title"));
                            results.add(map);
                        }
                        adapter = new TitleMapAdapter(context, results, flag);
                        listView.setAdapter(adapter);

                    } else {
                        showToast(obj.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                hideProgressDialog();

            }
        });
    }

    /**
     * Ignores every string event it receives.
     */
    @Override
    public void onEventMainThread(String event) {

    }
}
