/*
 * Lays out tag TextViews in rows that wrap, and lets taps leave at most one tag selected. setTags
 * rebuilds the children from a list of labels through createTagView and attaches a click handler
 * that reports the tapped child's index and then moves the selection. onMeasure and onLayout walk
 * the visible children with the same wrap test, starting a new row whenever the next tag would
 * pass the inner width. The inner TagView copies the group's padding and text size when it is
 * built, reads borderWidth when its size changes, and while selected paints itself as a filled
 * capsule behind white text.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicList;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * TagGroup, a view provides grouping multi tag widget.
 */
public class TagGroup extends ViewGroup {

    /**
     * Pixel defaults for the current display, used when an XML attribute is missing; they are
     * computed right after super() returns, so getResources() already works and the values exist
     * before the constructor body reads attributes.
     */
    private final float defaultBorderWidth = dipToPx(0.5f);
    private final float defaultTextSize = spToPx(13f);
    private final float defaultHorizontalSpacing = dipToPx(8f);
    private final float defaultVerticalSpacing = dipToPx(4f);
    private final float defaultTagPaddingHorizontal = dipToPx(12f);
    private final float defaultTagPaddingVertical = dipToPx(3f);

    /**
     * Tag 可点击，有选中状态
     */
    private boolean clickable;
    /**
     * Held in pixels, since getDimension returns pixels and TagView applies the value with
     * COMPLEX_UNIT_PX.
     */
    private float textSize;
    private float borderWidth;
    /**
     * Spacing and padding are truncated to whole pixels when they are read from attributes.
     */
    private int horizontalSpacing;
    private int verticalSpacing;
    private int tagPaddingHorizontal;
    private int tagPaddingVertical;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tagGroupStyle);
    }

    /**
     * Reads each attribute from XML and falls back to the defaults above; recycle sits in finally
     * so the TypedArray is returned even if a read throws.
     */
    public TagGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
        try {
            clickable = array.getBoolean(R.styleable.TagGroup_tg0_clickable, false);
            textSize = array.getDimension(R.styleable.TagGroup_tg5_textSize, defaultTextSize);
            borderWidth = array.getDimension(R.styleable.TagGroup_tg4_borderStrokeWidth, defaultBorderWidth);
            horizontalSpacing = (int) array.getDimension(R.styleable.TagGroup_tg6_horizontalSpacing, defaultHorizontalSpacing);
            verticalSpacing = (int) array.getDimension(R.styleable.TagGroup_tg7_verticalSpacing, defaultVerticalSpacing);
            tagPaddingHorizontal = (int) array.getDimension(R.styleable.TagGroup_tg8_horizontalPadding,
                    defaultTagPaddingHorizontal);
            tagPaddingVertical = (int) array.getDimension(R.styleable.TagGroup_tg9_verticalPadding,
                    defaultTagPaddingVertical);
        } finally {
            array.recycle();
        }
    }

    /**
     * Return the text size, in same unit as used by {@link #setTextSize(float)}.
     *
     * @return the text size.
     */
    public float getTextSize() {
        return textSize;
    }

    /**
     * refreshTagViews copies the new size only into each existing tag's paint; a tag's own
     * TextView text size is set only in its constructor, so this call leaves that size unchanged
     * before it requests a layout.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        refreshTagViews();
        requestLayout();
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * The spacing setters only request a layout; onMeasure and onLayout read the new values on the
     * next pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public int getTagPaddingHorizontal() {
        return tagPaddingHorizontal;
    }

    /**
     * Tag padding is copied into each TagView when the tag is built, so this setter affects only
     * tags created afterwards; requestLayout alone does not re-pad existing tags.
     */
    public void setTagPaddingHorizontal(int tagPaddingHorizontal) {
        this.tagPaddingHorizontal = tagPaddingHorizontal;
        requestLayout();
    }

    public int getTagPaddingVertical() {
        return tagPaddingVertical;
    }

    public void setTagPaddingVertical(int tagPaddingVertical) {
        this.tagPaddingVertical = tagPaddingVertical;
        requestLayout();
    }

    /**
     * Casts every child to TagView, so a child of any other type throws ClassCastException here.
     */
    protected void refreshTagViews() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final TagView tagView = getTagViewAt(i);
            tagView.updatePaint();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure all child views
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured with the group's own specs before the row walk, so their measured
        // sizes are ready to read.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        int row = 0;// The row counter.
        int rowWidth = 0;// Calc the current row width.
        int rowMaxHeight = 0;// Calc the max tag height, in current row.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // GONE children take no space and do not count toward any row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            rowWidth += childWidth;
            // A tag that pushes the running width past widthSize less the padding starts a new row,
            // as in onLayout. With widthSize 300, no padding, three 100 px tags and 8 px spacing,
            // the totals run 108, 216, then 316, so the third tag wraps and row becomes 1.
            if (rowWidth > widthSize - getPaddingLeft() - getPaddingRight()) {// Next line.
                rowWidth = childWidth; // The next row width.
                // Closing a row adds its tallest tag plus verticalSpacing; the tag that wraps
                // opens the next row with its own height.
                height += rowMaxHeight + verticalSpacing;
                rowMaxHeight = childHeight; // The next row max height.
                row++;
            } else {// This line.
                rowMaxHeight = Math.max(rowMaxHeight, childHeight);
            }
            // Spacing is added after every tag, including the last one in a row, so rowWidth
            // always carries one trailing horizontalSpacing.
            rowWidth += horizontalSpacing;
        }
        // Account for the last row height.
        height += rowMaxHeight;

        // Account for the padding too.
        height += getPaddingTop() + getPaddingBottom();

        // A single row reports its own width with the trailing spacing included: two 100 px tags
        // with 8 px spacing and no padding give 216. More than one row takes the whole offered
        // width.
        if (row == 0) {
            width = rowWidth;
            width += getPaddingLeft() + getPaddingRight();
        } else {// Wrap the screen width.
            width = widthSize;
        }

        // EXACTLY specs replace the computed size, whether it is larger or smaller.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Places the visible children left to right from the top-left padding corner and wraps with
     * the same test as onMeasure; each child keeps its measured size and the tags in a row are
     * aligned at the top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentLeft = getPaddingLeft();
        // Right edge in the view's own coordinates, since r and l are given relative to the
        // parent.
        int parentRight = r - l - getPaddingRight();
        int parentTop = getPaddingTop();

        int childLeft = parentLeft;
        int childTop = parentTop;

        int rowMaxHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            if (child.getVisibility() == GONE) {
                continue;
            }

            // A tag that would cross the inner right edge moves to the start of the next row,
            // placed below the tallest tag of the row it leaves.
            if (childLeft + width > parentRight) { // Next line
                childLeft = parentLeft;
                childTop += rowMaxHeight + verticalSpacing;
                rowMaxHeight = height;
            } else {
                rowMaxHeight = Math.max(rowMaxHeight, height);
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height);

            childLeft += width + horizontalSpacing;
        }
    }


    /**
     * Always returns null here, so getSelectedText below yields null unless a subclass overrides
     * this method.
     */
    protected TagView getSelectedTagView() {
        return null;
    }

    public String getSelectedText() {
        final TagView tagView = getSelectedTagView();
        return tagView != null ? tagView.getText().toString() : null;
    }

    /**
     * The index is a child index and counts GONE children too.
     */
    protected TagView getTagViewAt(int index) {
        return (TagView) getChildAt(index);
    }

    /**
     * <p>Create a new TagView with the given text and add it to this group. Subclasses may override
     * this to construct their own TagView instance.</p>
     */
    protected TagView createTagView(CharSequence text) {
        // The new tag is appended to the group; the caller attaches any click handling.
        TagView newChild = new TagView(getContext(), TagView.TYPE_TAG, text);
        addView(newChild);
        return newChild;
    }

    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Children declared in XML receive TagGroup.LayoutParams, which add no fields to the base
     * class.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TagGroup.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * A tag label drawn over the bg_tag_group background; as an inner class it reads the enclosing
     * group's textSize, padding, borderWidth and clickable.
     */
    public class TagView extends TextView {

        public static final int TYPE_TAG = 1;

        /**
         * Fill colour for the selected capsule; updatePaint sets it up again before every draw.
         */
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private RectF leftCapRect;
        private RectF rightCapRect;
        private RectF horizontalRect;
        private RectF verticalRect;
        private RectF indicatorRect;

        /**
         * Extra pixels added to the right padding of a selected tag in onSizeChanged.
         */
        private int iconPadding = 3;

        private int type;

        {
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(4.0f);

            leftCapRect = new RectF();
            rightCapRect = new RectF();
            horizontalRect = new RectF();
            verticalRect = new RectF();
            indicatorRect = new RectF();
        }

        /**
         * Padding, text size and clickable are copied from the group at this point; the layout
         * params are TagGroup.LayoutParams with WRAP_CONTENT in both directions.
         */
        public TagView(Context context, int type, CharSequence text) {
            super(context);
            setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal,
                    tagPaddingVertical);
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            setText(text);
            // Uses COMPLEX_UNIT_PX because textSize is already in pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setBackgroundResource(R.drawable.bg_tag_group);
            this.type = type;
            setClickable(clickable);
            setFocusable(false);
            setFocusableInTouchMode(false);
            setHint(null);
            setMovementMethod(null);
            updatePaint();
        }

        /**
         * Returning true makes TextView keep its text in an editable buffer, as EditText does; the
         * constructor turns focus off.
         */
        @Override
        protected boolean getDefaultEditable() {
            return true;
        }

        /**
         * True only for non-null, non-empty text.
         */
        public boolean hasText() {
            return getText() != null && getText().length() > 0;
        }


        /**
         * A selected tag gets a FILL paint and white text; an unselected one gets a 1 px STROKE
         * paint and color_8a text. Types other than TYPE_TAG are left untouched.
         */
        private void updatePaint() {
            if (type == TagView.TYPE_TAG) {
                if (isSelected()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.color_8a));
                    paint.setPathEffect(null);
                    paint.setTextSize(textSize);
                    setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1.0f);
                    paint.setColor(getResources().getColor(R.color.color_8a));
                    paint.setTextSize(textSize);
                    paint.setPathEffect(null);
                    setTextColor(getResources().getColor(R.color.color_8a));
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Refreshing the paint on every draw keeps the colours in step with setSelected, with
            // no separate refresh call needed.
            updatePaint();
            // Two quarter wedges in each cap rect form a half disc on each end, and the two
            // crossing rects fill the middle, giving one filled capsule; useCenter true makes each
            // wedge reach the rect centre.
            if (isSelected()) {
                canvas.drawArc(leftCapRect, - 180, 90, true, paint);
                canvas.drawArc(leftCapRect, - 270, 90, true, paint);
                canvas.drawArc(rightCapRect, - 90, 90, true, paint);
                canvas.drawArc(rightCapRect, 0, 90, true, paint);
                canvas.drawRect(horizontalRect, paint);
                canvas.drawRect(verticalRect, paint);
            }
            // super draws the text last, so the text sits on top of the capsule.
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
            super.onSizeChanged(w, h, oldWidth, oldHeight);
            // Bounds of the capsule background inside the border.
            int l = (int) borderWidth, t = (int) borderWidth,
                    r = (int) (l + w - borderWidth * 2), b = (int) (t + h - borderWidth * 2);
            int height = b - t;

            // Worked example: w 100, h 30 and borderWidth 0.5 give l = t = 0, r = 99, b = 29 and
            // height 29, so leftCapRect is 0,0-29,29, rightCapRect is 70,0-99,29, halfHeight is
            // 14, horizontalRect is 0,14-99,15 and verticalRect is 14,0-85,29.
            leftCapRect.set(l, t, l + height, t + height);
            rightCapRect.set(r - height, t, r, t + height);

            int halfHeight = (int) (height / 2.0f);
            horizontalRect.set(l, t + halfHeight, r, b - halfHeight);
            verticalRect.set(l + halfHeight, t, r - halfHeight, b);

            int circleSize = (int) (h / 2.5f);
            int indicatorSpace = b - t;
            indicatorRect.set(r - circleSize - tagPaddingHorizontal + iconPadding,
                    t + (indicatorSpace / 2) - (circleSize / 2),
                    r - tagPaddingHorizontal + iconPadding,
                    b - (indicatorSpace / 2) + (circleSize / 2));
            // Only a tag that is already selected when its size changes gets the wider right
            // padding: for 36 px padding and a 29 px inner height this is 36 + 29 / 2.5 + 3 =
            // 50.6, truncated to 50.
            if (isSelected()) {
                int paddingLeft = tagPaddingHorizontal;
                int paddingRight = isSelected() ?
                        (int) (tagPaddingHorizontal + (indicatorSpace / 2.5f) + iconPadding)
                        : tagPaddingHorizontal;
                setPadding(paddingLeft, tagPaddingVertical, paddingRight, tagPaddingVertical);
            }
        }

    }


    /**
     * Callback for actions on a tag.
     */
    public interface OnTagActionListener {
        void onTagClick(TagGroup tagGroup, String text);

        void onTagLongClick(TagGroup tagGroup, String text);

    }

    /**
     * Receives the tapped tag's child index from the click handler in setTags.
     */
    public interface OnTagSelectedListener {
        void onTagSelected(int position);
    }

    private OnTagSelectedListener onTagSelectedListener;

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        onTagSelectedListener = listener;
    }

    /**
     * Counts every child, GONE or not.
     */
    public boolean hasTags() {
        return getChildCount() > 0;
    }

    /**
     * Clears all tags and builds one per non-null label. Null entries are skipped, so reported
     * positions are child indexes rather than list indexes: for [A, null, B], tapping B reports 1.
     * A null list throws NullPointerException at list.size().
     */
    public void setTags(List<CircleTopicList.TopicListHead.TopicListHeadLabel> list) {
        this.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final CircleTopicList.TopicListHead.TopicListHeadLabel value = list.get(i);
            if (value != null) {
                final TagView tagView = createTagView(value.getName());
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the selection changes, so isSelected on the
                        // tapped view still shows its old state during the callback.
                        final int tagCount = getChildCount();
                        if (onTagSelectedListener != null) {
                            onTagSelectedListener.onTagSelected(indexOfChild(tagView));
                        }
                        // Tapping the selected tag clears every selection; tapping any other tag
                        // clears all and selects that one, so clicks leave at most one tag
                        // selected.
                        if (v.isSelected()) {
                            for (int i = 0; i < tagCount; i++) {
                                getChildAt(i).setSelected(false);
                            }
                        } else {
                            for (int i = 0; i < tagCount; i++) {
                                getChildAt(i).setSelected(false);
                            }
                            v.setSelected(true);
                        }
                    }
                });
            }
        }

    }

}
