/*
 * Feeds single-line title rows from one of four lists chosen by mode: 1 schools, 2 targetSchools,
 * 3 nowMajorItems, 4 targetMajorItems. Only the list handed to the constructor is set, so the mode
 * given with it must select that list. Counting, item lookup and row binding all branch on the
 * same value.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.MessNowmajorItemsBean;
import com.callatra.bean.MessSchoolBean;
import com.callatra.bean.MessTargetScoolBean;
import com.callatra.bean.MessTargetmajorItemsBean;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 功能：注册界面学校、专业选择适配器
 * 
 */
public class SchoolSelectAdapter extends BaseAdapter {

	private Context context;
	private List<MessSchoolBean> schools;
	/**
	 * These three lists are public so other code can reach them, while schools stays private.
	 */
	public List<MessTargetScoolBean> targetSchools;
	public List<MessNowmajorItemsBean> nowMajorItems;
	public List<MessTargetmajorItemsBean> targetMajorItems;
	
	public int mode = 1;
	
	/**
	 * The overloads differ only in parameter order, because the four list types all erase to List
	 * and could not be told apart otherwise.
	 */
	public SchoolSelectAdapter(int mode,Context context,List<MessNowmajorItemsBean> nowMajorItems){
		this.context=context;
		this.mode=mode;
		this.nowMajorItems=nowMajorItems;
	}
	
	public SchoolSelectAdapter(Context context,int mode,List<MessTargetScoolBean> targetSchools){
		this.context=context;
		this.mode=mode;
		this.targetSchools=targetSchools;
	}
	
	public SchoolSelectAdapter(Context context,List<MessSchoolBean> schools,int mode){
		this.context=context;
		this.schools=schools;
		this.mode=mode;
	}
	
	public SchoolSelectAdapter(List<MessTargetmajorItemsBean> targetMajorItems,Context context,int mode){
		this.context=context;
		this.mode=mode;
		this.targetMajorItems=targetMajorItems;
	}

	@Override
	public int getCount() {
		if(mode==1){
			return schools.size();
		}else if(mode==2){
			return targetSchools.size();
		}else if(mode==3){
			return nowMajorItems.size();
		}else if(mode==4){
			return targetMajorItems.size();
		}else{
			// With a mode outside 1 to 4 the list shows no rows and getItem returns null.
			return 0;
		}
	}
	
	@Override
	public Object getItem(int position) {
		if(mode==1){
			return schools.get(position);
		}else if(mode==2){
			return targetSchools.get(position);
		}else if(mode==3){
			return nowMajorItems.get(position);
		}else if(mode==4){
			return targetMajorItems.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This holder is replaced by the tagged one when the row is recycled, so the TextView is
		// looked up once per inflated row.
		SchoolViewHolder viewHolder=new SchoolViewHolder();
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_register_select, null);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_register_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(SchoolViewHolder) convertView.getTag();
		}
		
		// Each case shows the title of the entry at this position in the list the mode selects.
		switch (mode) {
		case 1:
			viewHolder.titleView.setText(schools.get(position).getTitle().toString());
			break;
		case 2:
			viewHolder.titleView.setText(targetSchools.get(position).getTitle().toString());
			break;
		case 3:
			viewHolder.titleView.setText(nowMajorItems.get(position).getTitle().toString());
			break;
		case 4:
			viewHolder.titleView.setText(targetMajorItems.get(position).getTitle().toString());
			break;
		default:
			break;
		}
		return convertView;
	}
	
	private class SchoolViewHolder{
		private TextView titleView;
	}
}
