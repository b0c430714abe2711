/*
 * Feeds a PinnedSectionListView with Bean rows of two view types. Type 1 beans render as section
 * headings, which the list pins. Other beans render as item rows with text fields, a five-star
 * strip, a remote image and an action button. Tapping the button puts the bean's disUrl into a
 * Bundle and sends it through clickHandler, which starts an ACTION_VIEW activity for that URL on
 * the adapter's context. setBeans turns a null list into an empty one, so getCount and getBean
 * always have a list to read; updateBeans swaps the list and redraws.
 */
package com.callatra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.bean.Bean;
import com.callatra.util.ScreenUtil;
import com.callatra.widget.PinnedSectionListView;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BeanListAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private ArrayList<Bean> beans;

	/**
	 * Holds the position of the last item row bound in getView; heading rows leave it unchanged.
	 */
	public int lastBoundPosition;

	public ArrayList<Bean> getBeans() {
		return beans;
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	public void setBeans(ArrayList<Bean> beans) {
		if (beans != null) {
			this.beans = beans;
		} else {
			this.beans = new ArrayList<Bean>();
		}
	}

	private Context context;
	/**
	 * A Handler built with no arguments runs on the Looper of the thread that creates the adapter,
	 * so the click's startActivity happens there. It expects msg.obj to be a Bundle holding a
	 * "url" string; the "title" entry is not read here.
	 */
	Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = (Bundle) msg.obj;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(bundle.getString("url"));
			intent.setData(content_url);
			context.startActivity(intent);
		}
	};
	/**
	 * setBeans runs before context is stored, so a null list is already replaced when the adapter
	 * is first asked for its count.
	 */
	public BeanListAdapter(Context context, ArrayList<Bean> beans) {
		setBeans(beans);
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	public Bean getBean(int position) {
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return getBeans().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	/**
	 * Created once per inflated row and kept as its tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class BeanViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView subtitleView;
		public TextView detailView;
		public TextView priceView;
		public TextView headingView;
		public RatingBar ratingBar;
		public TextView actionButton;
		public TextView statusView;
		RelativeLayout itemLayout;
		View dividerLine;
		LinearLayout starsLayout;
		View gapView;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeanViewHolder viewHolder;
		// Only a fresh row inflates findlistx; a recycled row reuses its tagged holder, so every
		// branch below must set each view it changes.
		if (convertView == null) {
			viewHolder = new BeanViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.findlistx, null);
			viewHolder.dividerLine = convertView.findViewById(R.id.view1);
			viewHolder.gapView = convertView.findViewById(R.id.ve);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.findImag);
			viewHolder.subtitleView = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.detailView = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.textView4);
			viewHolder.actionButton = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.textView6);
			viewHolder.headingView = (TextView) convertView
					.findViewById(R.id.findTv);
			viewHolder.starsLayout = (LinearLayout) convertView
					.findViewById(R.id.findll);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.findr1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BeanViewHolder) convertView.getTag();
		}

		// Rows are recycled, so a view whose gapView was hidden for position 0 shows it again further
		// down.
		if (position == 0) {
			// 第一个不显示间隔符
			viewHolder.gapView.setVisibility(View.GONE);
		} else {
			viewHolder.gapView.setVisibility(View.VISIBLE);
		}
		// 取出类实例
		final Bean bean = getBean(position);
		// 如果是组
		if (bean.type == 1) {
			// Heading rows hide the item layout and divider line and show only the heading text.
			viewHolder.headingView.setText(bean.text);
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.dividerLine.setVisibility(View.GONE);
		} else {
			// 是子项目时
			viewHolder.headingView.setVisibility(View.GONE);
			// Item rows show the layout again, because a recycled view may last have been a
			// heading.
			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			// This overrides the position check above, so the gap shows only on heading rows after
			// position 0.
			viewHolder.gapView.setVisibility(View.GONE);
			viewHolder.titleView.setText(bean.name);
			viewHolder.subtitleView.setText(bean.downloads);
			viewHolder.detailView.setText(bean.size);
			viewHolder.priceView.setText(bean.description);

			// Stars are added again on every bind, so the old ones are cleared first; otherwise a
			// recycled row would gain five more each time.
			viewHolder.starsLayout.removeAllViews();
			// The rating string must parse as a float; a non-numeric value throws
			// NumberFormatException.
			float f = Float.parseFloat(bean.ratingBar);
			// Ratings above 1 fill stars. Exactly 1 or less falls to the last branch.
			if (f - 1 > 0) {
				// Example "4.5": y is 4.0. Stars 0 to 3 get raterstartrue, and star 4 equals y, so
				// it gets raterstaruntrue. Example "3.2": y is 2.7. Stars 0 to 2 are true, and
				// star 3 is not equal to 2.7, so it gets raterstaruntruetwo. "4.0" also counts as
				// decimal, so y is 3.5 and only four stars are true.
				if (isDecimal(bean.ratingBar)) {
					float y = (float) (f - 0.5);
					for (int i = 0; i < 5; i++) {
						ImageView im = new ImageView(context);
						// Each star is a square one twenty-fifth of the screen width, for example
						// 43 px on a 1080 px wide screen.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil
								.getScreenWidth(context) / 25,
								ScreenUtil.getScreenWidth(context) / 25);
						im.setLayoutParams(params);
						if (y > i) {
							im.setBackgroundResource(R.drawable.raterstartrue);
						} else {
							if (i == y) {
								im.setBackgroundResource(R.drawable.raterstaruntrue);
							} else {
								im.setBackgroundResource(R.drawable.raterstaruntruetwo);
							}
						}
						viewHolder.starsLayout.addView(im);
					}

				} else {
					// Example "4": stars 0 to 3 satisfy 4 > i and get raterstartrue; star 4 gets
					// raterstaruntruetwo.
					for (int i = 0; i < 5; i++) {
						ImageView im = new ImageView(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil
								.getScreenWidth(context) / 25,
								ScreenUtil.getScreenWidth(context) / 25);
						im.setLayoutParams(params);
						if (f > i) {
							im.setBackgroundResource(R.drawable.raterstartrue);
						} else {
							im.setBackgroundResource(R.drawable.raterstaruntruetwo);
						}
						viewHolder.starsLayout.addView(im);
					}
				}

			} else {
				for (int i = 0; i < 5; i++) {
					ImageView im = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil
							.getScreenWidth(context) / 25,
							ScreenUtil.getScreenWidth(context) / 25);
					im.setLayoutParams(params);
					// For ratings of 1 or less, the first star gets raterstaruntrue and the other
					// four get raterstaruntruetwo.
					if (i == 0) {
						im.setBackgroundResource(R.drawable.raterstaruntrue);
					} else {
						im.setBackgroundResource(R.drawable.raterstaruntruetwo);
					}
					viewHolder.starsLayout.addView(im);
				}
			}
			lastBoundPosition = position;

			// The listener is set again on every bind and captures this row's final bean, so a
			// recycled button sends the current bean's URL.
			viewHolder.actionButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("url", bean.disUrl);
							bundle.putString("title", bean.name);
							msg.obj = bundle;
							clickHandler.sendMessage(msg);

						}
					});

			// The images have no placeholder on loading, empty URI or failure, and are cached in
			// memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(null)
					.showImageForEmptyUri(null)
					.showImageOnFail(null).cacheInMemory(true)
					.cacheOnDisc(true).build();

			ImageLoader.getInstance().displayImage(bean.imageurl,
					viewHolder.imageView, options);
			// isOpen must not be null. A closed item disables the button and shows status; the open
			// branch hides statusView, so the closed branch shows it again after reuse.
			if (bean.isOpen.equals("1")) {
				viewHolder.statusView.setVisibility(View.GONE);
				viewHolder.actionButton.setEnabled(true);
				viewHolder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.stroke));
			} else {
				viewHolder.actionButton.setEnabled(false);
				viewHolder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.stroke1));
				viewHolder.statusView.setText(bean.status);
				viewHolder.statusView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * 判断一个字符串是否为小数
	 * 
	 * @return true为小数，false不是小数
	 */
	public static boolean isDecimal(String strNum) {
		// Matches digits, a dot and optional digits. "4." and "4.5" match; "4" and ".5" do not.
		// The pattern is compiled on each call.
		Pattern pattern = Pattern.compile("\\d+\\.\\d*");
		return pattern.matcher(strNum).matches();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only view type 1, the headings, is pinned.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns bean.type as it is, so every bean's type must be 0 or 1 to stay
		// within this count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getBean(position).type;
	}

	/**
	 * Replaces the list, with null becoming empty, and makes the attached list view rebind its
	 * rows.
	 */
	public void updateBeans(ArrayList<Bean> beans) {
		setBeans(beans);
		notifyDataSetChanged();
	}
}
