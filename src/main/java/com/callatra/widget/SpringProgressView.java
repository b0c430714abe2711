/*
 * Draws a horizontal bar: a white track with a gray border, filled in red by the combined primary
 * and secondary progress as a share of total, with the secondary share painted in green over the
 * left of that fill. setValues stores the three numbers, onMeasure records the size that onDraw
 * reads, and onDraw does all the painting.
 */
package com.callatra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zhongyizonghe.R;

/**
 * @Description Spring进度条
 */
public class SpringProgressView extends View {

    private Paint paint;
    private int measuredWidth;
    private int measuredHeight;
    private float total;
    private float primary; //一级进度值
    private float secondary; //二级（次级）进度值

    public float getPrimary() {
        return primary;
    }

    public float getSecondary() {
        return secondary;
    }

    public void setTotal(float total) {

    }

    /**
     * Stores the values without requesting a redraw, so they appear only at the next draw.
     */
    public void setValues(float maxValue, float primary, float secondary) {
        this.total = maxValue;
        this.primary = primary;
        this.secondary = secondary;
    }

    public float getTotal() {
        return total;
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpringProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.gray_line));
        // Draws gray over the whole view, then white inset by 1 px, which leaves a 1 px gray
        // border.
        canvas.drawRect(0, 0, measuredWidth, measuredHeight, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(1, 1, measuredWidth - 1, measuredHeight - 1, paint);

        //画进度
        if (!(primary + secondary > 0)) {
            // Reached when the sum is zero, negative or NaN, which leaves only the empty track.
            return;
        }
        // Example: width 200, total 100, primary 30 and secondary 20 give p = 0.5, so the red fill
        // ends at 198 * 0.5 = 99 px.
        float p = (primary + secondary) / total;
        paint.setColor(getResources().getColor(R.color.app_theme_red));
        canvas.drawRect(2, 2, (measuredWidth - 2) * p, measuredHeight - 2, paint);
        if (secondary > 0) {
            // With those numbers sp = 0.4, so green ends at 99 * 0.4 = 39.6 px and red shows from
            // there to 99.
            float sp = secondary / (primary + secondary);
            paint.setColor(getResources().getColor(R.color.green));
            canvas.drawRect(2, 2, (measuredWidth - 2) * p * sp, measuredHeight - 2, paint);
        }
    }

    /**
     * Converts dp values into pixels based on the screen density.
     */
    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds half away from zero, e.g. 15 dp at density 2.0 gives
        // 30.5, which truncates to 30 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density
                + ((dp >= 0) ? 0.5f : -0.5f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is the offered size for EXACTLY or AT_MOST, and 0 when UNSPECIFIED. Height is 15
        // dp unless the parent fixes it exactly.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            measuredWidth = widthSize;
        } else {
            measuredWidth = 0;
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            measuredHeight = dpToPx(15);
        } else {
            measuredHeight = heightSize;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
