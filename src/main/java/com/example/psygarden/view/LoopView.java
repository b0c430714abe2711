/*
 * Draws a list of strings as a vertical wheel. scrollOffset, in pixels, is the one scroll state:
 * onDraw turns it into a centre item plus a sub-item remainder and projects visibleItemCount (9)
 * slots onto a half circle, highlighting text between two divider lines. Touch moves change
 * scrollOffset directly. On release a SnapScrollTask aligns it to an item, while a fling starts an
 * InertiaScrollTask that slows down and then hands over to the snap. Timer tasks change
 * scrollOffset on their own thread and post codes to MessageHandler. setItems must run before
 * measuring and touch, because initLayout builds the paints, the gesture detector and all derived
 * sizes.
 */
package com.example.psygarden.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoopView extends View {
    // 滚动消息处理
    Handler handler;

    OnItemSelectedListener itemSelectedListener;

    // 数据
    ArrayList items;
    // 选中的index
    private int selectedIndex;
    /**
     * Index last passed to the listener. Starting at -1 means a first draw whose item is not -1
     * always notifies, and later draws report only changes.
     */
    int lastNotifiedItem = -1;

    // Timer
    Timer timer;

    // Paint
    Paint normalPaint;
    Paint selectedPaint;
    Paint dividerPaint;

    // 文字view高度
    int textHeight;
    // Item Width
    int itemWidth;
    // Item dividor
    int dividerTopY;
    int dividerBottomY;

    // 滚轮中心在Y轴上的偏移
    int drawCenterOffset;
    // View宽度
    int viewWidth;
    // Initial position
    int initPosition;
    // 最宽的text代表的宽度
    int maxTextWidth;

    // 常见变量
    Context context;
    Rect textRect;
    int visibleItemCount;
    int measuredHeight;
    int drawRadius;
    int textSize;

    // Text 预留间距
    float lineSpacingMultiplier;

    // 普通text和选中后的颜色
    int normalColor;
    int selectedColor;
    // 分割线颜色
    int dividerColor;


    protected final void onSelectFinished() {
    }

    float touchDeltaY;


    // 已滚过的Item数, 一个Item的高度为 lineSpacingMultiplier*textHeight
    int scrollOffsetItems;



    int currentItem;



    private GestureDetector gestureDetector;

    private GestureDetector.SimpleOnGestureListener gestureListener;
    /**
     * Pixels scrolled from initPosition, where positive values bring later items to the centre.
     * One item spans lineSpacingMultiplier * textHeight pixels, called the pitch below.
     */
    int scrollOffset;


    public static interface OnItemSelectedListener {
        void onItemSelected(LoopView loopView, int index);
    }

    boolean isLoop;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.textSize = 0;
        this.normalColor = 0xffafafaf;
        this.selectedColor = 0xff313131;
        this.dividerColor = 0xffc5c5c5;
        this.lineSpacingMultiplier = 2.0F;
        this.isLoop = false;
        // -1 means unset. initLayout replaces it with the middle item when looping, or with 0
        // otherwise.
        this.initPosition = -1;
        this.visibleItemCount = 9;
        this.lastTouchY = 0.0F;
        this.currentTouchY = 0.0F;
        this.touchDeltaY = 0.0F;
        this.scrollOffset = 0;
        this.gestureListener = new GestureListener(this);
        this.handler = new MessageHandler(this);
        // Must be set before the setTextSize call below, which reads the display density through
        // this field.
        this.context = context;
        setTextSize(16.0F);
        this.textRect = new Rect();
    }

    public final void disableLoop() {
        this.isLoop = false;
    }

    public final void setTextSize(float size) {
        if (size > 0.0F){
            // Converts density-independent units to pixels, e.g. 16 at density 2.0 gives 32. Zero
            // or negative sizes are ignored. Paints take the size only in initLayout, so call this
            // before setItems.
            this.textSize = (int)(this.context.getResources()
                    .getDisplayMetrics().density * size);
        }
    }

    public final void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public final void setOnItemSelectedListener(
            OnItemSelectedListener OnItemSelectedListener) {
        this.itemSelectedListener = OnItemSelectedListener;
    }

    /**
     * Rebuilds paints, sizes and the gesture detector for the new data, then asks for a new
     * measure and a redraw. The list must hold Strings, because every read casts its elements.
     */
    public final void setItems(ArrayList data) {
        this.items = data;
        initLayout();
        requestLayout();
        invalidate();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    protected final void startInertiaScroll(float initialVelocity) {
        Timer timer = new Timer();
        this.timer = timer;
        // Replaces the timer reference with a new timer that runs the task at once and then every
        // 20 ms on its own thread.
        timer.schedule(new InertiaScrollTask(this, initialVelocity, timer), 0L, 20L);
    }


    protected final void startSnapScroll(int targetIndex) {
        Timer timer = new Timer();
        this.timer = timer;
        // Scrolls by whole items from the index last drawn between the dividers to targetIndex.
        timer.schedule(new ItemSnapTask(this, targetIndex, timer), 0L, 20L);
    }

    protected void onDraw(Canvas canvas) {
        if (this.items != null && !this.items.isEmpty()) {
            String[] drawingStrings = new String[visibleItemCount];

            // 把滚动偏移scrollOffset换算成滚过的Item数, 再加上初始位置得到currentItem
            scrollOffsetItems = (int)((float)scrollOffset / (lineSpacingMultiplier * textHeight));
            // Example: initPosition 0, 3 items scrolled and 10 items give 3. The listener below
            // receives this value before the wrap or clamp that follows it.
            currentItem = this.initPosition + (scrollOffsetItems % this.items.size());


            // Fires only when the centre item changes, so repeated redraws within one item's span
            // do not repeat the callback.
            if (itemSelectedListener != null && lastNotifiedItem != currentItem){
                lastNotifiedItem = currentItem;
                itemSelectedListener.onItemSelected(this, lastNotifiedItem);
            }


            // Looping wraps by one list length in either direction. Otherwise the index is pinned
            // to the first or last item.
            if (isLoop) {
                if (currentItem < 0){
                    currentItem += items.size();
                }
                if (currentItem > items.size() - 1){
                    currentItem -= items.size();
                }
            } else {
                if (currentItem < 0){
                    currentItem = 0;
                }
                if (currentItem > items.size() - 1){
                    currentItem = items.size() - 1;
                }
            }


            // 不足一个Item高度的余数部分
            int realOffset = (int) (scrollOffset % (lineSpacingMultiplier * textHeight));

            // 满足条件的Items添加到 drawingStrings
            for (int drawItem = 0; drawItem < visibleItemCount; drawItem++) {

                // Slots run from currentItem - visibleItemCount/2 to currentItem +
                // visibleItemCount/2, so slot 4 of 9 is the centre. Without looping, slots past
                // either end are drawn as empty strings.
                int drawIndex = (currentItem - (visibleItemCount / 2 - drawItem));


                // 把Item取出来 ,放入到drawingStrings中
                if (isLoop) {
                    if (drawIndex < 0){
                        drawIndex += items.size();
                    }
                    if (drawIndex > items.size() - 1){
                        drawIndex -= items.size();
                    }
                    drawingStrings[drawItem] = (String) items.get(drawIndex);
                } else {
                    if (drawIndex < 0) {
                        drawingStrings[drawItem] = "";
                    } else if (drawIndex > items.size() - 1) {
                        drawingStrings[drawItem] = "";
                    } else {
                        drawingStrings[drawItem] = (String) items.get(drawIndex);
                    }
                }
            }

            // 画上下两条分割线
            canvas.drawLine(0.0F, dividerTopY, this.viewWidth, dividerTopY, dividerPaint);
            canvas.drawLine(0.0F, dividerBottomY, this.viewWidth, dividerBottomY, dividerPaint);



            // 当滚动到对应的位置的时候, 字体就选中


            for (int drawItem = 0; drawItem < visibleItemCount; drawItem++) {

                // Save当前状态
                canvas.save();

                // 每个Item在滚轮上对应的弧度
                double offset = (textHeight * drawItem * lineSpacingMultiplier - realOffset) * Math.PI / drawRadius;

                // 把弧度换算成角度
                float angle = (float) (90D - offset / Math.PI * 180D);

                // 只画角度在-90到90之间的Item
                if (angle >= 90F || angle <= -90F) {
                    // 超出范围的不画, 恢复画布状态
                    canvas.restore();
                } else {


                    // Each slot lies drawItem pitches along an arc, and drawRadius is 8 pitches.
                    // With no remainder, slot k gets offset kπ/8 and angle 90 - 22.5k: slots 0 and
                    // 8 are skipped, and slot 4 faces the viewer at 0 degrees. Width is measured
                    // with the selected paint for every row.
                    selectedPaint.getTextBounds(drawingStrings[drawItem], 0, drawingStrings[drawItem].length(), textRect);
                    // 字符串的宽度
                    int textWidth = textRect.width();


                    // Centres the text horizontally. Text wider than the view starts at the left
                    // edge instead.
                    int drawX = (viewWidth - textWidth) / 2;

                    if(drawX < 0)
                        drawX = 0;

                    // Top of the row on the projected wheel. With textHeight 20, drawCenterOffset
                    // 101 and slot 4 (offset π/2), this is 101 - 0 - 10 = 91. The following scale
                    // by sin(offset) flattens rows near the top and bottom.
                    int translateY = (int)(drawCenterOffset - Math.cos(offset) * drawCenterOffset - (Math.sin(offset) * textHeight) / 2D);

                    // 按照角度的变化,Y轴方向有偏移(看起来像上下滚动)
                    canvas.translate(0.0F, translateY);

                    // 根据angle的变化来具体计算缩放多少
                    canvas.scale(1.0F, (float)Math.sin(offset));

                    // A row that straddles the top divider is drawn twice, each copy clipped to
                    // one side: plain above the line and highlighted below it. Clip bounds are in
                    // the row's translated coordinates, hence dividerTopY - translateY.
                    if (translateY <= dividerTopY && (textHeight + translateY) >= dividerTopY) {

                        // 跨过上分割线: 分割线以上的部分
                        // save & clip : 在剪切区域中画图
                        canvas.save();
                        canvas.clipRect(0, 0, viewWidth, dividerTopY - translateY);
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, normalPaint);
                        canvas.restore();


                        // 跨过上分割线: 分割线以下的部分
                        canvas.save();
                        canvas.clipRect(0, dividerTopY - translateY, viewWidth, (int) (lineSpacingMultiplier * textHeight));
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, selectedPaint);
                        canvas.restore();
                    } else if (translateY <= dividerBottomY && (textHeight + translateY) >= dividerBottomY) {

                        // 跨过下分割线: 分割线以上的部分
                        canvas.save();
                        // Mirror of the top case: highlighted above the bottom divider and plain
                        // below it.
                        canvas.clipRect(0, 0, viewWidth, dividerBottomY - translateY);
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, selectedPaint);
                        canvas.restore();


                        // 跨过下分割线: 分割线以下的部分
                        canvas.save();
                        canvas.clipRect(0, dividerBottomY - translateY, viewWidth, (int) (lineSpacingMultiplier * textHeight));
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, normalPaint);
                        canvas.restore();
                    } else if (translateY >= dividerTopY && (textHeight + translateY) <= dividerBottomY) {

                        // 恰好处于被选中的位置
                        canvas.clipRect(0, 0, viewWidth, (int) (lineSpacingMultiplier * textHeight));
                        // Continuing the example, a row top of 91 and bottom of 111 lie within
                        // dividers 81 and 121, so this row is the selection.
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, selectedPaint);
                        // Looks the string up by value, so when names repeat, the first matching
                        // index wins.
                        this.selectedIndex = items.indexOf(drawingStrings[drawItem]);
                    } else {

                        // 不在分割线范围之内, 用普通画笔画出来
                        canvas.clipRect(0, 0, viewWidth, (int) (lineSpacingMultiplier * textHeight));
                        canvas.drawText(drawingStrings[drawItem], drawX, textHeight, normalPaint);
                    }


                    // Pairs with the save at the start of this slot. Skipped slots restore on
                    // their own branch, so each slot saves once and restores once.
                    canvas.restore();
                }
            }


            // 绘制完成后调用父类的方法
            super.onDraw(canvas);
            return;
        } else {
            super.onDraw(canvas);
            return;
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
        return;
    }

    private int measureWidth(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);


        // AT_MOST uses the widest text plus one text size and ignores the offered size. EXACTLY
        // takes the offered size as given. Any other mode keeps the previous viewWidth, which is 0
        // before the first measure.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                initLayout();
                viewWidth = itemWidth;
                break;
            case MeasureSpec.EXACTLY:
                viewWidth = widthMeasureSpec;
        }

        return viewWidth;
    }

    @SuppressLint("NewApi")
    private void initLayout() {

        if (items != null) {
            normalPaint = new Paint();
            normalPaint.setColor(normalColor);
            normalPaint.setAntiAlias(true);
            normalPaint.setTypeface(Typeface.MONOSPACE);
            normalPaint.setTextSize(textSize);

            selectedPaint = new Paint();
            selectedPaint.setColor(selectedColor);
            selectedPaint.setAntiAlias(true);
            selectedPaint.setTextScaleX(1.05F);
            selectedPaint.setTypeface(Typeface.MONOSPACE);
            selectedPaint.setTextSize(textSize);

            dividerPaint = new Paint();
            dividerPaint.setColor(dividerColor);
            dividerPaint.setAntiAlias(true);
            dividerPaint.setTypeface(Typeface.MONOSPACE);
            dividerPaint.setTextSize(textSize);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Long press is disabled, so a held finger is not reported as a separate gesture.
            this.gestureDetector = new GestureDetector(context, gestureListener);
            gestureDetector.setIsLongpressEnabled(false);


            // Must run before the sizes below, which all derive from textHeight and maxTextWidth.
            measureItems();

            // 滚轮半圆的周长
            drawRadius = (int) (textHeight * lineSpacingMultiplier * (visibleItemCount-1));

            // 总的高度跟中间圆半径有关

            measuredHeight = (int) ((2.0D * drawRadius) / Math.PI);

            // drawRadius is the arc length of a half turn, so drawCenterOffset is the true radius
            // and measuredHeight the diameter. With textHeight 20 and pitch 40: drawRadius 320,
            // measuredHeight (int)(640/π) = 203 and drawCenterOffset (int)(320/π) = 101.
            drawCenterOffset = (int) (drawRadius / Math.PI);

            itemWidth = maxTextWidth + textSize;


            // initialize heights
            dividerTopY = (int) ((measuredHeight - lineSpacingMultiplier * textHeight) / 2.0F);
            // The dividers enclose one pitch centred vertically: (203 - 40)/2 = 81 and (203 +
            // 40)/2 = 121 in the example above.
            dividerBottomY = (int) ((measuredHeight + lineSpacingMultiplier * textHeight) / 2.0F);

            // Chosen only while unset, so later setItems calls keep the first choice. Looping with
            // 10 items starts at 5, and with 7 items at 4.
            if (initPosition == -1)
                if (isLoop)
                    initPosition = (items.size() + 1) / 2;
                else
                    initPosition = 0;

            currentItem = initPosition;
        }
    }


    /**
     * Only stores the value. Nothing is redrawn until the next invalidate.
     */
    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }


    private int measureHeight(int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);// 实际高度


        // AT_MOST uses the wheel's own height and ignores the offered limit. EXACTLY only changes
        // the returned height, and the dividers and radius stay as initLayout computed them.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                initLayout();
                break;
            case MeasureSpec.EXACTLY:
                measuredHeight = heightMeasureSpec;
        }


        return measuredHeight;
    }

    private void measureItems() {
        Rect rect = new Rect();
        // maxTextWidth and textHeight only grow, across calls too, so a later list of shorter
        // names keeps the earlier widest width.
        for (int i = 0; i < items.size(); i++) {

            String s = (String) items.get(i);
            selectedPaint.getTextBounds(s, 0, s.length(), rect);

            int width = rect.width();
            if (width > maxTextWidth)
                maxTextWidth = width;

            // Height comes from a fixed two-character sample, so every row shares one textHeight.
            // An empty list leaves it unchanged.
            selectedPaint.getTextBounds("星期", 0, 2, rect);

            int height = rect.height();
            if (height > textHeight)
                textHeight = height;
        }
    }

    float lastTouchY;
    float currentTouchY;

    // 重写 OnTouchEvent()

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE fall through to the bottom clamp and gesture detection below. Every other
        // action goes only to the detector and returns early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the view's own position does not affect the delta.
                lastTouchY = event.getRawY();
                break;


            case MotionEvent.ACTION_MOVE:
                currentTouchY = event.getRawY();

                // 获取偏移
                touchDeltaY = lastTouchY - currentTouchY;
                // Moving the finger up gives a positive delta and scrolls toward later items. For
                // example, moving from 500 to 470 adds 30 to scrollOffset.
                lastTouchY = currentTouchY;

                // 加上偏移即可
                scrollOffset += touchDeltaY;

                // 超出范围, 位置设定恰当的值
                if (!isLoop) {
                    // Without looping, item 0 at the centre is the lower limit. For example,
                    // initPosition 2 with pitch 40 gives -80.
                    int top = (int) (-initPosition * (lineSpacingMultiplier * textHeight));
                    if (scrollOffset <= top) {
                        scrollOffset = top;
                    }
                }

                break;




            default:
                boolean eventConsumed = gestureDetector.onTouchEvent(event);
                // An UP that the detector did not consume snaps to the nearest item. After a
                // fling, the snap instead comes when the inertia task ends.
                if (!eventConsumed && event.getAction() == MotionEvent.ACTION_UP) {
                    startSmoothScroll();
                }

                return true;
        }


        //保证滑动效果
        int bottom = (int) (((items.size() - 1) - initPosition) * (lineSpacingMultiplier * textHeight));

        // The last item at the centre is the upper limit, applied whether or not looping is on.
        // For example, 10 items, initPosition 0 and pitch 40 give 360.
        if (scrollOffset < bottom) {
            invalidate();
        } else {

            //回到最后一个元素的位置
            scrollOffset = bottom;

            invalidate();
        }

        // DetectGesture, Inertial Process;
        boolean eventConsumed = gestureDetector.onTouchEvent(event);
        // A DOWN reaches the detector here, and its onDown cancels the current scroll timer, so
        // touching stops an animation.
        if (!eventConsumed && event.getAction() == MotionEvent.ACTION_UP){
            startSmoothScroll();
        }

        return true;
    }


    private void startSmoothScroll() {

        // Only the part past a whole item matters. The float remainder keeps the sign of
        // scrollOffset, e.g. 130 gives 10 and -130 gives -10.
        int selectedOffset = (int) (scrollOffset % (lineSpacingMultiplier * textHeight));
        Timer timer = new Timer();
        this.timer = timer;
        // Ticks every 10 ms, twice as often as the inertia and item-snap tasks.
        timer.schedule(new SnapScrollTask(this, selectedOffset, timer), 0L, 10L);
    }

    /**
     * Eases scrollOffset onto an item boundary from the remainder captured at release, moving a
     * tenth of the remaining distance per tick.
     */
    final class SnapScrollTask extends TimerTask {

        final LoopView loopView;
        final int startOffset;
        int step;
        int remainingDistance;
        final Timer timer;


        SnapScrollTask(LoopView loopview, int startOffset, Timer timer) {
            loopView = loopview;
            this.startOffset = startOffset;
            this.timer = timer;
            // MAX_VALUE marks that the distance has not been worked out yet. The first run
            // replaces it.
            remainingDistance = Integer.MAX_VALUE;
            step = 0;
        }

        public final void run() {
            if (remainingDistance == Integer.MAX_VALUE) {

                //scrollOffset
                if (startOffset < 0) {
                    // 超过半个Item的高度时, 滚到下一个Item
                    if (-startOffset > loopView.lineSpacingMultiplier * loopView.textHeight / 2F) {
                        // Past half an item the wheel goes on to the next boundary, otherwise it
                        // returns. With pitch 40: 10 gives -10 (130 back to 120), 30 gives +10,
                        // -30 gives -10 and -15 gives +15.
                        remainingDistance = (int) (-loopView.lineSpacingMultiplier * loopView.textHeight - startOffset);
                    } else {
                        //滚回当前Item
                        remainingDistance = -startOffset;
                    }
                } else {
                    // 边界值要处理
                    if (startOffset > loopView.lineSpacingMultiplier * loopView.textHeight / 2F) {
                        remainingDistance = (int) (loopView.lineSpacingMultiplier * loopView.textHeight - startOffset);
                    } else {
                        //滚回当前Item
                        remainingDistance = -startOffset;
                    }
                }
            }


            // 每次滚动剩余距离的10%, 至少1像素
            step = (int) (remainingDistance * 0.1F);

            // Truncation gives 0 once fewer than 10 pixels remain, e.g. -15 gives -1.5, cast to
            // -1. Each step shares remainingDistance's sign and never exceeds it, so the distance
            // reaches exactly 0.
            if (step == 0) {
                if (remainingDistance < 0) {
                    step = -1;
                } else {
                    step = 1;
                }
            }




            // 剩余距离为0时停止滚动
            if (Math.abs(remainingDistance) <= 0) {
                // Runs on the timer thread, so the task cancels its own timer and reports the
                // finish through the view's handler.
                timer.cancel();
                loopView.handler.sendEmptyMessage(3000);
            } else {
                // 累加偏移, 减少剩余距离
                loopView.scrollOffset += step;
                // The redraw goes through the handler because this code runs on the timer thread,
                // not the thread that owns the view.
                loopView.handler.sendEmptyMessage(1000);
                remainingDistance -= step;
            }


        }
    }


    final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        final LoopView loopView;

        GestureListener(LoopView loopview) {
            loopView = loopview;

        }

        public final boolean onDown(MotionEvent e) {
            // Cancels whichever scroll timer is current, so a new touch takes over the wheel.
            if (loopView.timer != null)
                loopView.timer.cancel();
            return true;
        }

        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // velocityY is in pixels per second and is positive for a downward fling.
            loopView.startInertiaScroll(velocityY);
            return true;
        }
    }

    /**
     * Moves the wheel after a fling, reducing the speed by 20 per 20 ms tick, and then asks the
     * handler for a snap.
     */
    final class InertiaScrollTask extends TimerTask {

        final Timer timer;
        final LoopView loopView;
        final float startVelocity;
        float velocity;

        InertiaScrollTask(LoopView loopview, float velocityY, Timer t) {
            loopView = loopview;
            startVelocity = velocityY;
            timer = t;
            // A sentinel meaning the starting speed has not been read yet. The first run replaces
            // it.
            velocity = 2.147484E+009F;
        }

        public final void run() {

            // 初速度限制在±2000以内
            if (velocity == 2.147484E+009F) {
                // Speeds beyond 2000 in either direction are capped, e.g. 3500 becomes 2000 and
                // -2500 becomes -2000.
                if (Math.abs(startVelocity) > 2000F) {
                    if (startVelocity > 0.0F) {
                        velocity = 2000F;
                    } else {
                        velocity = -2000F;
                    }
                } else {
                    velocity = startVelocity;
                }
            }

            // 速度不大于20时停止惯性滚动, 再对齐到Item
            if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
                // Stops once the speed is at most 20 and leaves alignment to the snap task.
                timer.cancel();
                loopView.handler.sendEmptyMessage(2000);
            } else {


                // 按当前速度计算本次滚动的距离
                int distance = (int) ((velocity * 10F) / 1000F);

                // Inertia Distance
                loopView.scrollOffset -= distance;

                //边界处理
                if (!loopView.isLoop) {

                    // top
                    float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;

                    // Each tick moves velocity/100 pixels against the velocity's sign, e.g. 2000
                    // moves 20 pixels toward earlier items. Without looping, reaching either end
                    // pins the offset and sets the speed to 40 or -40. That speed decays to a
                    // magnitude of 20, so the next tick stops and snaps.
                    if (loopView.scrollOffset <= (int) ((-loopView.initPosition) * itemHeight)) {
                        // 顶部
                        velocity = 40F;
                        loopView.scrollOffset = (int) ((-loopView.initPosition) * itemHeight);
                    } else if (loopView.scrollOffset >= (int) (((loopView.items.size() - 1) - loopView.initPosition) * itemHeight)) {

                        // bottom offset, Inertia Scroll
                        loopView.scrollOffset = (int) (((loopView.items.size() - 1) - loopView.initPosition) * itemHeight);
                        velocity = -40F;
                    }
                }

                // 速度逐步衰减20
                if (velocity < 0.0F) {
                    // Each tick brings the speed 20 closer to zero. Starting from 2000, it takes
                    // 99 ticks to reach 20.
                    velocity += 20F;
                } else {
                    velocity -= 20F;
                }

                loopView.handler.sendEmptyMessage(1000);
            }
        }
    }


    // Item Snap
    final class ItemSnapTask extends TimerTask {

        final LoopView loopView;
        final int targetOffset;
        float remainingDistance;
        final Timer timer;
        float speed;


        ItemSnapTask(LoopView loopview, int targetOffset, Timer timer) {
            loopView = loopview;
            this.targetOffset = targetOffset;
            this.timer = timer;
            remainingDistance = 2.147484E+009F;
            speed = 0.0F;
        }

        public final void run() {
            if (remainingDistance == 2.147484E+009F) {
                // targetOffset is an item index, and this is its pixel distance from the index
                // last drawn as selected. Example: from 2 to 5 with pitch 40 gives 120 and speed
                // -1000, so each tick adds 10 to scrollOffset and the wheel arrives after 12
                // ticks.
                remainingDistance = (float) (targetOffset - loopView.selectedIndex) * loopView.lineSpacingMultiplier * loopView.textHeight;

                if (targetOffset > loopView.selectedIndex) {
                    speed = -1000F;
                } else {
                    speed = 1000F;
                }
            }

            // Ends within a pixel and hands over to the snap task, which settles any sub-item
            // remainder.
            if (Math.abs(remainingDistance) < 1.0F) {
                timer.cancel();
                loopView.handler.sendEmptyMessage(2000);
            } else {
                int distance = (int) ((speed * 10F) / 1000F);

                // 剩余距离不足一步时直接走完
                if (Math.abs(remainingDistance) < Math.abs(distance)) {
                    // Caps the last step so the wheel stops on target. For example, 5 remaining
                    // with a step of -10 becomes a step of -5, leaving 0.
                    distance = (int) -remainingDistance;
                }

                loopView.scrollOffset = loopView.scrollOffset - distance;
                remainingDistance += distance;
                loopView.handler.sendEmptyMessage(1000);
            }

        }
    }


    final class MessageHandler extends Handler {

        final LoopView loopView;

        MessageHandler(LoopView loopview) {
            super();
            loopView = loopview;
        }

        /**
         * Runs on the thread whose looper was current when the handler was built, the thread that
         * constructed the view. 1000 redraws, 2000 starts a snap and 3000 calls onSelectFinished.
         */
        public final void handleMessage(Message message) {
            if (message.what == 1000){
                loopView.invalidate();
            }
            if (message.what == 2000){
                loopView.startSmoothScroll();
            }
            else if (message.what == 3000){
                loopView.onSelectFinished();
            }
            super.handleMessage(message);
        }

    }
}
