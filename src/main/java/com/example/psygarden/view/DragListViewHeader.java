/*
 * Header row for `DragListView`: a pull indicator with an arrow, a progress bar and a hint text.
 * Its height is set directly, starting at 0, so the list can stretch it as the user drags and
 * animate it back. The list drives `setState` through normal, ready and refreshing; the arrow
 * flips with 180 ms rotations between normal and ready, and the progress bar replaces it while
 * refreshing.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhongyizonghe.R;

public class DragListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView hintText;

    /**
     * Last applied state, compared in `setState` to pick the arrow animation and to skip repeated
     * calls.
     */
    private int state;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private final int ROTATE_DURATION_MS = 180;

    public DragListViewHeader(Context context) {
        super(context);
        state = STATE_NORMAL;

        init(context);
    }

    private void init(Context context) {
        // The inner view starts at height 0, so the header takes no space until pulled. Bottom
        // gravity keeps the content pinned to the lower edge as the height grows.
        LayoutParams lpReal = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pagination_listview_header, null);
        addView(headerView, lpReal);
        setGravity(Gravity.BOTTOM);

        arrowImage = (ImageView) findViewById(R.id.pagination_header_arrow);
        hintText = (TextView) findViewById(R.id.pagination_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.pagination_header_progressbar);

        // `fillAfter` keeps the arrow at its final angle after each rotation, so it stays pointing
        // up while ready.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateUpAnimation.setDuration(ROTATE_DURATION_MS);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateDownAnimation.setDuration(ROTATE_DURATION_MS);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * Repeating the current state does nothing, which keeps the arrow from re-animating on every
     * drag step. From ready to normal the arrow rotates back down; from refreshing to normal it
     * resets with no animation; entering ready always rotates it up.
     */
    public void setState(int theState) {
        if (theState == state) {
            return;
        }

        if (theState == STATE_REFRESHING) {
            // show progressbar
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // show arrow image
            arrowImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (theState) {
        case STATE_NORMAL:
            if (state == STATE_READY) {
                arrowImage.startAnimation(rotateDownAnimation);
            }
            if (state == STATE_REFRESHING) {
                arrowImage.clearAnimation();
            }
            hintText.setText(R.string.pagination_header_hint_normal);
            break;

        case STATE_READY:
            if (state != STATE_READY) {
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                hintText.setText(R.string.pagination_header_hint_ready);
            }
            break;

        case STATE_REFRESHING:
            hintText.setText(R.string.pagination_header_hint_loading);
            break;
        }

        state = theState;
    }

    /**
     * Negative heights are clamped to 0, so callers can pass raw sums from drag deltas.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }

        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;

        headerView.setLayoutParams(lp);
    }

    /**
     * Returns the height from the last layout pass, not the value just passed to
     * `setVisibleHeight`, so it lags by one layout.
     */
    public int getVisibleHeight() {
        return headerView.getHeight();
    }

}
