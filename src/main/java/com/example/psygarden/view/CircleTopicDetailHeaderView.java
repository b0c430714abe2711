/*
 * Renders the header of a topic detail screen from a TopicDetail: title, author avatar and
 * nickname, school, time, content, a column of images and, for vote topics, one row per option,
 * plus view and reply counts, category and label. bindData may run again on the same topic, so it
 * clears the image and vote containers before refilling them. Tapping an unvoted option sends a
 * vote with this view as callback; onResponse passes the result to handleResult, which on success
 * marks the topic voted and rebinds so the rows switch to the voted layout with percentages. A tap
 * anywhere else on the header opens a menu dialog for edit, copy, delete, report or reply.
 */
package com.example.psygarden.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleEditActivity;
import com.example.psygarden.activity.CircleReplyActivity;
import com.example.psygarden.bean.CircleTopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.Image;
import com.example.psygarden.bean.CircleTopicDetail.TopicDetail;
import com.example.psygarden.bean.CircleTopicDetail.TopicDetail.MyPraisedOption;
import com.example.psygarden.bean.CircleTopicDetail.VoteOption;
import com.example.psygarden.bean.ResponseBase;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.DateUtils;
import com.example.psygarden.utils.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.activity.UserCommentInfoActivity;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 话题详情-头部视图
 * @ClassName: CircleTopicDetailHeaderView 
 *
 */
public class CircleTopicDetailHeaderView extends RelativeLayout implements View.OnClickListener,ResponseCallback,BindableView{
	/**
	 * Used as the fragment tag when the menu dialog is shown.
	 */
	public static final String TAG = CircleTopicDetailHeaderView.class.getSimpleName();

	private TextView titleView;
	private ImageView avatarView;
	private TextView nicknameView;
	private TextView schoolView;
	private TextView timeView;
	private TextView contentView;
	private RelativeLayout voteLayout;
	private TextView voteTotalView;
	private LinearLayout imageContainer;
	private LinearLayout voteContainer;

	/**
	 * inner flag
	 */
	private TextView viewCountView;
	private TextView replyCountView;
	private TextView cateView;
	private TextView labelView;
	private TextView reportView;
	
	/**
	 * Fetched from the system service on the first copy and reused after that.
	 */
	private ClipboardManager clipboard;
	
	/**
	 * The topic last bound. The click handlers and handleResult all read this field, so they act
	 * on whatever bindData set most recently.
	 */
	private TopicDetail topic;
	
	/**
	 * The option whose vote request is on its way, or null when none is.
	 */
	private VoteOption votingOption;
	
	
	@Override
	public void onResponse(Object response, String tag) {
		// Responses arrive as raw strings; the tag tells handleResult which request they answer.
		handleResult((String) response, tag);
	}

	public CircleTopicDetailHeaderView(Context context) {
		super(context);
		inflate(context, R.layout.view_circle_topic_detail_header, this);
		titleView=(TextView) findViewById(R.id.tv_circle_topic_detail_header_title);
		avatarView=(ImageView) findViewById(R.id.iv_circle_topic_detail_avatar);
		nicknameView=(TextView) findViewById(R.id.tv_circle_topic_detail_nickname);
		schoolView=(TextView) findViewById(R.id.tv_circle_topic_detail_header_school);
		timeView=(TextView) findViewById(R.id.tv_circle_topic_detail_header_time);
		contentView=(TextView) findViewById(R.id.tv_circle_topic_detail_header_content);
		voteLayout=(RelativeLayout) findViewById(R.id.rl_circle_topic_detail_vote);
		voteTotalView=(TextView) findViewById(R.id.tv_circle_topic_detail_vote_total);
		imageContainer=(LinearLayout) findViewById(R.id.ll_circle_topic_detail_image_container);
		voteContainer=(LinearLayout) findViewById(R.id.ll_circle_topic_detail_vote_container);
		viewCountView=(TextView) findViewById(R.id.tv_circle_topic_detail_head_view_number);
		replyCountView=(TextView) findViewById(R.id.tv_circle_topic_detail_head_reply_number);
		cateView=(TextView) findViewById(R.id.tv_circle_topic_detail_head_cate);
		labelView=(TextView) findViewById(R.id.tv_circle_topic_detail_head_label);
		reportView=(TextView) findViewById(R.id.tv_circle_topic_detail_head_report);
		
		// Clicks on the header itself land in this class's onClick, which opens the menu dialog.
		setOnClickListener(this);
	}
	
