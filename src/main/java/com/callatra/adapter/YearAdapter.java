/*
 * Fills a grid or list with one cell per QuestionYearBean, showing its year and a count whose
 * label depends on the mode ("error", "collect" or "note"). Each cell is sized to a third of the
 * screen width in height, and setYears swaps in a new list and redraws.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.QuestionYearBean;
import com.callatra.util.ScreenUtil;
import com.zhongyizonghe.R;

import java.util.List;

public class YearAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<QuestionYearBean> years;

	private Context context;

	private String mode;

	public YearAdapter(Context context, List<QuestionYearBean> years, String mode) {
		this.inflater = LayoutInflater.from(context);
		this.years = years;
		this.context = context;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return years.size();
	}

	@Override
	public Object getItem(int position) {
		return years.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YearViewHolder yearViewHolder;
		if (convertView == null) {
			// Row views are reused through the tag, so the lookups of the two text views run once
			// for each inflated row.
			convertView = inflater.inflate(R.layout.adapter_year_fwn, null);
			yearViewHolder = new YearViewHolder();
			yearViewHolder.yearText = (TextView) convertView.findViewById(R.id.tv_year);
			yearViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_question_num);
			convertView.setTag(yearViewHolder);
		} else {
			yearViewHolder = (YearViewHolder) convertView.getTag();
		}
		yearViewHolder.yearText.setText(years.get(position).getYear());
		// For a mode other than these three, the count text is not set.
		if (mode.equals("error")) {
			yearViewHolder.countText.setText("错" + years.get(position).getTotal() + "题");
		} else if (mode.equals("collect")) {
			yearViewHolder.countText.setText("收藏" + years.get(position).getTotal() + "题");
		} else if (mode.equals("note")) {
			yearViewHolder.countText.setText(years.get(position).getTotal() + "条笔记");
		}

		// The height is a third of the screen width, e.g. 1080 px wide gives cells 360 px high, so
		// cells stay the same size whatever the layout declares.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(context) / 3);
		convertView.setLayoutParams(layoutParams);
		return convertView;
	}

	/**
	 * Replaces the list reference, then notifies so the view runs getCount and getView again over
	 * the new data.
	 */
	public void setYears(List<QuestionYearBean> years) {
		this.years = years;
		this.notifyDataSetChanged();
	}

	public class YearViewHolder {
		TextView yearText;
		TextView countText;
	}
}
