/*
 * Lets the user write a text reply to a circle topic, attach up to three pictures from the camera
 * or gallery, and post it. The target ids come from the launching Intent or, after recreation,
 * from the saved state, and submitReply uses them to choose between a topic comment and a reply. A
 * new picture fills the first empty image slot, and removing one shifts the later pictures left,
 * so filled slots stay packed from the first slot. A successful post returns RESULT_OK and closes
 * the screen, while a failure keeps it open for another try.
 */
package com.example.psygarden.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.psygarden.bean.PickerImage;
import com.example.psygarden.network.CircleRequests;
import com.example.psygarden.network.RequestManager;
import com.example.psygarden.network.ResponseCallback;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.view.ActionSheet;
import com.example.psygarden.view.FlexiblePublishingView;
import com.callatra.widget.LoadingDialog;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class CircleReplyActivity extends BaseActivity implements View.OnClickListener, ResponseCallback,
        ActionSheet.ActionSheetListener, FlexiblePublishingView.PublishingListener<PickerImage> {

    /**
     * Ids and labels that say where the reply goes; each is read and written under the same key in
     * the Intent extras and in the saved state.
     */
    private String bbsCateId;

    private String topicId;

    private String topicLabelId;

    private String userCommentId;

    private String topicCommentId;

    private String nickname;

    /**
     * toUserId and floorNum choose the request in submitReply: when both are empty the text is
     * posted as a comment on the topic, otherwise as a reply carrying them.
     */
    private String toUserId;

    private String floorNum;

    private EditText contentEditText;

    /**
     * Four square image slots. Only the first three get listeners and receive pictures, but
     * submitReply reads all four.
     */
    private FlexiblePublishingView[] imageViews = new FlexiblePublishingView[4];

    /**
     * Content Uri of the MediaStore row made for a camera shot; set when the camera is launched
     * and read when its result arrives.
     */
    private Uri cameraImageUri;

    public LoadingDialog progressDialog;

    @Override
    public void onResponse(Object response, String url) {
        // The response is passed on as a String; the cast expects the reply request to deliver a
        // String body.
        onReplySuccess((String) response, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.ActionSheetStyleiOS7);
        progressDialog = new LoadingDialog(this);
        setContentView(R.layout.activity_circle_reply);

        // A fresh start reads the target from the Intent, and a recreation reads the same keys
        // from the Bundle written by onSaveInstanceState. This must run before initViews, which
        // puts nickname into the hint.
        if (null == savedInstanceState) {
            Intent intent = getIntent();
            bbsCateId = intent.getStringExtra("bbs_cate_id");
            topicId = intent.getStringExtra("topic_id");
            topicLabelId = intent.getStringExtra("topic_label_id");
            nickname = intent.getStringExtra("nickname");
            toUserId = intent.getStringExtra("to_user_id");
            floorNum = intent.getStringExtra("floor_num");
            topicCommentId = intent.getStringExtra("topic_comment_id");
            userCommentId = intent.getStringExtra("user_comment_id");
        } else {
            bbsCateId = savedInstanceState.getString("bbs_cate_id");
            topicId = savedInstanceState.getString("topic_id");
            topicLabelId = savedInstanceState.getString("topic_label_id");
            nickname = savedInstanceState.getString("nickname");
            toUserId = savedInstanceState.getString("to_user_id");
            floorNum = savedInstanceState.getString("floor_num");
            topicCommentId = savedInstanceState.getString("topic_comment_id");
            userCommentId = savedInstanceState.getString("user_comment_id");
        }

        initViews();
        setTitleText(R.string.topic_reply_title);
        initData();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("bbs_cate_id", bbsCateId);
        outState.putString("topic_id", topicId);
        outState.putString("topic_label_id", topicLabelId);
        outState.putString("nickname", nickname);
        outState.putString("to_user_id", toUserId);
        outState.putString("floor_num", floorNum);
        outState.putString("topic_comment_id", topicCommentId);
        outState.putString("user_comment_id", userCommentId);
    }

    @Override
    protected void initViews() {
        TextView rightTextView;

        rightTextView = (TextView) findViewById(R.id.include_btn_right_tv);
        rightTextView.setText(R.string.topic_reply_publish);
        rightTextView.setOnClickListener(this);

        contentEditText = (EditText) findViewById(R.id.et_comment_content);
        contentEditText.setHint(getString(R.string.reply_label, nickname));

        imageViews[0] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_0);
        imageViews[1] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_1);
        imageViews[2] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_2);
        imageViews[3] = (FlexiblePublishingView) findViewById(R.id.fpv_comment_image_3);

        // calculate view size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Four squares share the screen width: on a 1080-pixel-wide screen, (1080 - 4) / 4 = 269
        // pixels a side, with the float result truncated by the cast.
        int side = (int) ((metrics.widthPixels - 4) * 1.0f / 4.0f);
        ViewGroup.LayoutParams layoutParams;

        for (FlexiblePublishingView imageView : imageViews) {
            layoutParams = imageView.getLayoutParams();
            layoutParams.width = side;
            layoutParams.height = side;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initListeners() {
        // The loop stops at index 3, so the fourth slot gets neither a click listener nor a
        // removal listener.
        for (int i = 0; i < imageViews.length; i++) {
            if (i == 3) {
                break;
            }

            imageViews[i].setOnClickListener(this);
            imageViews[i].setPublishingListener(this);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Called when the picture in a slot is removed. Later pictures move one slot left, and the
     * slot after the last picture is hidden. Example: pictures in slots 0 and 1, with slot 2 empty
     * and visible; removing slot 0 moves slot 1's picture into slot 0, clears slot 1 and hides
     * slot 2.
     */
    @Override
    public void onImageRemoved(FlexiblePublishingView view, PickerImage image) {
        // The emptied slot gets the click listener again, so tapping it opens the picker sheet.
        view.setOnClickListener(this);

        switch (view.getId()) {
            case R.id.fpv_comment_image_0:
                imageViews[0].clearImage();
                // Slot 1's picture moves into slot 0. If slot 2 also held one, it moves into slot
                // 1 and slot 2 stays visible as the empty add slot.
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
                    // With nothing to move, slot 0 becomes the add slot and slot 1 behind it is
                    // hidden.
                    imageViews[1].setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fpv_comment_image_1:
                imageViews[1].clearImage();
                // Same shift one slot later: slot 2's picture moves into slot 1, and slot 2, now
                // empty, stays visible.
                if (imageViews[2].hasImage()) {
                    view.setImage(imageViews[2].getImage());
                    imageViews[2].setOnClickListener(this);
                    imageViews[2].clearImage();
                } else {
                    imageViews[2].setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.fpv_comment_image_2:
                // Slot 2 is the last slot that takes pictures, so nothing moves; it stays visible
                // and empty.
                imageViews[2].clearImage();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the three active slots opens the same sheet. onActivityResult puts the picture
        // in the first empty slot, which is not necessarily the tapped one.
        switch (view.getId()) {
            case R.id.fpv_comment_image_0:
                showPickerSheet();
                break;
            case R.id.fpv_comment_image_1:
                showPickerSheet();
                break;
            case R.id.fpv_comment_image_2:
                showPickerSheet();
                break;
            case R.id.include_btn_right_tv:
                submitReply();
                break;
        }
    }

    /**
     * Empty text posts nothing and shows a tip; pictures alone are not enough.
     */
    private void submitReply() {
        String content = contentEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            List<String> images = new ArrayList<String>();
            for (FlexiblePublishingView imageView : imageViews) {
                if (imageView.hasImage()) {
                    images.add(imageView.getImagePath());
                }
            }

            progressDialog.show();
            if (TextUtils.isEmpty(toUserId) && TextUtils.isEmpty(floorNum)) {
                RequestManager.getInstance(this).addRequest(CircleRequests.commentTopic(bbsCateId, topicLabelId,
                        topicId, Constants.userId, content, images, this));
            } else {
                // Only this branch sends topicCommentId and userCommentId; commentTopic sends the
                // category and label ids instead.
                RequestManager.getInstance(this).addRequest(CircleRequests.replyTopic(topicId, topicCommentId,
                        userCommentId, Constants.userId, toUserId, floorNum, content, images, this));
            }
        } else {
            showToastRes(R.string.enter_reply_content_tip);
        }
    }

    /**
     * The order of picture_picker_types must match onActionSheetItemClick: index 0 opens the
     * camera and index 1 the gallery.
     */
    private void showPickerSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(getResources().getStringArray(R.array.picture_picker_types))
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    @Override
    public void onActionSheetDismiss(ActionSheet actionSheet, boolean cancelled) {
    }

    @Override
    public void onActionSheetItemClick(ActionSheet actionSheet, int which) {
        switch (which) {
            case 0: {
                // The camera writes into a new, empty MediaStore image row. Its Uri is kept so
                // that the picture can be looked up when request code 2 returns.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, 2);
            }
                break;
            case 1: {
                // Request code 1 marks a gallery pick, and the chosen image's Uri comes back in
                // the result Intent.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickIntent, 1);
            }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            PickerImage image = null;

            // 1: picked from gallery, 2: taken with camera
            if (1 == requestCode) {
                if (null != data) {
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, PickerImage.getProjection(), null, null, null);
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
            } else if (2 == requestCode) {
                // With no row made for the shot, there is nothing to look up.
                if (null == cameraImageUri) {
                    return;
                }

                Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), cameraImageUri,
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

            // The picture goes into the first empty slot among 0 to 2, and the next slot is shown
            // as the add slot, except after slot 2. Example: slot 0 full and slot 1 empty, so the
            // picture lands in slot 1 and slot 2 becomes visible. With all three full, the picture
            // is dropped.
            if (null != image) {
                for (int i = 0; i < imageViews.length - 1; i++) {
                    FlexiblePublishingView imageView = imageViews[i];

                    if (!imageView.hasImage()) {
                        imageView.setImage(image);

                        if (i < 2) {
                            imageViews[i + 1].setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * RESULT_OK tells the topic detail screen, which waits on request code 3, to reload. finish
     * then closes the editor.
     */
    public void onReplySuccess(String response, String url) {
        progressDialog.dismiss();
        showToastRes(R.string.reply_success);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Text and pictures stay in place so the user can tap publish again.
     */
    @Override
    public void onErrorResponse(VolleyError error, String url) {
        progressDialog.dismiss();
        showToastRes(R.string.reply_failure);
    }

}
