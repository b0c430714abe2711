/*
 * Option row for a topic already voted on. It shows the option text, its share of the topic's
 * total votes as a percentage and as a bar sized against the screen width, and a flag on the
 * option the user picked. The header passes the topic in and sets the bar color.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicDetail.TopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.VoteOption;
import com.example.psygarden.utils.DateUtils;
import com.zhongyizonghe.R;

/**
 * 已经投票的话题-选项
 * @ClassName: CircleTopicVoteItemViewVoted 
 *
 */
public class CircleTopicVoteItemViewVoted extends RelativeLayout implements BindableView{
	private TextView optionView;
	private TextView selectFlagView;
	private TextView percentView;
	private View percentBarView;
	private TopicDetail topic;
	
	public CircleTopicVoteItemViewVoted(Context context,TopicDetail topic) {
		super(context);
		this.topic=topic;
		inflate(context, R.layout.view_circle_topic_vote_item_voted, this);
		optionView=(TextView) findViewById(R.id.tv_vote_item_option);
		selectFlagView=(TextView) findViewById(R.id.tv_vote_item_option_select_flag);
		percentView=(TextView) findViewById(R.id.tv_vote_item_option_percent);
		percentBarView=findViewById(R.id.view_vote_percent_flag);
	}
	
	@Override
	public void bindData(Object data) {
		if(data instanceof VoteOption){
			VoteOption option=(VoteOption) data;
			optionView.setText(option.getContent());
			
			int totalPerson=topic.getTotalVoteNumber();
			int votePerson=Integer.parseInt(option.getSelectedNum());
			
			// With 3 of 12 votes this is 25.0, shown through DateUtils.formatPercent with a
			// trailing percent sign.
			float percent=votePerson*100.f/totalPerson;
			percentView.setText(DateUtils.formatPercent(percent)+"%");
			
			RelativeLayout.LayoutParams params=(LayoutParams) percentBarView.getLayoutParams();
			// The bar is that share of the full display width, not of the row: at 25 percent on a
			// 1080-pixel screen it is 270 pixels.
			params.width=(int) (getResources().getDisplayMetrics().widthPixels*percent/100);
			percentBarView.setLayoutParams(params);
			
			// Matching by id or by content shows the flag when either one agrees with the recorded
			// pick.
			if(option.getId().equals(topic.getMyPraisedOption().getVoteTopicOptionId()) || option.getContent().equals(topic.getMyPraisedOption().getContent())){
				selectFlagView.setVisibility(VISIBLE);
			}else{
				selectFlagView.setVisibility(GONE);
			}
			
		}
	}
	
	public void setBarColor(int color){
		percentBarView.setBackgroundColor(color);
	}

}
