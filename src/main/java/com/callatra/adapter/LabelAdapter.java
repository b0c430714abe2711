/*
 * Shows LableBean labels as text tags that read "title count". A bean whose is_click is "1" is
 * drawn with white text on lable_yellow_bg; any other value gives gray text on lable_white_bg.
 * setLabels swaps the list without redrawing, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.LableBean;
import com.zhongyizonghe.R;

import java.util.List;

public class LabelAdapter extends BaseAdapter {
		private Context context;
		private List<LableBean> labels;

		public LabelAdapter(Context context, List<LableBean> labels) {
			this.context = context;
			this.labels = labels;
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Only replaces the reference; rows refresh after notifyDataSetChanged.
		 */
		public void setLabels(List<LableBean> list){
			  this.labels=list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LabelViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_lable_view, null);
				viewHolder = new LabelViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (LabelViewHolder) convertView.getTag();
			}
			LableBean bean=labels.get(position);
			// Example: title "Herbs" and count 12 give "Herbs 12".
			viewHolder.labelView.setText(bean.getTitle()+" "+bean.getCount()+"");
			// getIs_click must not be null. Both branches set the colour and background, so a
			// recycled label never keeps another label's style.
			if(bean.getIs_click().equals("1")){
				viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.labelView.setBackgroundResource(R.drawable.lable_yellow_bg);
			}else{
				viewHolder.labelView.setTextColor(context.getResources().getColor(R.color.gray_font));
				viewHolder.labelView.setBackgroundResource(R.drawable.lable_white_bg);
			}

			return convertView;
		}

		private class LabelViewHolder {
			private TextView labelView;

			public LabelViewHolder(View convertView) {
				labelView = (TextView) convertView
						.findViewById(R.id.tv_lable);
			}
		}
	}
