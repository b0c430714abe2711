/*
 * Feeds an android Gallery with a looping series of image pairs. Each map gives a "bg_img" URL for
 * the background ImageView and a "bf_img" URL for the foreground one, both loaded through
 * Universal Image Loader. getCount reports Integer.MAX_VALUE, so scrolling never reaches an end,
 * and getView folds each position back into the list with a modulo.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.HashMap;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	Context context;
	List<HashMap<String, String>> items;

	public GalleryAdapter(Context context,
			  List<HashMap<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// Never the real size, so positions are mapped back with a modulo in getView; an empty
		// list has no positions at all.
		return items.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position, boxed, and not the map, since positions far exceed the list
		// size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GalleryViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_homepage_gallay, null);
			viewHolder.foregroundView = (ImageView) convertView
					.findViewById(R.id.iv_gallay_item);
			viewHolder.backgroundView = (ImageView) convertView
					.findViewById(R.id.iv_gallay_item_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GalleryViewHolder) convertView.getTag();
		}

		// The images have no placeholder on loading, empty URI or failure, and are cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// Shifted by one: with 3 items, position 0 shows item 1 and position 2 shows item 0.
		ImageLoader.getInstance().displayImage(
				items.get((position + 1) % items.size()).get("bg_img"),
				viewHolder.backgroundView, options);
		ImageLoader.getInstance().displayImage(
				items.get((position + 1) % items.size()).get("bf_img"),
				viewHolder.foregroundView, options);

		// Each cell fills the Gallery's width and height.
		convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		return convertView;
	}

	public final class GalleryViewHolder {
		ImageView foregroundView;
		ImageView backgroundView;
	}

}
