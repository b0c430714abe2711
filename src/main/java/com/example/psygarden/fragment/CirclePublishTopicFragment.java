/*
 * Builds and sends a new topic post for one category. On view creation it asks the server for that
 * category's labels, then lets the user pick a label in a bottom dialog, attach images from the
 * camera or gallery, and enter a title and body. onCreate restores the category id. onCreateView
 * then runs initViews, loadData and initListeners in that order. Every server answer arrives
 * through onResponse and handleResponse, which use the request URL tag to tell the label list from
 * the publish result. Picked images fill the first three of four slots left to right, and removals
 * shift later images left so the filled slots stay together.
 */
package com.example.psygarden.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.bean.CircleLabelList;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.ApiConfig.ApiPath;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;
import com.example.psygarden.view.ActionSheet;
import com.example.psygarden.view.FlexiblePublishingView;
import com.example.psygarden.view.LabelPickerView;
import com.callatra.widget.LoadingDialog;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题页面
 *
 */
public class CirclePublishTopicFragment extends BaseFragment implements
		View.OnClickListener, ResponseCallback, ActionSheet.ActionSheetListener,
		FlexiblePublishingView.PublishingListener<PickerImage> {
	public static final String TAG = CirclePublishTopicFragment.class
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
	/** 图片选择框 */
	private FlexiblePublishingView[] imageViews = new FlexiblePublishingView[4];
	/** 标题输入框 **/
	private EditText titleInput;
	/** 正文输入框 */
	private EditText contentInput;
	/** 相机拍照图片uri */
	private Uri imageUri;

	/** 布局视图 */
	private View rootView;

	@Override
	public void onResponse(Object response, String tag) {
		handleResponse((String) response, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any request is queued, so handleResponse and onErrorResponse always have
		// a dialog to dismiss.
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

		// Uses the same key that onCreate reads back.
		outState.putString("bbs_cate_id", categoryId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_circle_publish_topic,
				container, false);

		// initListeners must run after initViews because it uses the views found there. loadData
		// needs only categoryId.
		initViews();
		loadData();
		initListeners();

		return rootView;
	}

	@Override
	protected void initViews() {
		classifyText = (TextView) rootView.findViewById(R.id.tv_classify);
		imageViews[0] = (FlexiblePublishingView) rootView
				.findViewById(R.id.fpv_image_0);
		imageViews[1] = (FlexiblePublishingView) rootView
				.findViewById(R.id.fpv_image_1);
		imageViews[2] = (FlexiblePublishingView) rootView
				.findViewById(R.id.fpv_image_2);
		imageViews[3] = (FlexiblePublishingView) rootView
				.findViewById(R.id.fpv_image_3);
		titleInput = (EditText) rootView.findViewById(R.id.et_topic_title);
		contentInput = (EditText) rootView.findViewById(R.id.et_topic_content);

		// Each slot is a square a quarter of the screen width, less 4 px shared. For a 1080 px
		// screen: (1080 - 4) / 4 = 269 px per side.
		final int side = (int) ((getResources().getDisplayMetrics().widthPixels - 4) * 1.0f / 4.0f);
		for (FlexiblePublishingView view : imageViews) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = side;
			params.height = side;
			view.setLayoutParams(params);
		}
	}

	@Override
	protected void loadData() {
		RequestManager.getInstance(getActivity()).addRequest(
				CircleRequests.getClassifyList(categoryId, this));
	}

	@Override
	protected void initListeners() {
		classifyText.setOnClickListener(this);
		rootView.findViewById(R.id.iv_arraw_classify).setOnClickListener(this);
		// The loop stops at i == 3, so only the first three slots open the picker and report
		// removals. The fourth slot gets neither.
		int i = 0;
		for (FlexiblePublishingView view : imageViews) {
			if (i == 3) {
				break;
			}
			view.setOnClickListener(this);
			view.setPublishingListener(this);
			i++;
		}
	}

	/**
	 * 处理网络请求回调
	 */
	public void handleResponse(String response, String url) {
		// Dismissed for every answer, so the spinner shown by submitTopic does not stay up.
		loadingDialog.dismiss();
		// The tag is the request URL. Any tag matching neither built URL is ignored.
		if (TextUtils.equals(url,
				ApiConfig.buildUrl(ApiPath.CIRCLE_CLASSIFY_LIST))) {
			// Until this arrives labelList is null, so showLabelPicker does nothing.
			labelList = JsonUtils.fromJson(response, CircleLabelList.class);
		} else if (TextUtils.equals(url,
				ApiConfig.buildUrl(ApiPath.CIRCLE_PUBLISH_TOPIC))) {
			showToast(R.string.topic_publish_success);

			// RESULT_OK tells the calling activity that a topic was published before this screen
			// closes; a screen the user already left has nothing to close.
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
		if (null == labelList || null == labelList.getLabels()
				|| labelList.getLabels().size() == 0) {
			return;
		}

		// The picker is built once from the first label list and reused. A later list is not
		// passed to the existing picker.
		if (null == labelPicker) {
			labelPicker = new LabelPickerView(getActivity());
			labelPicker.setLabels(labelList.getLabels());
		}

		pickerDialog = new Dialog(getActivity(), R.style.LabelPickerDialog);
		// A view can have only one parent, so the picker is detached from the previous dialog's
		// content before it is set on the new one.
		if (null != labelPicker.getParent()) {
			((ViewGroup) labelPicker.getParent()).removeAllViews();
		}
		pickerDialog.setContentView(labelPicker);
		Window window = pickerDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.color.dialog_transparent_bg);
		pickerDialog.show();

		// The confirm and cancel buttons live inside the picker layout, and their clicks are
		// handled in onClick.
		Button confirmBtn = (Button) labelPicker.findViewById(R.id.view_wheeltime_sure_btn);
		confirmBtn.setOnClickListener(this);
		Button cancleBtn = (Button) labelPicker.findViewById(R.id.view_wheeltime_cancel_btn);
		cancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_classify:
		case R.id.iv_arraw_classify:
			showLabelPicker();
			break;
		// All three image slots open the same action sheet. onActivityResult later places the
		// image in the first empty slot, whichever slot was tapped.
		case R.id.fpv_image_0:
			showPicturePicker();
			break;
		case R.id.fpv_image_1:
			showPicturePicker();
			break;
		case R.id.fpv_image_2:
			showPicturePicker();
			break;
		case R.id.view_wheeltime_cancel_btn:
			pickerDialog.dismiss();
			break;
		case R.id.view_wheeltime_sure_btn:
			// Stores the label that submitTopic requires before it will send anything.
			selectedLabel = labelPicker.getSelectedLabel();
			classifyText.setText(selectedLabel.getName());
			pickerDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActionSheetDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
		// Indexes follow the picture_picker_types array. The request codes 2 (camera) and 1
		// (gallery) are the ones onActivityResult checks.
		switch (index) {
		case 0:// 拍照
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty MediaStore row is inserted first and its uri passed as EXTRA_OUTPUT, so the
			// camera writes the photo there. The uri is kept in a field so onActivityResult can
			// read that row back.
			imageUri = getActivity()
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, 2);
			break;
		case 1:// 从相册中选取
			Intent pickIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, 1);
			break;
		}
	}

	/**
	 * 显示图片选择器
	 */
	private void showPicturePicker() {
		ActionSheet.createBuilder(getActivity(), getFragmentManager())
				.setCancelButtonTitle(R.string.cancel)
				.setOtherButtonTitles(getResources().getStringArray(R.array.picture_picker_types))
				.setCancelableOnTouchOutside(true)
				.setListener(CirclePublishTopicFragment.this).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled or failed pick leaves every slot unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		PickerImage image = null;
		if (requestCode == 1) {
			if (null != result) {
				// The gallery returns a content uri, which is queried with PickerImage's
				// projection.
				Uri originalUri = result.getData(); // 获得图片的uri
				Cursor cursor = getActivity().getContentResolver().query(
						originalUri, PickerImage.getProjection(), null, null, null);
				// The provider may answer with no cursor or no row; then nothing is picked.
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							image = PickerImage.getPickerImage(cursor);
						}
					} finally {
						cursor.close();
					}
				}
			}
		} else if (requestCode == 2) {
			// Camera result: the row inserted before launch is read back through imageUri.
			if (imageUri == null) {
				return;
			}
			Cursor cursor = MediaStore.Images.Media.query(getActivity()
					.getContentResolver(), imageUri,
					PickerImage.getProjection());
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						image = PickerImage.getPickerImage(cursor);
					}
				} finally {
					cursor.close();
				}
			}
		}

		if (null != image) {
			// Only slots 0 to 2 are tried. The slot after the filled one is shown as the next add
			// target: filling slot 0 reveals slot 1, and filling slot 2 reveals nothing. With all
			// three full the image is dropped.
			for (int i = 0; i < imageViews.length - 1; i++) {
				FlexiblePublishingView view = imageViews[i];
				if (!view.hasImage()) {
					view.setImage(image);
					if (i < 2) {
						imageViews[i + 1].setVisibility(View.VISIBLE);
					}
					return;
				}
			}
		}
	}

	@Override
	public void onImageRemoved(FlexiblePublishingView view, PickerImage image) {
		// The click listener is attached again so the emptied slot opens the picker.
		view.setOnClickListener(this);
		// Later images move one slot left, and the slot past the new last empty one is hidden.
		// Example: images in 0, 1 and 2, remove 0. Slot 0 gets image 1 and slot 1 gets image 2;
		// slot 2 is cleared but stays visible as the add slot. With only slot 0 filled, removing
		// it hides slot 1.
		switch (view.getId()) {
		case R.id.fpv_image_0:
			imageViews[0].clearImage();
			if (imageViews[1].hasImage()) {
				view.setImage(imageViews[1].getImage());
				imageViews[1].setOnClickListener(this);
				imageViews[1].clearImage();
				if (imageViews[2].hasImage()) {
					imageViews[1].setImage(imageViews[2].getImage());
					imageViews[2].setOnClickListener(this);
					imageViews[2].clearImage();
					imageViews[2].setVisibility(View.VISIBLE);
				} else {
					imageViews[2].setVisibility(View.INVISIBLE);
				}
			} else {
				imageViews[1].setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.fpv_image_1:
			imageViews[1].clearImage();
			if (imageViews[2].hasImage()) {
				view.setImage(imageViews[2].getImage());
				imageViews[2].setOnClickListener(this);
				imageViews[2].clearImage();
			} else {
				imageViews[2].setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.fpv_image_2:
			// Nothing follows the last slot, so only this slot is cleared.
			imageViews[2].clearImage();
			break;
		}
	}

	/**
	 * 提交发表的话题
	 */
	public void submitTopic() {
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

		// All four slots are scanned and only filled ones add a path, so the list can be empty.
		List<String> images = new ArrayList<String>();
		for (FlexiblePublishingView view : imageViews) {
			if (view.hasImage()) {
				images.add(view.getImagePath());
			}
		}

		loadingDialog.show();
		// Sent with type "0", the image paths and no vote items.
		RequestManager.getInstance(getActivity()).addRequest(
				CircleRequests.publishTopic(categoryId, selectedLabel.getId(),
						"0", Constants.userId, title, desc, images, null, this));
	}

}
