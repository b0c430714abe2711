/*
 * Shows tags in one horizontal LinearLayout row with no wrapping and keeps at most one of them
 * selected. setTags rebuilds the children from a list of labels through createTagView. It gives
 * every tag a left margin of horizontalSpacing and installs a click handler that reports the
 * tapped index before moving the selection. selectTag sets the selection from code and records it
 * in hasSelection; clicks do not touch that flag. The inner TagView copies text size and padding
 * from the layout when it is built and paints a filled capsule while selected.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.psygarden.bean.CircleTopicList;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * A horizontal row of selectable tags.
 */
public class TagGroupLayout extends LinearLayout {

    /**
     * Pixel defaults, computed right after super() returns; this layout reads neither vertical
     * spacing nor clickable.
     */
    private final float defaultBorderWidth = dipToPx(0.5f);
    private final float defaultTextSize = spToPx(13f);
    private final float defaultHorizontalSpacing = dipToPx(8f);
    private final float defaultTagPaddingHorizontal = dipToPx(12f);
    private final float defaultTagPaddingVertical = dipToPx(3f);

    private float textSize;
    private float borderWidth;
    private int horizontalSpacing;
    private int tagPaddingHorizontal;
    private int tagPaddingVertical;

    /**
     * Forces a horizontal row and reads the same TagGroup styleable attributes as TagGroup,
     * falling back to the defaults above.
     */
    public TagGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
        try {
            textSize = array.getDimension(R.styleable.TagGroup_tg5_textSize, defaultTextSize);
            borderWidth = array.getDimension(R.styleable.TagGroup_tg4_borderStrokeWidth, defaultBorderWidth);
            horizontalSpacing = (int) array.getDimension(R.styleable.TagGroup_tg6_horizontalSpacing, defaultHorizontalSpacing);
            tagPaddingHorizontal = (int) array.getDimension(R.styleable.TagGroup_tg8_horizontalPadding,
                    defaultTagPaddingHorizontal);
            tagPaddingVertical = (int) array.getDimension(R.styleable.TagGroup_tg9_verticalPadding,
                    defaultTagPaddingVertical);
        } finally {
            array.recycle();
        }
    }

    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Draws the same way as TagGroup.TagView but reads this layout's textSize, padding and
     * borderWidth; it never calls setClickable, and the setOnClickListener call in setTags is what
     * makes it clickable.
     */
    public class TagView extends TextView {

        public static final int TYPE_TAG = 1;

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private RectF leftCapRect;
        private RectF rightCapRect;
        private RectF horizontalRect;
        private RectF verticalRect;
        private RectF indicatorRect;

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

        public TagView(Context context, int type, CharSequence text) {
            super(context);
            setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal,
                    tagPaddingVertical);
            // addView swaps these TagGroup params for LinearLayout.LayoutParams because they are
            // not LinearLayout's own type, which is what lets setTags cast them later.
            setLayoutParams(new TagGroup.LayoutParams(TagGroup.LayoutParams.WRAP_CONTENT, TagGroup.LayoutParams.WRAP_CONTENT));
            setGravity(Gravity.CENTER);
            setText(text);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setBackgroundResource(R.drawable.bg_tag_group);
            this.type = type;
            setFocusable(false);
            setFocusableInTouchMode(false);
            setHint(null);
            setMovementMethod(null);
            updatePaint();
        }

        @Override
        protected boolean getDefaultEditable() {
            return true;
        }

        public boolean hasText() {
            return getText() != null && getText().length() > 0;
        }


        /**
         * Selected: FILL paint and white text; otherwise a 1 px STROKE paint and color_8a text.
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
            // Called on every draw so the paint follows the current selected state.
            updatePaint();
            // Two quarter wedges per cap rect plus the two crossing rects fill a capsule, drawn
            // under the text that super.onDraw adds.
            if (isSelected()) {
                canvas.drawArc(leftCapRect, - 180, 90, true, paint);
                canvas.drawArc(leftCapRect, - 270, 90, true, paint);
                canvas.drawArc(rightCapRect, - 90, 90, true, paint);
                canvas.drawArc(rightCapRect, 0, 90, true, paint);
                canvas.drawRect(horizontalRect, paint);
                canvas.drawRect(verticalRect, paint);
            }
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
            super.onSizeChanged(w, h, oldWidth, oldHeight);
            // Bounds of the capsule background inside the border.
            int l = (int) borderWidth, t = (int) borderWidth,
                    r = (int) (l + w - borderWidth * 2), b = (int) (t + h - borderWidth * 2);
            int height = b - t;

            // Worked example: w 80, h 24 and borderWidth 1 give l = t = 1, r = 79, b = 23 and
            // height 22, so leftCapRect is 1,1-23,23, rightCapRect is 57,1-79,23, halfHeight is
            // 11, horizontalRect is 1,12-79,12 and verticalRect is 12,1-68,23.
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
            // The wider right padding applies only when the tag is selected at the moment its size
            // changes.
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
     * Gets the tapped tag's child index; null labels are skipped, so this index can differ from
     * the list index.
     */
    public interface TagSelectListener {
        void onTagSelected(int position);
    }

    private TagSelectListener onTagSelectedListener;

    public void setTagSelectListener(TagSelectListener listener) {
        onTagSelectedListener = listener;
    }

    /**
     * Set true by selectTag; nothing in this class sets it back to false.
     */
    private boolean hasSelection;

    public boolean hasSelection() {
        return hasSelection;
    }

    public boolean hasTags() {
        return getChildCount() > 0;
    }

    /**
     * Rebuilds all tags; a null list throws NullPointerException at list.size().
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
                        // The callback runs before the selection changes, so the tapped view still
                        // shows its old state inside it.
                        final int tagCount = getChildCount();
                        if (onTagSelectedListener != null) {
                            onTagSelectedListener.onTagSelected(indexOfChild(tagView));
                        }
                        // Tapping the selected tag clears all selections; tapping another tag
                        // leaves it as the only selected tag.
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
            // Runs over all current children after each label, so every tag, the first included,
            // ends with leftMargin equal to horizontalSpacing; the cast holds because addView
            // already converted the params.
            final int childCount = this.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View childAt = getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                layoutParams.leftMargin = horizontalSpacing;
                childAt.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Appends the tag; setTags then attaches the click handler.
     */
    protected TagView createTagView(CharSequence text) {
        TagView newChild = new TagView(getContext(), TagView.TYPE_TAG, text);
        addView(newChild);
        return newChild;
    }

    /**
     * Selects by child index without calling the listener; an index outside 0 to childCount - 1
     * makes getChildAt return null, and setSelected then throws NullPointerException.
     */
    public void selectTag(int position) {
        hasSelection = true;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setSelected(false);
        }
        getChildAt(position).setSelected(true);
    }
}
