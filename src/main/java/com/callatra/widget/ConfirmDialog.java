/*
 * A reusable dialog that serves either as a notice or as a confirmation. The constructor inflates
 * a full-window RelativeLayout and a separate content card, shows the one-button or two-button
 * group chosen by type, and lets a tap on the surrounding layout dismiss the dialog when allowed.
 * The message and button setters return the dialog for chaining, and each button setter writes to
 * whichever group the type chose. Each time the dialog is shown, the card is attached to the root
 * at two thirds of the screen width, centered, and given a short swinging rotation. onCreate
 * stretches the window to the whole screen so the root layout covers it.
 */
package com.callatra.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zhongyizonghe.R;

/**
 * 一个公用的Dialog
 * 可作为提示框使用，也可作为确认使用
 */
public class ConfirmDialog extends Dialog {

    /**
     * Only these two values are accepted for type: the constructor throws IllegalArgumentException
     * for anything else, so the setters never see another value.
     */
    public final static int SINGLE_BUTTON = 0x01;//只有一个按钮
    public final static int TWO_BUTTON = 0x02;//有两个按钮
    private View contentView;
    private RelativeLayout rootLayout;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private Button singlePositiveButton;
    private Button singleNegativeButton;
    private LinearLayout twoButtonGroup;
    private LinearLayout singleButtonGroup;

    private int type;//是一个按钮还是两个按钮
    private boolean cancelable = true;

    /**
     * 创建Dialog
     */
    public ConfirmDialog(Context context, int type) {
        super(context, R.style.MyDialog);
        // Whatever the root holds is cleared in onShow, when the content card is put into it.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_content, null);
        this.type = type;
        // From here on contentView is the view_dialog_root LinearLayout, and every lookup, the
        // measuring and the show animation use that view.
        contentView = (LinearLayout) contentView.findViewById(R.id.view_dialog_root);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
        positiveButton = (Button) contentView.findViewById(R.id.btn_positive);
        twoButtonGroup = (LinearLayout) contentView.findViewById(R.id.ll_operations);
        singleButtonGroup = (LinearLayout) contentView.findViewById(R.id.ll_operation);
        singlePositiveButton = (Button) contentView.findViewById(R.id.btn_positive_single);
        singleNegativeButton = (Button) contentView.findViewById(R.id.btn_negative_single);
        // Shows exactly one of the two button groups and hides the other.
        switch (type) {
            case SINGLE_BUTTON:
                twoButtonGroup.setVisibility(View.GONE);
                singleButtonGroup.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                twoButtonGroup.setVisibility(View.VISIBLE);
                singleButtonGroup.setVisibility(View.GONE);
                break;
            default:
                throw new IllegalArgumentException("The type must be SINGLE_BUTTON(0x01) or TWO_BUTTON(0x02)");
        }
        setContentView(rootLayout);
        // Measures the card at its natural size with no constraints, before it has a parent.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Two thirds of the screen width, e.g. 1080 px gives 1080 * 2 / 3 = 720 px, with the
        // height wrapping the content. The same params object is reused on every show.
        final RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setOnShowListener(new OnShowListener() {
            @Override
            @SuppressLint("NewApi")
            public void onShow(DialogInterface dialogInterface) {
                AnimatorSet animSet = new AnimatorSet();
                // Swings from -3° to 3.5°, then -1.5°, then back to 0° over 500 ms, eased by the
                // interpolator set below.
                Animator rotation = ObjectAnimator.ofFloat(contentView, "rotation", -3f, 3.5f, -1.5f, 0f).setDuration(500L);
                animSet.playTogether(rotation);
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // Clearing the root first means a second show() re-attaches the card instead of
                // adding it twice.
                rootLayout.removeAllViews();
                rootLayout.addView(contentView, dialogParams);
                // getLayoutParams returns the params just passed to addView, so the centering rule
                // is added to dialogParams again on each show.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentView.setLayoutParams(params);

                // A pivot at the top edge and at half the card width, e.g. 720 / 2 = 360 px, makes
                // the card rock about its top center.
                contentView.setPivotY(0f);
                contentView.setPivotX(getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3 / 2);
                animSet.start();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With cancelable false, a tap on the surrounding layout does nothing. The back
                // key is governed separately by Dialog's own setCancelable.
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Affects only the tap on the surrounding layout, not Dialog's built-in
     * cancel-on-touch-outside setting.
     */
    public void setTouchOutsideCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Dismisses through Dialog directly, without checking the touch-outside flag.
     */
    public void close() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window attributes let the root layout fill the screen, so a tap beside the
        // card reaches its click listener.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    public ConfirmDialog setMessage(SpannableString msg) {
        messageView.setText(msg);
        return this;
    }

    public ConfirmDialog setMessage(int messageResId) {
        messageView.setText(messageResId);
        return this;
    }

    /**
     * Sets 13 sp, since setTextSize(float) uses scaled pixels. Unlike the message setters it
     * returns nothing, so it cannot be chained.
     */
    public void setSmallMessage(){
        messageView.setTextSize(13f);
    }

    public ConfirmDialog setMessage(String msg) {
        messageView.setText(msg);
        return this;
    }

    /**
     * Uses the single group's button for SINGLE_BUTTON or the two-button group's button for
     * TWO_BUTTON, and makes it visible. The String and resource-id overloads of both button
     * setters work the same way.
     */
    public ConfirmDialog setNegativeButton(int textResId, View.OnClickListener clickListener) {
        switch (type) {
            case SINGLE_BUTTON:
                singleNegativeButton.setText(textResId);
                singleNegativeButton.setOnClickListener(clickListener);
                singleNegativeButton.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                negativeButton.setText(textResId);
                negativeButton.setOnClickListener(clickListener);
                negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener clickListener) {
        switch (type) {
            case SINGLE_BUTTON:
                singleNegativeButton.setText(text);
                singleNegativeButton.setOnClickListener(clickListener);
                singleNegativeButton.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                negativeButton.setText(text);
                negativeButton.setOnClickListener(clickListener);
                negativeButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setPositiveButton(int textResId, View.OnClickListener clickListener) {
        switch (type) {
            case SINGLE_BUTTON:
                singlePositiveButton.setText(textResId);
                singlePositiveButton.setOnClickListener(clickListener);
                singlePositiveButton.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                positiveButton.setText(textResId);
                positiveButton.setOnClickListener(clickListener);
                positiveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }


    public ConfirmDialog setPositiveButton(String text, View.OnClickListener clickListener) {
        switch (type) {
            case SINGLE_BUTTON:
                singlePositiveButton.setText(text);
                singlePositiveButton.setOnClickListener(clickListener);
                singlePositiveButton.setVisibility(View.VISIBLE);
                break;
            case TWO_BUTTON:
                positiveButton.setText(text);
                positiveButton.setOnClickListener(clickListener);
                positiveButton.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
