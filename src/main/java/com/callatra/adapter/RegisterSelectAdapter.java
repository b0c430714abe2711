/*
 * Supplies one text row per entry from one of four lists, chosen by mode: 1 provinces, 2 targets,
 * 3 nowMajors, 4 targetMajors. Each constructor stores a single list and leaves the others null,
 * so the mode passed with it must select that same list. getCount, getItem and getView all switch
 * on the mode, and any other mode gives zero rows.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callatra.bean.MessNowmajorBean;
import com.callatra.bean.MessProvinceBean;
import com.callatra.bean.MessTargetBean;
import com.callatra.bean.MessTargetmajorBean;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 注册界面省市、学校、专业选择适配器
 */
public class RegisterSelectAdapter extends BaseAdapter {
	private Context context;
	private List<MessProvinceBean> provinces;
	private List<MessTargetBean> targets;
	/**
	 * This list is public, unlike the other three, so code outside the adapter can reach it
	 * directly.
	 */
	public List<MessNowmajorBean> nowMajors;
	private List<MessTargetmajorBean> targetMajors;
	
	public int mode = 1;
	
	/**
	 * The four constructors are told apart by parameter order alone, since their list parameters
	 * all erase to List.
	 */
	public RegisterSelectAdapter(int mode,List<MessNowmajorBean> nowMajors,Context context){
		this.nowMajors=nowMajors;
		this.context=context;
		this.mode=mode;
	}
	
	public RegisterSelectAdapter(Context context,int mode,List<MessTargetmajorBean> targetMajors){
		this.targetMajors=targetMajors;
		this.context=context;
		this.mode=mode;
	}
	
	public RegisterSelectAdapter(Context context,List<MessProvinceBean> provinces,int mode){
		this.context=context;
		this.provinces=provinces;
		this.mode=mode;
	}
	
	public RegisterSelectAdapter(List<MessTargetBean> targets,Context context,int mode){
		this.targets=targets;
		this.context=context;
		this.mode=mode;
	}

	@Override
	public int getCount() {
		if(mode==1){
			return provinces.size();
		}else if(mode==2){
			return targets.size();
		}else if(mode==3){
			return nowMajors.size();
		}else if(mode==4){
			return targetMajors.size();
		}else{
			return 0;
		}
		
	}
	
	@Override
	public Object getItem(int position) {
		if(mode==1){
			return provinces.get(position);
		}else if(mode==2){
			return targets.get(position);
		}else if(mode==3){
			return nowMajors.get(position);
		}else if(mode==4){
			return targetMajors.get(position);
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
		
		// On a recycled row this new holder is dropped in favour of the tagged one, so the
		// TextView lookup runs only when a row is first inflated.
		RegisterViewHolder viewHolder=new RegisterViewHolder();
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_register_select, null);
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_register_select);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(RegisterViewHolder) convertView.getTag();
		}
		
		// Each case shows getTitle of the entry from the list the mode selects. A mode outside 1
		// to 4 binds nothing, but getCount returns 0 then, so no row is requested.
		switch (mode) {
		case 1:
			viewHolder.titleView.setText(provinces.get(position).getTitle().toString());
			break;
		case 2:
			viewHolder.titleView.setText(targets.get(position).getTitle().toString());
			break;
		case 3:
			viewHolder.titleView.setText(nowMajors.get(position).getTitle().toString());
			break;
		case 4:
			viewHolder.titleView.setText(targetMajors.get(position).getTitle());
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	private class  RegisterViewHolder{
		private TextView titleView;
	}
}
