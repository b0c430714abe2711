/*
 * Hosts the app's main screen: a bottom tab bar whose four tabs swap four fragments kept in one
 * container, plus startup work for update checks, push registration and an optional web page
 * passed in the launch intent. When a user id is stored, onCreate and onResume each post message 1
 * to the handler, which runs checkLoginElsewhere. That method compares the server's secret with
 * the stored one and opens an exit dialog on mismatch. Tab clicks update the static currentTab,
 * the tab highlight and the visible fragment. String events refresh a new-comment marker, and
 * activity results go to the shared social service.
 */
package com.callatra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.api.HttpHelper;
import com.callatra.utils.EncryptUtil;
import com.callatra.fragment.FindFragment;
import com.callatra.fragment.PersonalCenterFragment;
import com.callatra.fragment.QuestionDatabaseFragment;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.ConfirmDialog;
import com.example.psygarden.fragment.CircleFragment;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.a_2;
import com.umeng.socialize.sso.f;
import com.umeng.update.UmengUpdateAgent;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity 
{
	private ImageView ivCommentNew;
	
	
	/**
	 * Message 1 is the only handled case, so each post of 1 starts one remote login check on the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					checkLoginElsewhere();
					break;
				default:
					break;
			}
		}
	};



	private static final String TAG_QUESTION_DATABASE = "sQuestionDatabaseFragment";
	private static final String TAG_QUESTION_FIND = "sQuestionFindFragment";
	private static final String TAG_PERSONAL_CENTER = "sPersonalCenterFragment";
	private static final String TAG_CIRCLE = "sCircleFragment";
	// 设置UMeng分享的的UmengEvent
	public static UMSocialService umSocialService = a_2.a("com.zhongyizonghe");

	/**
	 * Static, so its value survives this activity and can be read elsewhere; only the tab click
	 * listener changes it here.
	 */
	public static int currentTab = 0;//0:题库 1:发现 2:我 3:圈子
	private RelativeLayout rlQuestionDatabase,rlCircle,rlPersonalCenter;
	private TextView tvQuestionDatabase,tvCircle,tvPersonalCenter,tvCircleTopics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(context);

		//极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// An empty stored user id means no one is logged in, so push binding and the login check
		// are skipped.
		if(!SpUtils.getString("user_id", context, "").equals("")){
			LoginHelper.bindUser(context, EncryptUtil.encrypt("zhongyizonghe" + SpUtils.getString("user_id", context, "")));
			// onResume also posts message 1 after onCreate, so a fresh launch runs the login check
			// twice.
			handler.sendEmptyMessage(1);
		}

		// The flag is reset on the activity's own intent, so later reads of this intent see false
		// and the page is not opened again from it.
		if(getIntent().getBooleanExtra("isshow",false)){
			getIntent().putExtra("isshow",false);
			//在此跳转至webviewActivity
			String title= getIntent().getStringExtra("title");
			// A missing or empty title falls back to a fixed default, while the url is forwarded
			// as is, even if absent.
			if(title ==null|| "".equals(title)) {
				title = "学习中心";
			}
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url",getIntent().getStringExtra("url"));
			intent.putExtra("title",title);
			startActivity(intent);
		}
		setSwipeBackEnable(false);
		ProgressDialogHelper.hide();
	}


	/**
	 * Posts the stored user id and reacts only to a response whose code is the string 200. Network
	 * errors are ignored, and malformed JSON is only logged.
	 */
	private void checkLoginElsewhere() {
		Map<String, String> params = new HashMap<>();
		params.put("miyao", "YOUR_API_KEY");
		params.put("user_id",SpUtils.readString("user_id", context));
		HttpHelper.post(context, "http://service.example:8050/index.php/user/index/getToken", params, new Response.Listener() {
			@Override
			public void onResponse(Object response, String url) {
				try {
					JSONObject jsonObject = new JSONObject((String) response);
					if (jsonObject.optString("code").equals("200")) {
						JSONObject data = jsonObject.optJSONObject("data");
						// The stored secret defaults to an empty string, so a device with no saved
						// secret counts as a mismatch whenever the server returns a non-empty one.
						if(!data.optString("secret").equals(SpUtils.getString("secret", context, ""))){//不一致，以当前登录为准 其他推出登录
							Intent intent = new Intent(context, ExitLoginDialogActivity.class);
							intent.putExtra("message","您的账号已在其他设备登录");
							// NEW_TASK is set on the intent before the dialog activity is started
							// from this response callback.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, String url) {

			}
		});

	}

	// 设置Activity布局
	@Override
	public void setupLayout()
	{
		this.setContentView(R.layout.activity_homepage);

	}

	// 设置各控件监听器
	@Override
	public void bindListeners()
	{
		// The fields used here are assigned in initViews, so initViews must run before this
		// method.
		tvQuestionDatabase.setOnClickListener(tabClickListener);
		tvCircle.setOnClickListener(tabClickListener);
		tvPersonalCenter.setOnClickListener(tabClickListener);
		rlQuestionDatabase.setOnClickListener(tabClickListener);
		rlCircle.setOnClickListener(tabClickListener);
		rlPersonalCenter.setOnClickListener(tabClickListener);
		findViewById(R.id.rl_circle_topics).setOnClickListener(tabClickListener);

	}

	// 初始化控件
	@Override
	public void initViews()
	{
		// These lookups need the content view from setupLayout to be set already. If the
		// preference is false, the marker's visibility is left as the layout sets it.
		ivCommentNew = (ImageView) findViewById(R.id.iv_comment_me_new);
		if (SpUtils.getBoolean("question_comment_new", false, context)) {
			ivCommentNew.setVisibility(View.VISIBLE);
		}
		rlQuestionDatabase = (RelativeLayout)findViewById(R.id.rl_question_database);
		rlCircle = (RelativeLayout)findViewById(R.id.rl_circle);
		rlPersonalCenter = (RelativeLayout)findViewById(R.id.rl_personal_center);

		tvQuestionDatabase = (TextView)findViewById(R.id.tv_question_database);
		tvCircle = (TextView)findViewById(R.id.tv_circle);
		tvPersonalCenter = (TextView)findViewById(R.id.tv_personal_center);
		tvCircleTopics = (TextView)findViewById(R.id.tv_circle_topics);

		//首先选中第一页，装载题库页面
		setTabSelected(true, false, false);
		showFragment(TAG_QUESTION_DATABASE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so a login made on another device is noticed
		// when the user comes back.
		if(!SpUtils.getString("user_id", context, "").equals("")) {
			handler.sendEmptyMessage(1);
		}
	}

	// 切换按钮状态
	private void setTabSelected(boolean questionSelected,boolean circleSelected,boolean personalCenterSelected)
	{
		tvQuestionDatabase.setSelected(questionSelected);
		tvCircle.setSelected(circleSelected);
		tvPersonalCenter.setSelected(personalCenterSelected);
		// The topics tab has no flag of its own; it is highlighted only when the other three are
		// all false, as with setTabSelected(false, false, false).
		tvCircleTopics.setSelected(!questionSelected && !circleSelected && !personalCenterSelected);
	}

	//切换Fragment
	@SuppressLint("NewApi")
	public void showFragment(String tag)// 用于传递fargment
	{
		// Each tag maps to one fragment that is created once and then only hidden or shown, so a
		// tab keeps its state across switches.
		FragmentManager fmanager = getSupportFragmentManager();
		FragmentTransaction ft = fmanager.beginTransaction();

		Fragment fragment = fmanager.findFragmentByTag(tag);
		Fragment fragmentQuestionDatabase= fmanager.findFragmentByTag(TAG_QUESTION_DATABASE);
		Fragment fragmentQuestionFind= fmanager.findFragmentByTag(TAG_QUESTION_FIND);
		Fragment fragmentPersonalCenter= fmanager.findFragmentByTag(TAG_PERSONAL_CENTER);
		Fragment fragmentCircle= fmanager.findFragmentByTag(TAG_CIRCLE);

		// Every fragment already added is hidden first, so at most the requested one is visible
		// when the transaction commits.
		if(fragmentQuestionDatabase!=null){
			ft.hide(fragmentQuestionDatabase);
		}
		if(fragmentQuestionFind!=null){
			ft.hide(fragmentQuestionFind);
		}
		if(fragmentPersonalCenter!=null){
			ft.hide(fragmentPersonalCenter);
		}
		if(fragmentCircle!=null){
			ft.hide(fragmentCircle);
		}

		// A fragment is created and added with its tag only on the first request. For example, the
		// first tap on the personal tab finds nothing under that tag and adds a new
		// PersonalCenterFragment, while later taps reuse it.
		if(TAG_QUESTION_DATABASE.equals(tag)){
			if (fragment == null) {

				fragment = new QuestionDatabaseFragment();

				ft.add(R.id.framlayout_main, fragment, TAG_QUESTION_DATABASE);

			}
		}else if(TAG_QUESTION_FIND.equals(tag)){
			if (fragment == null) {
				//加载发现页面
				fragment = new FindFragment();

				ft.add(R.id.framlayout_main, fragment, TAG_QUESTION_FIND);

			}
		}else if(TAG_PERSONAL_CENTER.equals(tag)){
			if (fragment == null) {

				fragment = new PersonalCenterFragment();

				ft.add(R.id.framlayout_main, fragment, TAG_PERSONAL_CENTER);

			}
		}else if(TAG_CIRCLE.equals(tag) && fragment == null){
			fragment = new CircleFragment();
			ft.add(R.id.framlayout_main, fragment, TAG_CIRCLE);
		}

		// show() also covers a fragment just added in this transaction, and both the hiding and
		// the showing take effect on commit.
		ft.show(fragment);
		ft.commit();
	}

	/**
	 * Each tab has a text view and a surrounding layout, and both ids lead to the same tab number,
	 * highlight and fragment.
	 */
	View.OnClickListener  tabClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rl_question_database:{
					currentTab = 0;
					setTabSelected(true, false, false);
					showFragment(TAG_QUESTION_DATABASE);
				}
				break;
				case R.id.tv_question_database:{
					currentTab = 0;
					setTabSelected(true, false, false);
					showFragment(TAG_QUESTION_DATABASE);
				}
				break;
				// The circle ids select tab 1 and show the find fragment. The circle fragment is
				// reached only through the topics id below.
				case R.id.rl_circle:{
					currentTab = 1;
					setTabSelected(false, true, false);
					showFragment(TAG_QUESTION_FIND);
				}
				break;
				case R.id.tv_circle:{
					currentTab = 1;
					setTabSelected(false, true, false);
					showFragment(TAG_QUESTION_FIND);
				}
				break;
				case R.id.rl_personal_center:{
					currentTab = 2;
					setTabSelected(false, false, true);
					showFragment(TAG_PERSONAL_CENTER);
				}
				break;
				case R.id.tv_personal_center:{
					currentTab = 2;
					setTabSelected(false, false, true);
					showFragment(TAG_PERSONAL_CENTER);
				}
				break;
				// Tab 3 highlights only the topics text, through the all-false call to
				// setTabSelected.
				case R.id.rl_circle_topics:
					currentTab = 3;
					setTabSelected(false, false, false);
					showFragment(TAG_CIRCLE);
					break;
			}
		}
	};

    /**
     * 回退键弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            //创建退出对话框
            showExitDialog();
        }

        // True is returned for every key, not only back, so all key-down events stop here. Back
        // with a repeat count of 0 opens the exit dialog, and held-down repeats do not open more
        // dialogs.
        return true;
    }

    public void showExitDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(context,
                ConfirmDialog.TWO_BUTTON);
        // The dialog can be left only through its two buttons, since both back and an outside
        // touch are turned off.
        confirmDialog.setCancelable(false);
        confirmDialog.setTouchOutsideCancelable(false);
        confirmDialog.setMessage(context.getString(R.string.app_close));
        //设置取消按钮
        confirmDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        //设置确定按钮
        confirmDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		// Confirming closes the dialog first and then finishes every activity that
        		// ProjectApp tracks.
        		confirmDialog.close();
        		ProjectApp.getInstance().finishActivities();
            }
        });
        confirmDialog.show();
    }

	// 接收消息---集中接收
	@Override
	public void onEventMainThread(String msg)
	{
		// Other event strings are ignored. The preference is read again here, so the marker
		// follows whatever was last stored.
		if(msg.equals("question_comment_new")) {
			if (SpUtils.getBoolean("question_comment_new", false, context)) {
				ivCommentNew.setVisibility(View.VISIBLE);
			}
			else {
				// INVISIBLE hides the marker but keeps its space in the layout.
				ivCommentNew.setVisibility(View.INVISIBLE);
			}
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The lookup is by request code; when it returns an object, the request code, result code
		// and data are passed on to it, and otherwise nothing more is done.
		f ssoHandler = umSocialService.c().a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.a(requestCode, resultCode, data);
		}
	}
}
