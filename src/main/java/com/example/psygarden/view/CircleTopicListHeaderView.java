package com.example.psygarden.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.bean.CircleTopicList;
import com.example.psygarden.bean.CircleTopicList.TopicItem;
import com.example.psygarden.bean.CircleTopicList.TopicListHead;
import com.example.psygarden.bean.CircleTopicList.TopicListHead.TopicListHeadLabel;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.BroadcastHelper;
import com.example.psygarden.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 圈子话题列表-头部视图
 * @ClassName: CircleTopicListHeaderView 
 *
 */
public class CircleTopicListHeaderView extends RelativeLayout implements ResponseCallback,TagGroupLayout.TagSelectListener,BindableView{
	/**
	 * The list last bound.
	 */
	private CircleTopicList topicList;
	/**
	 * The labels the tags were set from, so onTagSelected maps a tag position to its label.
	 */
	private List<TopicListHeadLabel> tagLabels;
	private ImageView coverView;
	private TextView nameView;
	private TextView countView;
	private TextView descView;
	private ImageView collectIcon;
	private TagGroupLayout tagGroup;
	private LinearLayout stickContainer;
	
	@Override
	public void onResponse(Object response, String tag) {
		handleResult((String) response, tag);
	}

	/**
	 * Adds a top margin to the header item and bottom padding to the whole view, both using the
	 * content padding size.
	 */
	public CircleTopicListHeaderView(final Context context) {
		super(context);
		inflate(context, R.layout.view_circle_topic_list_header, this);
		View headerItem=findViewById(R.id.view_circle_header_item);
		LayoutParams layoutParams=(LayoutParams) headerItem.getLayoutParams();
		layoutParams.topMargin=getResources().getDimensionPixelSize(R.dimen.content_item_padding);
		headerItem.setLayoutParams(layoutParams);
		setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.content_item_padding));
		coverView=(ImageView) findViewById(R.id.iv_item_child_cover);
		nameView=(TextView) findViewById(R.id.tv_circle_item_name);
		countView=(TextView) findViewById(R.id.tv_circle_item_num);
		descView=(TextView) findViewById(R.id.tv_circle_item_des);
		collectIcon=(ImageView) findViewById(R.id.iv_collect_flag);
		tagGroup=(TagGroupLayout) findViewById(R.id.view_topic_list_header_tag_group);
		stickContainer=(LinearLayout) findViewById(R.id.ll_stick_container);
	}
	
	@Override
	public void bindData(Object data) {
		// Anything other than a CircleTopicList only triggers a relayout, and the current content
		// stays as it is.
		if(!(data instanceof CircleTopicList)){
			requestLayout();
			return;
		}
		// Stick items are cleared first so a rebind does not duplicate them.
		stickContainer.removeAllViews();
		topicList=((CircleTopicList) data);
		final TopicListHead head=topicList.getData().getTop();
		
		if(head!=null){
			ImageLoader.getInstance().displayImage(head.getCover(), coverView);
			nameView.setText(head.getName());
			// The count is hidden only when the server sends exactly "0".
			if(TextUtils.equals("0", head.getTodayTopicNum())){
				countView.setVisibility(GONE);
			}else{
				countView.setVisibility(VISIBLE);
				countView.setText(getResources().getString(R.string.today_update_number_label, head.getTodayTopicNum()));
			}
			descView.setText(head.getDescription());
			collectIcon.setImageResource(head.isCollect()?R.drawable.ic_circle_collect:R.drawable.ic_circle_no_collect);
			// Sends collect or cancel depending on the current flag. The flag and the icon are then
			// switched without waiting for the response.
			collectIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(head.isCollect()){
						RequestManager.getInstance(getContext()).addRequest(
								CircleRequests.cancelCollectCategory(Constants.token, Constants.userId, head.getBbsCateId(), CircleTopicListHeaderView.this));
					}else{
						RequestManager.getInstance(getContext()).addRequest(
								CircleRequests.collectCategory(Constants.token, Constants.userId, head.getBbsCateId(), CircleTopicListHeaderView.this));
					}
					head.setCollect(!head.isCollect());
					collectIcon.setImageResource(head.isCollect()?R.drawable.ic_circle_collect:R.drawable.ic_circle_no_collect);
				}
			});
			
			List<TopicListHeadLabel> labels=head.getLabels();
			// Tags are set only once. Later binds do not replace them. An "all" label with a null
			// id is inserted at index 0 of the labels they are set from, so positions in
			// onTagSelected count it.
			if(!tagGroup.hasTags()){
				labels.add(0, head.new TopicListHeadLabel(null, getResources().getString(R.string.all_label), true));
				tagLabels=labels;
				tagGroup.setTags(labels);
				tagGroup.setTagSelectListener(this);
			}
		}
		
		// getStick must be non-null. An empty list hides the container.
		List<TopicItem> sticks=topicList.getData().getStick();
		if(sticks.size()>0){
			stickContainer.setVisibility(VISIBLE);
			for (int i=0;i<sticks.size();i++) {
				final TopicItem item=sticks.get(i);
				View stickItem=inflate(getContext(), R.layout.list_item_circle_topic_header_stick, null);
				TextView titleView=(TextView) stickItem.findViewById(R.id.tv_stick_item_title);
				titleView.setText(item.getTitle());
				
				stickItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getContext(), CircleTopicDetailActivity.class);
						intent.putExtra("topic_id", item.getId());
						intent.putExtra("bbs_cate_id", item.getBbsCateId());
						getContext().startActivity(intent);
						// The view count is raised locally after opening the detail. getPageView
						// must be a numeric string.
						item.setPageView((String.valueOf(Integer.parseInt(item.getPageView())+1)));
					}
				});
				stickContainer.addView(stickItem);
			}
		}else{
			stickContainer.setVisibility(GONE);
		}
		
		requestLayout();
	}
	

	/**
	 * The position indexes the labels the tags were set from, including the leading "all" entry.
	 * The target list Activity is started with CLEAR_TOP; being singleTop in the manifest, an
	 * existing list gets the label through onNewIntent.
	 */
	@Override
	public void onTagSelected(int position) {
		Intent intent=new Intent(getContext(), CircleTopicListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("topic_label_id", tagLabels.get(position).getId());
		getContext().startActivity(intent);
	}
	
	/**
	 * Only collect and cancel-collect responses are acted on. Both send the circle refresh
	 * broadcast.
	 */
	public void handleResult(String result, String tag) {
		//收藏和取消收藏成功后，发送广播
		if(TextUtils.equals(ApiConfig.buildUrl(ApiPath.CIRCLE_CANCEL_COLLECT_CATE), tag) || TextUtils.equals(ApiConfig.buildUrl(ApiPath.CIRCLE_COLLECT_CATE), tag)){
			BroadcastHelper.getInstance(getContext()).sendBroadcast("com.example.psygarden.ACTION_REFRESH_CIRCLE");
		}
	}

	
	/**
	 * Failures of collect requests are silently ignored.
	 */
	@Override
	public void onErrorResponse(VolleyError error, String tag) {
	}
	
	/**
	 * Until a tag is selected, every layout posts a delayed selection of the first tag. Once one
	 * is selected, nothing is posted.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(tagGroup.hasSelection()){
			return;
		}
		
		//重新选择第一个标签
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				tagGroup.selectTag(0);
			}
		}, 100);

	}

}
