/*
 * Draws an indeterminate spinner: a single arc whose start point turns steadily while its length
 * grows and shrinks. Two endlessly repeating animators drive the `angle` field (to 360 over 2 s,
 * linear) and the `arc` field (to 300 over 0.9 s, accelerate-decelerate) through property objects.
 * Each setter invalidates the view, so `draw` repaints every frame from the current `angle`,
 * `arc`, `baseRotation` and `forward`. Each time the sweep animation repeats, `toggleDirection`
 * flips between a growing arc and a shrinking arc. The animators run while the view is attached
 * and visible, and are cancelled when it is detached or hidden.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zhongyizonghe.R;

public class CircularProgress extends View {
    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator ACCELERATE_DECELERATE_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private static final int ROTATION_DURATION_MS = 2000;
    private static final int SWEEP_DURATION_MS = 900;
    
    /**
     * Fixed part of the drawn arc, so even at its shortest the arc spans 30 degrees; also used for
     * the shift applied in `toggleDirection`.
     */
    private static final int ARC_GAP_DEGREES = 30;
    private static final int DEFAULT_STROKE_WIDTH_DP = 3;

    private final RectF arcBounds = new RectF();

    private Paint paint;

    /**
     * Rotation phase in degrees, written by `rotationAnimator` through `ANGLE_PROPERTY`.
     */
    private float angle;
    /**
     * Offset subtracted from `angle` so the arc stays continuous across direction changes; kept in
     * [0, 360) by `toggleDirection`.
     */
    private float baseRotation;
    /**
     * Sweep phase in degrees, 0 up to 300, written by `sweepAnimator` and restarted from 0 on
     * every repeat.
     */
    private float arc;

    private boolean running;
    /**
     * True while the arc's end advances (the arc grows); false while its start advances (the arc
     * shrinks).
     */
    private boolean forward = true;

    private int color;

    private float strokeWidth;

    private ObjectAnimator rotationAnimator;
    private ObjectAnimator sweepAnimator;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources res = context.getResources();

        final float density = context.getResources().getDisplayMetrics().density;

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.CircularStroke, defStyle, 0);

        // The cs_strokeWidth attribute. When the attribute is missing, the default is
        // 3dp, which is 6px at density 2.
        strokeWidth = styledAttrs.getDimension(R.styleable.CircularStroke_cs_strokeWidth,
                DEFAULT_STROKE_WIDTH_DP * density);

        styledAttrs.recycle();

        color = res.getColor(R.color.gray_light);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        initAnimators();
    }

    public void setStrokeWidth(float stroke) {
        if (paint != null) {
            this.strokeWidth = stroke;
            paint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Private and idempotent through `running`, so the attach and visibility callbacks can both
     * call it without restarting the animators.
     */
    private void start() {
        if (isRunning()) {
            return;
        }
        running = true;
        rotationAnimator.start();
        sweepAnimator.start();
        invalidate();
    }

    private void stop() {
        if (!isRunning()) {
            return;
        }

        running = false;
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidate();
    }

    private boolean isRunning() {
        return running;
    }

    /**
     * Any visibility other than `VISIBLE` (`INVISIBLE` or `GONE`) stops the animators; becoming
     * visible again starts them.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        start();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Insets the drawing rectangle by half the stroke plus half a pixel so the stroked edge stays
     * inside the view. For example, w = 100 with a 6px stroke gives left 3.5 and right 96.5. The
     * bounds are recomputed only here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float arcWidth = w;
        float arcHeight = h;
        arcBounds.left = strokeWidth / 2f + 0.5f;
        arcBounds.right = arcWidth - strokeWidth / 2f - 0.5f;
        arcBounds.top = strokeWidth / 2f + 0.5f;
        arcBounds.bottom = arcHeight - strokeWidth / 2f - 0.5f;

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Forward: start = angle - baseRotation, and the sweep grows from 30 to 330 as `arc` goes
        // 0 to 300. Backward: the start moves ahead by `arc` and the sweep shrinks from 330 to 30.
        // For example, angle 90, baseRotation 0 and arc 150 give start 90 and sweep 180 forward,
        // or start 240 and sweep 180 backward.
        float startAngle = angle - baseRotation;
        float sweepAngle;
        if (forward) {
            sweepAngle = arc + ARC_GAP_DEGREES;
        } else {
            startAngle += arc;
            sweepAngle = 360 - arc - ARC_GAP_DEGREES;
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    /**
     * At the end of a backward pass the arc starts at angle + 300. The forward pass restarts `arc`
     * at 0, so adding 60 to `baseRotation` moves the start to angle - 60, which is the same point
     * modulo 360 and keeps the arc from jumping. A forward-to-backward switch needs no shift,
     * because both start at angle - baseRotation.
     */
    private void toggleDirection() {
        forward = !forward;
        if (forward) {
            baseRotation += ARC_GAP_DEGREES * 2;
            baseRotation = baseRotation % 360;
        }
    }

    /**
     * Each single-value `ofFloat` animates from the property's current value to the target. The
     * angle starts at 0, so rotation runs 0 to 360, and `RESTART` jumps it back each cycle.
     */
    private void initAnimators() {
        rotationAnimator = ObjectAnimator
                .ofFloat(this, ANGLE_PROPERTY, 360f);
        rotationAnimator.setInterpolator(LINEAR_INTERPOLATOR);
        rotationAnimator.setDuration(ROTATION_DURATION_MS);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);

        sweepAnimator = ObjectAnimator.ofFloat(this, ARC_PROPERTY,
                300f);
        sweepAnimator.setInterpolator(ACCELERATE_DECELERATE_INTERPOLATOR);
        sweepAnimator.setDuration(SWEEP_DURATION_MS);
        sweepAnimator.setRepeatMode(ValueAnimator.RESTART);
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Only `onAnimationRepeat` acts: every 900 ms sweep cycle flips the arc's direction.
        sweepAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
                toggleDirection();
            }
        });
    }

    /**
     * Instance field initializers run before the constructor body, so this property and
     * `ARC_PROPERTY` already exist when the constructor calls `initAnimators`.
     */
    private com.nineoldandroids.util.Property<CircularProgress, Float> ANGLE_PROPERTY = new com.nineoldandroids.util.Property<CircularProgress, Float>(
            Float.class, "angle") {

        @Override
        public Float get(CircularProgress object) {
            return object.getAngle();
        }

        @Override
        public void set(CircularProgress object, Float value) {
            object.setAngle(value);
        }

    };

    /**
     * Called on every animation frame; invalidating here is what triggers each redraw.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    private com.nineoldandroids.util.Property<CircularProgress, Float> ARC_PROPERTY = new com.nineoldandroids.util.Property<CircularProgress, Float>(
            Float.class, "arc") {

        @Override
        public Float get(CircularProgress object) {
            return object.getArc();
        }

        @Override
        public void set(CircularProgress object, Float value) {
            object.setArc(value);
        }

    };

    public void setArc(float arc) {
        this.arc = arc;
        invalidate();
    }

    public float getArc() {
        return arc;
    }
}
