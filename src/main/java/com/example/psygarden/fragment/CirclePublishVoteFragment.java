/*
 * Builds and sends a vote post for one category. It shares the topic screen's flow: the label list
 * loads on view creation, a label is chosen in a bottom dialog, and a title and body are entered.
 * The user can add option rows one at a time. submitVote checks the inputs and joins the option
 * texts into one string. The vote is sent through the same publish request with type "1", so
 * success is recognised by the CIRCLE_PUBLISH_TOPIC URL tag.
 */
package com.example.psygarden.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.bean.CircleLabelList;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.CircleVoteItemView;
import com.example.psygarden.view.LabelPickerView;
import com.callatra.widget.LoadingDialog;
import com.zhongyizonghe.R;

/**
 * 发布投票页面
 * 
 */
public class CirclePublishVoteFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback {
	public static final String TAG = CirclePublishVoteFragment.class
			.getSimpleName();

	/** 数据加载对话框 */
	public LoadingDialog loadingDialog;

	/** 一级分类id */
	private String categoryId;
	/** 分类控件 */
	private TextView classifyText;
	/** 所选标签 */
	private CircleLabelList.CircleLabel selectedLabel;
	/** 标签列表 */
	private CircleLabelList labelList;
	/** 选择器对话框 */
	private Dialog pickerDialog;
	/** 标签选择控件 */
	private LabelPickerView labelPicker;
	/** 标题输入框 **/
	private EditText titleInput;
	/** 正文输入框 */
	private EditText contentInput;
	/** 投票框选项容器 */
	private LinearLayout itemsContainer;

	/** 布局视图 */
	private View rootView;

	@Override
	public void onResponse(Object response, String tag) {
		handleResponse((String) response, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new LoadingDialog(getActivity());

		// After recreation the id comes from the saved state. On first creation the arguments must
		// carry "bbs_cate_id".
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getString("bbs_cate_id");
		} else {
			categoryId = getArguments().getString("bbs_cate_id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("bbs_cate_id", categoryId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle_publish_vote,
				container, false);

		initViews();
		loadData();
		initListeners();

		return rootView;
	}

	@Override
	protected void initViews() {
		classifyText = (TextView) rootView.findViewById(R.id.tv_classify);
		titleInput = (EditText) rootView.findViewById(R.id.et_vote_title);
		contentInput = (EditText) rootView.findViewById(R.id.et_vote_content);
		itemsContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_vote_items);

		// All click listeners are set here, so initListeners is left empty.
		rootView.findViewById(R.id.tv_add_vote_item).setOnClickListener(this);
		rootView.findViewById(R.id.iv_arraw_classify).setOnClickListener(this);
		classifyText.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		RequestManager.getInstance(getActivity()).addRequest(
				CircleRequests.getClassifyList(categoryId, this));
	}

	@Override
	protected void initListeners() {

	}

	/**
	 * 处理网络请求回调
	 */
	public void handleResponse(String response, String url) {
		// The tag is the request URL. Tags other than the two built URLs are ignored after the
		// dismiss.
		loadingDialog.dismiss();
		if (TextUtils.equals(url,
				ApiConfig.buildUrl(ApiPath.CIRCLE_CLASSIFY_LIST))) {
			labelList = JsonUtils.fromJson(response, CircleLabelList.class);
		} else if (TextUtils.equals(url,
				ApiConfig.buildUrl(ApiPath.CIRCLE_PUBLISH_TOPIC))) {
			showToast(R.string.topic_publish_success);

			// A screen the user already left has nothing to close.
			if (getActivity() != null) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, String tag) {
		loadingDialog.dismiss();
	}

	/**
	 * 展示标签选择对话框
	 */
	public void showLabelPicker() {
		// Before the label list arrives, or when it is empty, no dialog opens.
		if (null == labelList || null == labelList.getLabels()
				|| labelList.getLabels().size() == 0) {
			return;
		}

		// Built once from the first label list and reused afterwards.
		if (null == labelPicker) {
			labelPicker = new LabelPickerView(getActivity());
			labelPicker.setLabels(labelList.getLabels());
		}

		pickerDialog = new Dialog(getActivity(), R.style.LabelPickerDialog);
		// Detached from the previous dialog first, because a view can have only one parent.
		if (null != labelPicker.getParent()) {
			((ViewGroup) labelPicker.getParent()).removeAllViews();
		}
		pickerDialog.setContentView(labelPicker);
		Window window = pickerDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
		pickerDialog.show();

		Button confirmBtn = (Button) labelPicker
				.findViewById(R.id.view_wheeltime_sure_btn);
		confirmBtn.setOnClickListener(this);
		Button cancleBtn = (Button) labelPicker
				.findViewById(R.id.view_wheeltime_cancel_btn);
		cancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_classify:
		case R.id.iv_arraw_classify:
			showLabelPicker();
			break;
		case R.id.tv_add_vote_item:
			addVoteItem();
			break;
		case R.id.view_wheeltime_cancel_btn:
			pickerDialog.dismiss();
			break;
		case R.id.view_wheeltime_sure_btn:
			// Stores the label that submitVote requires.
			selectedLabel = labelPicker.getSelectedLabel();
			classifyText.setText(selectedLabel.getName());
			pickerDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加投票选项
	 */
	private void addVoteItem() {
		// New rows are inserted two positions before the end, so the last two children stay last.
		// The hint number equals the number of rows in front of the new one. Example: 4 children
		// gives a hint of 2 and insertion at position 2.
		int index = itemsContainer.getChildCount();
		CircleVoteItemView voteView = new CircleVoteItemView(getActivity());
		voteView.setHint(getResources().getString(R.string.vote_item_hint,
				index - 2));
		itemsContainer.addView(voteView, index - 2);
		// Once the container holds 13 children, the add button and bottom divider are hidden, so
		// no further rows can be added.
		if (itemsContainer.getChildCount() >= 13) {
			itemsContainer.findViewById(R.id.tv_add_vote_item).setVisibility(
					View.GONE);
			itemsContainer.findViewById(R.id.view_divider_vote_item_bottom)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交发表的投票
	 */
	public void submitVote() {
		// Checked in order: label chosen, trimmed title not empty and at most 50 characters,
		// trimmed body not empty and at most 10000. The first failure shows a toast and sends
		// nothing.
		if (null == selectedLabel) {
			showToast(R.string.select_label_tip);
			return;
		}

		String title = titleInput.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast(R.string.enter_title_hint);
			return;
		}
		
		if(title.length()>50){
			showToast("标题不能超过50字");
			return;
		}

		String desc = contentInput.getText().toString().trim();
		if (TextUtils.isEmpty(desc)) {
			showToast(R.string.enter_content_hint);
			return;
		}

		if (desc.length() > 10000) {
			showToast("正文内容最多10000字");
			return;
		}

		// Each option text is followed by a comma, so options "A" and "B" give "A,B,". Children
		// that are not option rows are skipped, and any empty option stops the submit with a
		// toast.
		String items = "";
		int count = itemsContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = itemsContainer.getChildAt(i);
			if (view instanceof CircleVoteItemView) {
				CircleVoteItemView voteItem = (CircleVoteItemView) view;
				if (!TextUtils.isEmpty(voteItem.getContent())) {
					items += (voteItem.getContent() + ",");
				} else {
					showToast(R.string.enter_all_vote_item);
					return;
				}
			}
		}

		loadingDialog.show();
		// Sent with type "1", no image list and the joined option string.
		RequestManager.getInstance(getActivity()).addRequest(
				CircleRequests.publishTopic(categoryId, selectedLabel.getId(),
						"1", Constants.userId, title, desc, null, items, this));
	}

}
