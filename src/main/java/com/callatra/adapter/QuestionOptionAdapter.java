/*
 * Lists a question's options, each as its key and value text beside an icon, with the text colour
 * and icon chosen by the option's type code. The adapter keeps the given list itself rather than a
 * copy. setOptions swaps in a new list and asks the view to redraw.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.bean.QuestionOptionBean;
import com.zhongyizonghe.R;

import java.util.List;

public class QuestionOptionAdapter extends BaseAdapter {
	private List<QuestionOptionBean> options;
	private Context context;
	/**
	 * Holds only the type of the row most recently bound. getView overwrites it before reading it,
	 * so no state carries between rows.
	 */
	private String type;

	/**
	 * The list must be non-null, because getCount calls size on it directly.
	 */
	public QuestionOptionAdapter(Context context,
			List<QuestionOptionBean> options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged, so the attached list view rebinds every
	 * visible row.
	 */
	public void setOptions(List<QuestionOptionBean> options) {
		this.options = options;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_questionoptions_listview, null);
			viewHolder = new OptionViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (OptionViewHolder) convertView.getTag();
		}

		// A null value shows the key alone, not the text of whichever row last used this view.
		if (options.get(position).getValue() != null) {
			viewHolder.contentView.setText(options.get(position).getKey() + "."
					+ options.get(position).getValue());
		} else {
			viewHolder.contentView.setText(options.get(position).getKey() + ".");
		}

		type = options.get(position).getType();

		// Type codes: null or "0" give gray text with the icon_options_select_no image, "1" gray
		// with select_yes, "2" green with select_ok, "3" red with select_error, and "4" red with
		// select_ok_lack. Any other code sets neither colour nor icon.
		if (type != null && !type.equals("0")) {
			if (type.equals("1")) {
				viewHolder.contentView.setTextColor(context.getResources()
						.getColor(R.color.gray_font));
				viewHolder.imageView
						.setImageResource(R.drawable.icon_options_select_yes);
			} else if (type.equals("2")) {
				viewHolder.contentView.setTextColor(context.getResources()
						.getColor(R.color.green));
				viewHolder.imageView
						.setImageResource(R.drawable.icon_options_select_ok);
			} else if (type.equals("3")) {
				viewHolder.contentView.setTextColor(context.getResources()
						.getColor(R.color.app_theme_red));
				viewHolder.imageView
						.setImageResource(R.drawable.icon_options_select_error);
			}else if (type.equals("4")) {
				viewHolder.contentView.setTextColor(context.getResources()
						.getColor(R.color.app_theme_red));
				viewHolder.imageView
						.setImageResource(R.drawable.icon_options_select_ok_lack);
			}
		} else {
			viewHolder.contentView.setTextColor(context.getResources()
					.getColor(R.color.gray_font));
			viewHolder.imageView
					.setImageResource(R.drawable.icon_options_select_no);
		}



		return convertView;
	}

	/**
	 * Caches the icon and text views once per inflated row, so recycled rows skip findViewById.
	 */
	private class OptionViewHolder {
		private ImageView imageView;
		private TextView contentView;

		public OptionViewHolder(View view) {
			imageView = (ImageView) view
					.findViewById(R.id.QuestionOptions_item_img_select);
			contentView = (TextView) view
					.findViewById(R.id.QuestionOptions_item_tv_content);
		}
	}

}
