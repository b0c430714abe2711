/*
 * Option row for a vote topic the user has not voted on yet. It shows only the option text; the
 * header that creates it sets the tap handling.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicDetail.VoteOption;
import com.zhongyizonghe.R;

/**
 * 话题投票-选项视图
 * @ClassName: CircleTopicVoteItemView 
 *
 */
public class CircleTopicVoteItemView extends RelativeLayout implements BindableView{
	private TextView optionView;
	
	public CircleTopicVoteItemView(Context context) {
		super(context);
		inflate(context, R.layout.view_circle_topic_vote_item, this);
		optionView=(TextView) findViewById(R.id.tv_vote_item_option);
	}
	
	@Override
	public void bindData(Object data) {
		// Data of any other type leaves the text unchanged.
		if(data instanceof VoteOption){
			VoteOption option=(VoteOption) data;
			optionView.setText(option.getContent());
		}
	}

}
