/*
 * Lists search results, each row showing a question's number and title with the keyword marked in
 * red, followed by its options. For each bound row, getView queries the option records by question
 * id from the question bank session and rebuilds the option views. It then wraps the first
 * matching case form of the keyword in a font tag and renders the string through Html.fromHtml.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.zhongyizonghe.R;

import java.util.List;

public class SearchQuestionAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionInfoBean> questions;
	private String keyword;
	
	public SearchQuestionAdapter(Context context, List<QuestionInfoBean> questions, String keyword) {
		super();
		this.context = context;
		this.questions = questions;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_search_question, null);
			viewHolder=new SearchViewHolder();
			viewHolder.titleView=(TextView) convertView.findViewById(R.id.tv_search_title);
			viewHolder.optionsLayout=(LinearLayout) convertView.findViewById(R.id.llay_search_option);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(SearchViewHolder) convertView.getTag();
		}
		QuestionInfoBean questionInfoBean=questions.get(position);
		//查出选项
		List<QuestionOptionBean> optionBeans=ProjectApp.getDaoSessionTiKu(context).getQuestionOptionBeanDao().queryBuilder().where(QuestionOptionBeanDao.Properties.Question_id.eq(questions.get(position).getQuestion_id())).list();
		// A recycled row still holds the previous question's options, so they are removed before
		// the new ones are inflated and added.
		viewHolder.optionsLayout.removeAllViews();
		for (int i = 0; i < optionBeans.size(); i++) {
			View optionItemView=LayoutInflater.from(context).inflate(R.layout.item_search_child, null);
			TextView optionView=(TextView) optionItemView.findViewById(R.id.tv_option);
			optionView.setText(optionBeans.get(i).getKey()+"."+optionBeans.get(i).getValue());
			viewHolder.optionsLayout.addView(optionItemView);
		}
		String content=questionInfoBean.getTitle();
		// The keyword is tried as typed, then upper-cased, then lower-cased, and only the first
		// form found is replaced, wherever it occurs. For the keyword "ab" and a title holding
		// "AB", the second test hits and every "AB" is wrapped in a red font tag.
		if(questionInfoBean.getTitle().contains(keyword)){
			content=questionInfoBean.getTitle().replace(keyword, "<font  color='red'>"+keyword+"</font>");
		}else if(questionInfoBean.getTitle().contains(keyword.toUpperCase())){
			content=questionInfoBean.getTitle().replace(keyword.toUpperCase(), "<font  color='red'>"+keyword.toUpperCase()+"</font>");
		}else if(questionInfoBean.getTitle().contains(keyword.toLowerCase())){
			content=questionInfoBean.getTitle().replace(keyword.toLowerCase(), "<font  color='red'>"+keyword.toLowerCase()+"</font>");
		}
		// The label joins s_num and number with a dot. The first test checks only the number part,
		// but the replace runs over the whole label, so a matching s_num is marked too.
		String number=questionInfoBean.getS_num()+"."+questionInfoBean.getNumber();
		if(questionInfoBean.getNumber().contains(keyword)){
			number=number.replace(keyword, "<font  color='red'>"+keyword+"</font>");
		}else if(number.contains(keyword.toUpperCase())){
			number=number.replace(keyword.toUpperCase(), "<font  color='red'>"+keyword.toUpperCase()+"</font>");
		}else if(number.contains(keyword.toLowerCase())){
			number=number.replace(keyword.toLowerCase(), "<font  color='red'>"+keyword.toLowerCase()+"</font>");
		}
		// The question title also passes through Html.fromHtml, so any markup it contains is
		// rendered rather than shown as text.
		viewHolder.titleView.setText(Html.fromHtml(number+" . "+content));
		return convertView;
	}
	private class SearchViewHolder{
		private TextView titleView;
		private LinearLayout optionsLayout;
	}
}