	@Override
	public void bindData(Object data) {
		// Accepts either the response wrapper or a bare TopicDetail. Any other type leaves the
		// previous topic in place, and with no topic bound yet the method returns before touching
		// a view.
		if(data instanceof CircleTopicDetail){
			topic=((CircleTopicDetail) data).getData();
		}
		
		if(data instanceof TopicDetail){
			topic=((TopicDetail) data);
		}
		
		if(topic==null){
			return;
		}
		
		titleView.setText(topic.getTitle());
		
		ImageLoader.getInstance().displayImage(topic.getHeadImg(), avatarView);
		
		avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转至该用户的信息界面
				Intent intent=new Intent(getContext(), UserCommentInfoActivity.class);
				intent.putExtra("user_id", topic.getUserId());
				intent.putExtra("nickname", topic.getNickname());
				getContext().startActivity(intent);
			}
		});
		
		nicknameView.setText(topic.getNickname());
		nicknameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转至该用户的信息界面
				Intent intent=new Intent(getContext(), UserCommentInfoActivity.class);
				intent.putExtra("user_id", topic.getUserId());
				intent.putExtra("nickname", topic.getNickname());
				getContext().startActivity(intent);
			}
		});
		
		
		schoolView.setText(getResources().getString(R.string.school_label, topic.getSchoolName()));
		// getAddTime must hold a numeric string, because Long.parseLong throws on anything else.
		timeView.setText(DateUtils.formatTime(Long.parseLong(topic.getAddTime())));
		contentView.setText(topic.getContent());
		//清除已有的图片，避免重复绑定时重复添加
		imageContainer.removeAllViews();
		List<Image> images=topic.getImg();
		if(images!=null && images.size()>0){
			// One params object is shared by every image, giving each the same
			// content_item_padding margin on all four sides.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = getResources().getDimensionPixelSize(R.dimen.content_item_padding);
			params.setMargins(margin, margin, margin, margin);
			for (Image image : images) { //遍历图片地址数据
				ImageView imageView=new ImageView(getContext());//为每个图片地址新建ImageView对象
				// CENTER shows the image at its own size, centered, without scaling it.
				imageView.setScaleType(ScaleType.CENTER);
				imageContainer.addView(imageView, params);
				
				// The placeholder stands in while loading, for an empty URL and on failure; loaded
				// images are cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.imgplacehodel_image)	 
					.showImageForEmptyUri(R.drawable.imgplacehodel_image)
					.showImageOnFail(R.drawable.imgplacehodel_image)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
				ImageLoader.getInstance().displayImage(image.getUrl(), imageView, options);
				
			}
		}
		
		// A vote topic rebuilds every option row. Which row class is used depends on isVoted, so
		// rebinding after setVoted swaps the whole list.
		if(topic.isVoteTopic()){
			//清除投票选项容器中的所有视图
			voteContainer.removeAllViews();
			voteLayout.setVisibility(VISIBLE);
			voteTotalView.setText(getResources().getString(R.string.vote_label, topic.getVoteNum()));
			
			//投票
			for (int i=0;i<topic.getOption().size();i++) {
				final VoteOption option=topic.getOption().get(i);
				// Every option row gets the fixed circle_vote_item_height, whichever layout it
				// uses.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.circle_vote_item_height));
				BindableView voteItemView=null;
				// Voted rows take their bar color from voteColors by position, so option 0 gets
				// color_vote_item_0 and option 3 gets color_vote_item_3.
				if(topic.isVoted()){
					voteItemView=new CircleTopicVoteItemViewVoted(getContext(), topic);
					((CircleTopicVoteItemViewVoted)voteItemView).setBarColor(getResources().getColor(voteColors[i]));
				}else{
					voteItemView=new CircleTopicVoteItemView(getContext());
					((View) voteItemView).setOnClickListener(new View.OnClickListener() {
						
						// The count is raised locally before the request returns, so the voted
						// rows redrawn on success already include this vote; a failed vote takes
						// it back. Taps while a vote is on its way are ignored. getSelectedNum must
						// be a numeric string.
						@Override
						public void onClick(View v) {
							if(votingOption!=null){
								return;
							}
							votingOption=option;
							//本地先给该选项加一票
							option.setSelectedNum(String.valueOf((Integer.parseInt(option.getSelectedNum()))+1));
							
							// Records the tapped option as the user's own pick, so the voted rows
							// built after success show the select flag on it.
							MyPraisedOption myPraised=topic.new MyPraisedOption(option.getId(), option.getContent());
							topic.setMyPraisedOption(myPraised);
							
							// The response or error comes back to this view with the vote URL as
							// tag, which handleResult and onErrorResponse match on.
							RequestManager.getInstance(getContext()).addRequest(
									CircleRequests.voteTopic(Constants.token,
											Constants.userId, topic.getId(), option.getId(), CircleTopicDetailHeaderView.this));
						}
					});
				}
				// Both row types take the VoteOption; the voted row also reads the topic passed to
				// its constructor for totals and the user's pick.
				voteItemView.bindData(option);
				voteContainer.addView((View) voteItemView, params);
				
			}
			
		}else{
			// A topic without a vote hides the whole vote section.
			voteLayout.setVisibility(GONE);
		}
		
		//内部标志更新
		viewCountView.setText(topic.getPageView());
		replyCountView.setText(topic.getReplyNum());
		cateView.setText(topic.getCateName());
		labelView.setText(topic.getLabelName());
		// Set on every bind; the listener reads the topic field when clicked.
		reportView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportTopic();
			}
		});
	}
	
	
	
	/**
	 * Dispatches on the tag, which is compared with the full URL from ApiConfig.buildUrl; a
	 * response with any other tag is ignored.
	 */
	public void handleResult(String result, String tag) {
		// A delete response shows the success toast and finishes the host, so the context must be
		// an Activity here.
		if(TextUtils.equals(tag, ApiConfig.buildUrl(ApiPath.CIRCLE_DELETE_TOPIC))){
			Toast.makeText(getContext(), R.string.delete_topic_success, Toast.LENGTH_LONG).show();
			//删除主题成功后，关闭当前界面
			((Activity) getContext()).finish();
		}else if(TextUtils.equals(tag, ApiConfig.buildUrl(ApiPath.CIRCLE_TOPIC_VOTE))){
			// A vote the server refuses is a failed vote.
			if(JsonUtils.fromJson(result, ResponseBase.class).isError()){
				// Passing a null error reuses the failure path, which takes back the vote counted
				// on the tap and clears votingOption.
				onErrorResponse(null, tag);
				return;
			}
			// Clearing the pending option lets later taps through again.
			votingOption=null;
			Toast.makeText(getContext(), R.string.vote_success, Toast.LENGTH_LONG).show();
			// setVoted must come before the rebind, so bindData builds voted rows; their counts
			// already include the local +1 from the tap.
			topic.setVoted();
			bindData(topic);
		}
	}

	
	/**
	 * Every failed request shows the vote-failure message, including a failed delete. A failed vote
	 * takes back the vote counted on the tap.
	 */
	@Override
	public void onErrorResponse(VolleyError error, String tag) {
		// Undoes only while a vote is pending and only for the vote URL. For example, a count
		// raised from 5 to 6 on the tap drops back to 5.
		if(votingOption!=null && TextUtils.equals(tag, ApiConfig.buildUrl(ApiPath.CIRCLE_TOPIC_VOTE))){
			votingOption.setSelectedNum(String.valueOf(Integer.parseInt(votingOption.getSelectedNum())-1));
			votingOption=null;
		}
		Toast.makeText(getContext(), R.string.vote_failure, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * Requires the context to be a FragmentActivity so the dialog can use its support fragment
	 * manager. Does nothing before a topic is bound.
	 */
	@Override
	public void onClick(View v) {//当点击主题详情界面头部视图时，显示dialog
		if(topic==null){
			return;
		}
		final CircleEditDialog dialog=new CircleEditDialog();
		
		Bundle args=new Bundle();
		// The dialog receives the post flag and the poster's user id as arguments.
		args.putString("flag", "tiezi");
		args.putString("user_id", topic.getUserId());//传此帖的用户id
		dialog.setArguments(args);
		
		dialog.setOnMenuClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
				
				// The switch runs on the id of the menu row that was tapped; ids not listed only
				// close the dialog.
				switch (v.getId()) {
				case R.id.rl_edit_layout:
					//编辑帖子状态码为3
					Intent editIntent=new Intent(getContext(), CircleEditActivity.class);
					editIntent.putExtra("flag", "tiezi");
					editIntent.putExtra("label", topic.getLabelName());
					editIntent.putExtra("topic_id", topic.getId());
					editIntent.putExtra("bbs_cate_id", topic.getBbsCateId());
					editIntent.putExtra("title", topic.getTitle());
					editIntent.putExtra("content", topic.getContent());
					((Activity) getContext()).startActivityForResult(editIntent, 3);
					break;
				case R.id.rl_copy_layout:
					if(clipboard==null){
						clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);  
					}
					clipboard.setText(topic.getContent());
					Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_LONG).show();
					break;
				case R.id.rl_delete_layout:
					deleteTopic();
					break;
				case R.id.rl_report_layout:
					reportTopic();
					break;
				case R.id.rl_reply_layout:
					//评论状体码为3
					Intent replyIntent=new Intent(getContext(), CircleReplyActivity.class);
					replyIntent.putExtra("bbs_cate_id", topic.getBbsCateId());
					replyIntent.putExtra("topic_id", topic.getId());
					replyIntent.putExtra("topic_label_id", topic.getTopicLabelId());
					replyIntent.putExtra("nickname", topic.getNickname());
					((Activity) getContext()).startActivityForResult(replyIntent, 3);
					break;
				}
			}
		});
		// The cast needs a FragmentActivity, because the dialog is shown through the support
		// fragment manager.
		dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), TAG);
	}
	
	/**
	 * Ten colors, one per option position, read only when the voted rows are built.
	 */
	private int[] voteColors={R.color.color_vote_item_0,R.color.color_vote_item_1,R.color.color_vote_item_2,R.color.color_vote_item_3,R.color.color_vote_item_4,R.color.color_vote_item_5,R.color.color_vote_item_6,R.color.color_vote_item_7,R.color.color_vote_item_8,R.color.color_vote_item_9};
	
	/**
	 * 删除主题
	 */
	private void deleteTopic() {
		// Builds a two-button confirm dialog. Only the positive button sends the delete request,
		// and its response is handled in handleResult.
		final ConfirmDialog dialog=new ConfirmDialog(getContext(), ConfirmDialog.TYPE_TWO_BUTTON);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_delete_topic);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				// This view is passed as callback, so success finishes the Activity and failure
				// shows the failure toast.
				RequestManager.getInstance(getContext()).addRequest(
						CircleRequests.deleteTopic(Constants.token,
								Constants.userId, topic.getId(), CircleTopicDetailHeaderView.this));
			}
		});
		dialog.show();
	}
	
	/**
	 * Reached both from the report view and from the menu; it shows the same non-cancelable
	 * two-button dialog as deleteTopic.
	 */
	private void reportTopic() {
		final ConfirmDialog dialog=new ConfirmDialog(getContext(), ConfirmDialog.TYPE_TWO_BUTTON);
		dialog.setCancelable(false);
		dialog.setMessage(R.string.confirm_report_topic);
		dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming a report only closes the dialog. No request is sent from here.
				dialog.dismissDialog();
			}
		});
		dialog.show();
	}

}
