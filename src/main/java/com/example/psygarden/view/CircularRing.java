/*
 * Draws a static, unanimated full ring in the title background color. It uses the same
 * `cs_strokeWidth` attribute, default width and inset bounds as `CircularProgress`, so the two can
 * be laid over each other.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zhongyizonghe.R;

public class CircularRing extends View {
	private static final int DEFAULT_STROKE_WIDTH_DP = 3;

	private final RectF arcBounds = new RectF();

	private Paint paint;

	private float strokeWidth;

	private int color;

	public CircularRing(Context context) {
		this(context, null);
	}

	public CircularRing(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularRing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final Resources res = context.getResources();

		final float density = context.getResources().getDisplayMetrics().density;

		// `defStyle` is passed as the default style attribute, with no default style resource.
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.CircularStroke, defStyle, 0);

		// The cs_strokeWidth attribute. It defaults to 3dp multiplied by the screen
		// density.
		strokeWidth = styledAttrs.getDimension(R.styleable.CircularStroke_cs_strokeWidth,
				DEFAULT_STROKE_WIDTH_DP * density);

		styledAttrs.recycle();

		color = res.getColor(R.color.color_title_bg);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
	}

	/**
	 * Updates the paint at once, but `arcBounds` keeps the inset computed from the old width until
	 * the next size change.
	 */
	public void setStrokeWidth(float stroke) {
		if (paint != null) {
			this.strokeWidth = stroke;
			paint.setStrokeWidth(strokeWidth);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float arcWidth = w;
		float arcHeight = h;
		// Inset by half the stroke plus 0.5px so the stroke is not clipped: with w = 80 and a 6px
		// stroke, the bounds run from 3.5 to 76.5.
		arcBounds.left = strokeWidth / 2f + 0.5f;
		arcBounds.right = arcWidth - strokeWidth / 2f - 0.5f;
		arcBounds.top = strokeWidth / 2f + 0.5f;
		arcBounds.bottom = arcHeight - strokeWidth / 2f - 0.5f;

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// A 361-degree sweep from the 3 o'clock start covers the whole circle; `useCenter` false
		// strokes only the outline.
		canvas.drawArc(arcBounds, 0, 361, false, paint);
	}
}
