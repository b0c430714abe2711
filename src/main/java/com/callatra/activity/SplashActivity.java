package com.callatra.activity;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.callatra.api.ApiUrls;
import com.callatra.api.HttpHelper;
import com.pelrimex.common.activities.FlashBaseActivity;
import com.zhongyizonghe.R;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The launcher. The splash shows for FlashFeature's display time while the home data (the ad)
 * is fetched, then hands on to the home screen, with the ad page on top when there is one.
 */
public class SplashActivity extends FlashBaseActivity {
	private String adImageUrl;
	private String adWebUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	/** Runs on FlashFeature's thread; the request answers on the main thread. */
	@Override
	public void initialize() {
		// The request is started from the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HttpHelper.post(SplashActivity.this, ApiUrls.HOME_START, new AjaxParams(), new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String body) {
						try {
							JSONObject json = new JSONObject(body);
							JSONObject data = json.optJSONObject("data");
							// The ad is set only for code "200" with a data object. Otherwise both
							// URLs stay null and no ad page opens.
							if (json.optString("code").equals("200") && data != null) {
								adImageUrl = data.optString("img_url");
								adWebUrl = data.optString("web_url");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This runs after a parse error too, so the splash goes on whenever the
						// request answers.
						SplashActivity.super.initialize();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed request still moves on to the home screen, just without an ad.
						SplashActivity.super.initialize();
					}
				});
			}
		});
	}

	@Override
	public Class<?> getNextActivity() {
		return HomePageActivity.class;
	}

	/** FlashFeature starts the next activity and then finishes the splash: the ad goes on top. */
	@Override
	public void finish() {
		// An empty or missing image URL means no ad. web_url may still be empty when an image is
		// given.
		if (!TextUtils.isEmpty(adImageUrl)) {
			Intent intent = new Intent(this, ADActivity.class);
			intent.putExtra("img_url", adImageUrl);
			intent.putExtra("web_url", adWebUrl);
			startActivity(intent);
		}
		super.finish();
	}
}
