/*
 * Shows a list of image URLs full screen, one ImageView per page, starting at the position extra.
 * Tapping any image closes the screen.
 */
package com.callatra.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.ArrayList;

/**
 * Full-screen images: the URLs of the extra "list", starting at the extra "position". A tap closes it.
 */
public class ViewPagerActivity extends BaseActivity {

	private ArrayList<String> urls;

	@Override
	public void setupLayout() {
		// Hides the action bar before the layout is set, so the images have the whole screen.
		actionBar.hide();
		setContentView(R.layout.activity_view_pager);
	}

	@Override
	public void bindListeners() {
	}

	@Override
	public void initViews() {
		urls = getIntent().getStringArrayListExtra("list");
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself, so a page matches its view by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page builds a new ImageView and loads its URL through the shared
				// ImageLoader. destroyItem removes the view again, so the pager only keeps the
				// views it currently holds.
				ImageView image = new ImageView(ViewPagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls.get(position), image);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
