/*
 * Hosts two publishing forms, a plain topic and a vote, as fragments in one container, switched
 * from a dropdown opened by tapping the title. switchFragment hides the other form, adds the
 * requested one on first use (with bbs_cate_id as an argument) or shows it, records it in
 * currentFragment and recolours the tabs. The publish button forwards to submitTopic or submitVote
 * on whichever form is current. After recreation the forms are looked up by tag, so the existing
 * instances are reused.
 */
package com.example.psygarden.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.fragment.BaseFragment;
import com.example.psygarden.fragment.CirclePublishTopicFragment;
import com.example.psygarden.fragment.CirclePublishVoteFragment;
import com.zhongyizonghe.R;

/**
 * 发表页面
 *
 */
public class CirclePublishActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView topicTab;// 普通帖子选项卡
	private TextView voteTab;// 投票选项卡

	private CirclePublishTopicFragment topicFragment;//普通帖子发表Fragment
	private CirclePublishVoteFragment voteFragment;//投票发表Fragment

	private RelativeLayout fragmentSwitcher;//Fragment切换导航布局

	private String bbsCateId;//当前讨论区ID

	/**
	 * Compared by reference with the two form fields in onClick to choose the submit method. It is
	 * set by every switchFragment call.
	 */
	private BaseFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ActionSheetStyleiOS7);
		setContentView(R.layout.activity_circle_publish);
		
		if (savedInstanceState == null) {
			bbsCateId = getIntent().getStringExtra("bbs_cate_id");
		} else {
			bbsCateId = savedInstanceState.getString("bbs_cate_id");
			// The fragment manager has restored both forms; they are reused, not added again.
			topicFragment = (CirclePublishTopicFragment) getSupportFragmentManager()
					.findFragmentByTag(CirclePublishTopicFragment.TAG);
			voteFragment = (CirclePublishVoteFragment) getSupportFragmentManager()
					.findFragmentByTag(CirclePublishVoteFragment.TAG);
		}
		initViews();
		initData();
		initListeners();
		// Always starts on the topic form, including after recreation, even if the vote form was
		// showing before.
		switchFragment(CirclePublishTopicFragment.TAG);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bbs_cate_id", bbsCateId);
	}

	@Override
	protected void initViews() {
		TextView tv_publish = (TextView) this
				.findViewById(R.id.include_btn_right_tv);
		tv_publish.setText(R.string.publish_label);
		tv_publish.setOnClickListener(this);
		
		// Tapping the title area toggles the dropdown, as handled in onClick.
		findViewById(R.id.include_title_layout).setOnClickListener(this);
		
		fragmentSwitcher = (RelativeLayout) this.findViewById(R.id.rl_change_fragment_layout);
		// The dropdown layout is itself clickable, so tapping it collapses it.
		fragmentSwitcher.setOnClickListener(this);
		
		topicTab = (TextView) this.findViewById(R.id.tv_publish_topic);
		voteTab = (TextView) this.findViewById(R.id.tv_publish_vote);
		
		topicTab.setOnClickListener(this);
		voteTab.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publish_topic:// 普通贴
			switchFragment(CirclePublishTopicFragment.TAG);
			break;
			
		case R.id.tv_publish_vote:// 投票
			switchFragment(CirclePublishVoteFragment.TAG);
			break;
			
		case R.id.rl_change_fragment_layout://收起下拉框
			fragmentSwitcher.setVisibility(View.GONE);
			break;
			
		case R.id.include_title_layout://点击标题展开或收起下拉框
			if (fragmentSwitcher.getVisibility() == View.GONE) {
				fragmentSwitcher.setVisibility(View.VISIBLE);
			} else {
				fragmentSwitcher.setVisibility(View.GONE);
			}
			break;
		case R.id.include_btn_right_tv:// 发表按钮
			if (currentFragment == topicFragment) {
				topicFragment.submitTopic();//提交普通帖子
			} else if (currentFragment == voteFragment) {
				voteFragment.submitVote();//提交投票帖子
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first collapses an open dropdown; only a press while it is hidden leaves the
		// screen.
		if (fragmentSwitcher.getVisibility() == View.VISIBLE) {
			fragmentSwitcher.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private void switchFragment(String tag) {
		// The dropdown is collapsed on every switch, including the first call from onCreate.
		fragmentSwitcher.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (TextUtils.equals(tag, CirclePublishTopicFragment.TAG)) {//普通帖子
			// setTitleWithIcon also re-attaches the left-button finish listener through
			// setTitleText.
			setTitleWithIcon(getString(R.string.publish_topic_title), R.drawable.bg_title_open_arrow);
			// The null check is needed because the vote form may not have been created yet.
			if (voteFragment != null) {
				transaction.hide(voteFragment);
			}
			// Created lazily and added under its TAG, which is what onCreate uses to find it after
			// recreation.
			if (topicFragment == null) {
				topicFragment = new CirclePublishTopicFragment();
				Bundle args = new Bundle();
				args.putString("bbs_cate_id", bbsCateId);
				topicFragment.setArguments(args);
				transaction.add(R.id.fl_fragment_container, topicFragment, CirclePublishTopicFragment.TAG);
			} else {
				transaction.show(topicFragment);
			}
			currentFragment = topicFragment;
			topicTab.setTextColor(getResources().getColor(R.color.color_title_bg));
			voteTab.setTextColor(getResources().getColor(R.color.color_black));
		} else if (TextUtils.equals(tag, CirclePublishVoteFragment.TAG)) {//投票
			setTitleWithIcon(getString(R.string.publish_vote_title), R.drawable.bg_title_open_arrow);
			if (topicFragment != null) {
				transaction.hide(topicFragment);
			}
			if (voteFragment == null) {
				voteFragment = new CirclePublishVoteFragment();
				Bundle args = new Bundle();
				args.putString("bbs_cate_id", bbsCateId);
				voteFragment.setArguments(args);
				transaction.add(R.id.fl_fragment_container, voteFragment, CirclePublishVoteFragment.TAG);
			} else {
				transaction.show(voteFragment);
			}
			currentFragment = voteFragment;
			topicTab.setTextColor(getResources().getColor(R.color.color_black));
			voteTab.setTextColor(getResources().getColor(R.color.color_title_bg));
		}
		// commit schedules the transaction, while the fields above are updated at once. This means
		// the publish button routes correctly right after a switch.
		transaction.commit();
	}

}
