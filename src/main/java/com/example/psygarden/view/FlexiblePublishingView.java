/*
 * One image slot in a publishing form. It shows a micro thumbnail of a picked image, uploads the
 * file when the image is not yet uploaded, and reports progress as a percentage. On failure it
 * offers a tap to retry, and a delete button clears the slot. Upload callbacks arrive through
 * `ImageUploadTask.UploadCallback`: progress is routed through `progressHandler`, and success
 * stores the returned URL in the `PickerImage`, which `getImagePath` later returns.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.psygarden.bean.CircleUploadResponse;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.network.ImageUploadTask;
import com.zhongyizonghe.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FlexiblePublishingView extends RelativeLayout implements ImageUploadTask.UploadCallback{

	private static final int MSG_PROGRESS = 1;
	private Context context;
	private ImageView imageView;
	private TextView progressText;
	private ImageView deleteButton;
	private boolean imageSet;
	private PickerImage selectedImage;
	private ImageUploadTask uploadTask;
	private boolean uploading;
	
	/**
	 * A `Handler` built without a looper uses the looper of the thread that creates the view, so
	 * progress updates run there. 100 is shown as 99%, and the text is hidden in `onSuccess`
	 * instead.
	 */
	Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				progressText.setVisibility(View.VISIBLE);
				progressText.setText((msg.arg1==100?99:msg.arg1)+"%");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Replaces the delete button's click handler. Pressing it resets the view before the listener
	 * is called with the removed image.
	 */
	public void setPublishingListener(final PublishingListener<PickerImage> listener) {
		// The image is captured before `clearImage` sets `selectedImage` to null, so the listener
		// still receives it.
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PickerImage removed = selectedImage;
				clearImage();
				
				if(listener != null) {
					listener.onImageRemoved(FlexiblePublishingView.this, removed);
				}
			}
		});
	}

	public FlexiblePublishingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater pubInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pubInflater.inflate(R.layout.view_flexible_publishing, this);
		this.imageView = (ImageView) findViewById(R.id.view_flexible_publishing_image);
		this.progressText = (TextView) findViewById(R.id.view_flexible_publishing_text_progress);
		deleteButton = (ImageView) findViewById(R.id.view_flexible_publishing_image_delete);
		progressText.setVisibility(GONE);
		deleteButton.setVisibility(GONE);
	}
	
	public void clearImage(){
		// An upload still running is cancelled, so its answer never reaches the emptied view.
		if(uploadTask != null){
			uploadTask.cancel(true);
		}
		// `uploading` is written in several places but never read here.
		selectedImage = null;
		imageSet=false;
		uploading = false;
		progressText.setVisibility(GONE);
		deleteButton.setVisibility(GONE);
		imageView.setImageResource(R.drawable.bg_upload_image);
	}
	
	public boolean hasImage(){
		return imageSet;
	}

	/**
	 * The image ID must parse as an `int`, or `parseInt` throws. Clearing the view's click
	 * listener removes any earlier retry handler. Already uploaded images skip the upload and only
	 * show the thumbnail and delete button.
	 */
	public void setImage(PickerImage image) {
		imageSet = true;
		selectedImage = image;
		
		Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), Integer.parseInt(image.getImageId()), MediaStore.Images.Thumbnails.MICRO_KIND, null);
		imageView.setImageBitmap(bmp);
		this.setOnClickListener(null);
		if (!image.isUploaded()) {
			uploading = true;
			Map<String, File> files = new HashMap<String, File>();
			// The map key is the file name after the last slash, for example "a.jpg" from
			// "/sdcard/DCIM/a.jpg".
			files.put(
					image.getPath().substring(
							image.getPath().lastIndexOf("/") + 1,
							image.getPath().length()), new File(image.getPath()));
			uploadTask = new ImageUploadTask(
					ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_UPLOAD_IMAGE),
					files, FlexiblePublishingView.this);
			uploadTask.execute();
			progressText.setVisibility(VISIBLE);
		}
		deleteButton.setVisibility(VISIBLE);
	}
	
	/**
	 * Returns the URL held by the image, which for a new image is set only in `onSuccess`; returns
	 * null when the slot is empty.
	 */
	public String getImagePath(){
		return selectedImage!=null?selectedImage.getUrl():null;
	}

	protected void showRetry() {
		progressText.setVisibility(VISIBLE);
		progressText.setText(getResources().getString(R.string.upload_failure_retry));
		// Tapping anywhere on the view re-runs `setImage` with the same image, which starts a new
		// upload and removes this handler.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setImage(selectedImage);
			}
		});
	}
	
	public PickerImage getImage(){
		return selectedImage;
	}
	
	public interface PublishingListener<T> {
		void onImageRemoved(FlexiblePublishingView view, T image);
	}
	@Override
	public void onError() {
		showRetry();
		uploading = false;
	}
	/**
	 * The percentage is posted as `arg1` of a message and shown by `progressHandler`.
	 */
	@Override
	public void onProgress(int progress) {
		Message msg = progressHandler.obtainMessage(MSG_PROGRESS);
		msg.arg1 = progress;
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(CircleUploadResponse response) {
		// The server URL is written into the `PickerImage` itself, so whoever holds that object
		// sees it too.
		selectedImage.setUrl(response.getData().getImg());
		uploading = false;
		progressText.setVisibility(GONE);
	}
}
