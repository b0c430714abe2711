/*
 * Shows a full-screen image loaded from the intent extra img_url, with the action bar hidden.
 * Tapping the image opens WebViewActivity on the web_url extra and closes this screen; tapping the
 * close icon just closes it. BaseActivity.onCreate drives the setup through setupLayout, initViews
 * and bindListeners in that order.
 */
package com.callatra.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

public class ADActivity extends BaseActivity {
    private ImageView adImage;
    private ImageView closeImage;

    /**
     * Runs first of the three hooks, so the layout exists before initViews looks up its views.
     */
    @Override
    public void setupLayout() {
        actionBar.hide();
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void bindListeners() {
        adImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    
    /**
     * BaseActivity requires this handler; string events from the bus are ignored here.
     */
    @Override
    public void onEventMainThread(String tag) {

    }

    @Override
    public void initViews() {
        adImage = (ImageView)findViewById(R.id.iv_ad_image);
        closeImage = (ImageView)findViewById(R.id.iv_ad_close);
        // With null placeholders the view stays empty while loading and when the URL is missing or
        // fails; a loaded image is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_url"),
                adImage,options);
    }
    
    /**
     * Created along with the activity object, so it already exists when bindListeners attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_ad_close:
                    finish();
                    break;
                case R.id.iv_ad_image:
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", getIntent().getStringExtra("web_url"));
                    intent.putExtra("title", getString(R.string.yijiaoyuan));
                    startActivity(intent);
                    // Closing the ad after starting the page means Back from the page does not
                    // land on the ad again.
                    finish();
                    break;
            }
        }
    };
    
}
