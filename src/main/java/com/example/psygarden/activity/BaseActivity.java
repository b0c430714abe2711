/*
 * Gives the app's screens a common base. On creation it hides the support action bar and keeps the
 * activity as `context`. It offers helpers for the shared title bar and for toasts, and in
 * onResume/onPause it updates a static foreground flag and reports lifecycle events to the Umeng
 * analytics and JPush SDKs. Subclasses implement initViews, initListeners and initData, and call
 * them after setContentView.
 */
package com.example.psygarden.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.callatra.ProjectApp;
import com.callatra.activity.LoginActivity;
import com.callatra.prefs.SpUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhongyizonghe.R;

public abstract class BaseActivity extends SherlockFragmentActivity {
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().hide();
		this.context = this;
	}
	
	/**
	 * Reads the stored "user_id", which defaults to "" when absent. An empty value opens
	 * LoginActivity and returns false, so callers should abandon their action on false. Any
	 * non-empty value returns true.
	 */
	public boolean checkLogin() {
		String user_id = SpUtils.getString("user_id", this,
				"");
		if (user_id.equals("")) {

			Intent home = new Intent(context, LoginActivity.class);
			this.startActivity(home);
			return false;
		}else{
			return true;
		}
	}

	public void setTitleText(int resId) {
		setTitleText(getString(resId));
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Needs the current layout to include the shared title views; otherwise findViewById returns
	 * null and setText throws. It also wires the left button to finish(), so a subclass that
	 * overrides finish (as CircleEditActivity does) runs its override from that button.
	 */
	public void setTitleText(String title) {
		TextView center_tv = (TextView) findViewById(R.id.include_title_center);
		center_tv.setText(title);

		findViewById(R.id.include_btn_left).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 设置带图片的标题
	 * 
	 * @param title
	 *            标题
	 * @param icon
	 *            标题后的图片
	 */
	public void setTitleWithIcon(String title, int icon) {
		((ImageView) findViewById(R.id.include_title_center_iv))
				.setImageResource(icon);
		((ImageView) findViewById(R.id.include_title_center_iv))
				.setVisibility(View.VISIBLE);
		setTitleText(title);
	}

	public void showToastText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public void showToastRes(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	protected abstract void initViews();

	protected abstract void initListeners();

	protected abstract void initData();

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and is cleared in onPause. The leaving activity's onPause runs before
		// the next one's onResume, so the flag ends true while moving between screens.
		ProjectApp.isInForeground = true;
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ProjectApp.isInForeground = false;
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}
}
