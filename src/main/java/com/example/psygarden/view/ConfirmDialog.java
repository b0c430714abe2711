/*
 * Builds a confirmation dialog whose window is filled by a tap-to-dismiss RelativeLayout. Each
 * time the dialog is shown, a content view two thirds of the screen wide is centred in that layout
 * and swung through a short rotation. The button type given to the constructor decides which of
 * two button rows is visible. Every later button setter sends its text and listener to the buttons
 * of that row. All views are inflated and looked up in the constructor, so the chainable
 * setMessage and button setters can run right after it and before show().
 */
package com.example.psygarden.view;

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

import com.nineoldandroids.animation.ObjectAnimator;
import com.zhongyizonghe.R;

public class ConfirmDialog extends Dialog {

    /**
     * These are the only accepted values for buttonType; any other value makes the constructor
     * throw IllegalArgumentException.
     */
    public static final int TYPE_SINGLE_BUTTON = 0X01;
    public static final int TYPE_TWO_BUTTON = 0X02;
    /**
     * Starts as the inflated content layout, then is replaced by its view_dialog_root
     * LinearLayout, which is the view added to container and animated.
     */
    private View contentView;
    private RelativeLayout container;
    /**
     * Fixed at construction; every button setter switches on it to pick the single-button or
     * two-button row.
     */
    private int buttonType;

    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private LinearLayout operationsLayout;
    private LinearLayout singleOperationLayout;
    private Button positiveSingleButton;
    private Button negativeSingleButton;

    /**
     * Inflates both layouts without a parent, finds the views, shows the row for buttonType and
     * wires the show and click listeners; an unknown buttonType throws before setContentView runs.
     */
    public ConfirmDialog(Context context, int buttonType) {
        super(context, R.style.MyDialog);
        container = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.layout_custom_dialog, null);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_dialog_content, null);
        this.buttonType = buttonType;

        contentView = (LinearLayout) contentView.findViewById(R.id.view_dialog_root);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);

        negativeButton = (Button) contentView.findViewById(R.id.btn_negative);
        positiveButton = (Button) contentView.findViewById(R.id.btn_positive);
        operationsLayout = (LinearLayout) contentView.findViewById(R.id.ll_operations);
        singleOperationLayout = (LinearLayout) contentView.findViewById(R.id.ll_operation);
        positiveSingleButton = (Button) contentView.findViewById(R.id.btn_positive_single);
        negativeSingleButton = (Button) contentView.findViewById(R.id.btn_negative_single);
        switch (buttonType) {
            case TYPE_SINGLE_BUTTON:
                operationsLayout.setVisibility(View.GONE);
                singleOperationLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_BUTTON:
                operationsLayout.setVisibility(View.VISIBLE);
                singleOperationLayout.setVisibility(View.GONE);
                break;
            default:
                throw new IllegalArgumentException("The type must be SINGLE_BUTTON(0x01) or TWO_BUTTON(0x02)");
        }
        // The dialog's own content is the full-screen container; contentView is only put into it
        // when the dialog is shown.
        setContentView(container);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Two thirds of the screen width, computed once here: on a 1080 px wide display this is
        // 720 px, with the height wrapping the content.
        final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A 500 ms rotation through -3, 3.5 and -1.5 degrees back to 0, eased in and out,
                // runs on every show.
                com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                com.nineoldandroids.animation.Animator rotation = ObjectAnimator.ofFloat(contentView,
                        "rotation", new float[]{-3.0F, 3.5F, -1.5F, 0.0F}).setDuration(500L);
                animatorSet.playTogether(new com.nineoldandroids.animation.Animator[]{rotation});
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                // Clearing first removes the contentView added by an earlier show, so showing the
                // same dialog again adds it once rather than giving it a second parent.
                container.removeAllViews();
                container.addView(contentView, contentParams);
                // This local shadows the outer contentParams; it reads back the params that
                // addView attached and adds a rule that centres the content in the full-screen
                // container.
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentView.setLayoutParams(contentParams);
                // The pivot sits at the top edge and at the middle of the two-thirds width, so the
                // content swings from its top centre; on a 1080 px display pivot X is 1080 * 2 / 3
                // / 2 = 360.
                contentView.setPivotY(0);
                contentView.setPivotX(getContext().getResources().getDisplayMetrics().widthPixels
                        * 2 / 3 / 2);
                animatorSet.start();
            }
        });
        // The container covers the window, so a tap that reaches it instead of being taken by a
        // button closes the dialog.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Calls Dialog.dismiss directly, skipping any dismiss override that a subclass might add.
     */
    public void dismissDialog(){
        super.dismiss();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretching the window to MATCH_PARENT both ways lets the container cover the screen,
        // which the centring rule and the tap-to-dismiss listener depend on.
        android.view.WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Every setMessage overload writes to the same TextView and returns this for chaining, so the
     * last call wins.
     */
    public ConfirmDialog setMessage(SpannableString Message) {
        messageView.setText(Message);
        return this;
    }

    public ConfirmDialog setMessage(int MessageResId) {
        messageView.setText(MessageResId);
        return this;
    }

    /**
     * Sets the message to 13 scaled pixels, the unit TextView uses for this call; it returns
     * nothing, so unlike the setters it cannot be chained.
     */
    public void useSmallMessageText(){
        messageView.setTextSize(13);
    }

    public ConfirmDialog setMessage(String MessageStr) {
        messageView.setText(MessageStr);
        return this;
    }

    /**
     * Changes only the negative button of the row chosen by buttonType; the listener is attached
     * as given and nothing here dismisses the dialog, so the listener must call dismiss if the
     * dialog should close.
     */
    public ConfirmDialog setNegativeButton(int MessageResId, final View.OnClickListener listener) {
        switch (buttonType) {
            case TYPE_SINGLE_BUTTON:
                negativeSingleButton.setText(MessageResId);
                negativeSingleButton.setOnClickListener(listener);
                negativeSingleButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_BUTTON:
                negativeButton.setText(MessageResId);
                negativeButton.setOnClickListener(listener);
                negativeButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Same as the resource-id overload, but takes literal text.
     */
    public ConfirmDialog setNegativeButton(String MessageStr, final View.OnClickListener listener) {
        switch (buttonType) {
            case TYPE_SINGLE_BUTTON:
                negativeSingleButton.setText(MessageStr);
                negativeSingleButton.setOnClickListener(listener);
                negativeSingleButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_BUTTON:
                negativeButton.setText(MessageStr);
                negativeButton.setOnClickListener(listener);
                negativeButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    /**
     * Mirrors setNegativeButton for the positive button of the active row.
     */
    public ConfirmDialog setPositiveButton(int MessageResId, final View.OnClickListener listener) {
        switch (buttonType) {
            case TYPE_SINGLE_BUTTON:
                positiveSingleButton.setText(MessageResId);
                positiveSingleButton.setOnClickListener(listener);
                positiveSingleButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_BUTTON:
                positiveButton.setText(MessageResId);
                positiveButton.setOnClickListener(listener);
                positiveButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }

    public ConfirmDialog setPositiveButton(String MessageStr, final View.OnClickListener listener) {
        switch (buttonType) {
            case TYPE_SINGLE_BUTTON:
                positiveSingleButton.setText(MessageStr);
                positiveSingleButton.setOnClickListener(listener);
                positiveSingleButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_TWO_BUTTON:
                positiveButton.setText(MessageStr);
                positiveButton.setOnClickListener(listener);
                positiveButton.setVisibility(View.VISIBLE);
                break;
        }
        return this;
    }
}
