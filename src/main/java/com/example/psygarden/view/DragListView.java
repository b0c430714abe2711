/*
 * Extends a list with pull-down-to-refresh and pull-up or tap-to-load-more. While a finger moves,
 * `onTouchEvent` converts the drag (divided by 1.8) into the header's visible height or the
 * footer's bottom margin, and each piece updates its own state. On release it may start a refresh
 * or a load through `PullRefreshListener`, then a `Scroller` animates the stretched piece back;
 * `computeScroll` applies each step to the piece named by `scrollTarget`. The list registers
 * itself as its own scroll listener to track `totalItemCount` and forwards events to the client's
 * listener. Callers end a refresh or a load with `finishHeaderRefresh` or `finishFooterLoad`.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zhongyizonghe.R;

public class DragListView extends ListView implements AbsListView.OnScrollListener {
    private final static int SCROLL_TARGET_HEADER = 0;
    private final static int SCROLL_TARGET_FOOTER = 1;
    private final static int SCROLL_DURATION_MS = 400;
    /**
     * Footer margin in pixels beyond which a release starts a load and the footer shows its ready
     * state.
     */
    private final static int FOOTER_LOAD_THRESHOLD = 50;
    /**
     * Divisor applied to finger movement: a 36px drag stretches the header or footer by 20px.
     */
    private final static float DRAG_RESISTANCE = 1.8f;
    
    /**
     * -1 means no reference Y is recorded; reset on every event other than `DOWN` and `MOVE`.
     */
    private float lastTouchY = -1;
    
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private PullRefreshListener pullRefreshListener;
    
    private DragListViewHeader header;
    private DragListViewFooter footer;
    private RelativeLayout headerContent;
    private TextView headerTimeText;
    /**
     * Height of the header's inner content, measured once after the first layout; pulling the
     * header past it arms a refresh.
     */
    private int headerContentHeight;
    private boolean headerEnabled = true;
    private boolean headerRefreshing = false;
    private boolean footerEnabled;
    private boolean footerLoading;
    /**
     * Count reported by `onScroll`, including header and footer rows; used to tell when the last
     * row is visible.
     */
    private int totalItemCount;
    private boolean footerAdded = false;

    /**
     * Tells `computeScroll` whether the running `scroller` animation drives the header height or
     * the footer margin.
     */
    private int scrollTarget;

    public DragListView(Context context) {
        super(context);
        
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context);
    }
    
    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The overridden `setOnScrollListener` only stores the client listener, so this call
        // through `super` keeps the list itself registered and receiving `onScroll`.
        super.setOnScrollListener(this);
        
        // init header view
        header = new DragListViewHeader(context);
        headerContent = (RelativeLayout) header.findViewById(R.id.pagination_header_content);
        headerTimeText = (TextView) header.findViewById(R.id.pagination_header_time);
        addHeaderView(header);
        
        // init footer view
        footer = new DragListViewFooter(context);
        
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter is set, as older `ListView` versions
        // require; later `setAdapter` calls skip the add.
        if(!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        
        super.setAdapter(adapter);
    }
    
    /**
     * Disabling only hides the header content. The header can still be stretched, but states and
     * refreshes are suppressed by the `headerEnabled` checks.
     */
    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        
        if(!headerEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Enabling clears any pending load flag, shows the footer in normal state and lets a tap start
     * a load; disabling collapses the footer content and removes the tap handler.
     */
    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
        
        if(!footerEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            footerLoading =  false;
            footer.showContent();
            footer.setState(DragListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLoadMore();
                }
            });
        }
    }
    
    /**
     * `headerRefreshing` is cleared first, so `resetHeader` collapses the header all the way to 0.
     */
    public void finishHeaderRefresh() {
        if(headerRefreshing) {
            headerRefreshing = false;
            resetHeader();
        }
    }
    
    public void finishFooterLoad() {
        if(footerLoading) {
            footerLoading = false;
            footer.setState(DragListViewFooter.STATE_NORMAL);
        }
    }
    
    public void setHeaderTime(String time) {
        headerTimeText.setText(time);
    }
    
    private void notifyOverScroll() {
        if(scrollListener instanceof OverScrollListener) {
            ((OverScrollListener) scrollListener).onOverScroll(this);
        }
    }
    
    /**
     * Adds the scaled delta to the current height; the header clamps negative results to 0.
     * `setSelection(0)` keeps the list pinned to its top row while the header stretches.
     */
    private void moveHeader(float deltaY) {
        final int headerHeight = (int)deltaY + header.getVisibleHeight();
        header.setVisibleHeight(headerHeight);
        
        if(headerEnabled && !headerRefreshing) {
            if (header.getVisibleHeight() > headerContentHeight) {
                header.setState(DragListViewHeader.STATE_READY);
            } else {
                header.setState(DragListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0);
    }
    
    /**
     * Three cases. If the header is hidden, nothing happens. If a refresh is running and the
     * header is at or below the content height, it stays. If a refresh is running and the header
     * is taller, it shrinks to the content height, for example from 200 by -80 down to 120. In any
     * other case it shrinks to 0.
     */
    private void resetHeader() {
        int height = header.getVisibleHeight(); 
        if (height != 0) {
            // while refreshing, a header not pulled past its content stays as it is
            if (headerRefreshing && height <= headerContentHeight) {
                return;
            }
            
            int finalHeight = 0;
            
            // refreshing: shrink back to the content height, otherwise hide the header
            if (headerRefreshing && height > headerContentHeight) {
                finalHeight = headerContentHeight;
            }
            
            scrollTarget = SCROLL_TARGET_HEADER;
            scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION_MS);
            invalidate();
        }
    }
    
    /**
     * Grows the footer's bottom margin by the scaled upward drag. The footer ignores negative
     * margins, so the margin stops at its last non-negative value.
     */
    private void moveFooter(float deltaY) {
        final int bottomMargin = footer.getBottomMargin() + (int)deltaY;
    
        if(footerEnabled && !footerLoading) {
            if(bottomMargin > FOOTER_LOAD_THRESHOLD) {
                footer.setState(DragListViewFooter.STATE_READY);
            } else {
                footer.setState(DragListViewFooter.STATE_NORMAL);
            }
        }
        footer.setBottomMargin(bottomMargin);
    }
    
    /**
     * Animates the margin from its current value down to 0.
     */
    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if(bottomMargin > 0) {
            scrollTarget = SCROLL_TARGET_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION_MS);
            invalidate();
        }
    }
    
    /**
     * Nothing starts while a load-more is still running.
     */
    private void startLoadMore() {
        if(footerLoading) {
            return;
        }
        footerLoading = true;
        footer.setState(DragListViewFooter.STATE_LOADING);
    
        if(pullRefreshListener != null) {
            pullRefreshListener.onLoadMore();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If no `ACTION_DOWN` was seen, the first event becomes the reference, so the first move
        // yields a delta of 0.
        if(lastTouchY == -1) {
            lastTouchY = event.getRawY();
        }
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Raw screen Y is used so the delta is not thrown off by the header resizing under the
            // finger.
            final float deltaY = event.getRawY() - lastTouchY;
            lastTouchY = event.getRawY();
            
            // The header branch is taken when the top row is visible and the header is already
            // open or the finger moves down; an open header shrinks again on upward moves.
            if(getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                moveHeader(deltaY / DRAG_RESISTANCE);
                notifyOverScroll();
            } else if(getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                moveFooter(-deltaY / DRAG_RESISTANCE);
            }
            break;
        // Covers `ACTION_UP`, `ACTION_CANCEL` and any other action, all treated as the end of a
        // drag.
        default:
            lastTouchY = -1;
            
            if(getFirstVisiblePosition() == 0) {
                // A refresh starts only when none is running and the header was pulled past its
                // content height. A released pull below that height just collapses.
                if(headerEnabled && !headerRefreshing && header.getVisibleHeight() > headerContentHeight) {
                    headerRefreshing = true;
                    header.setState(DragListViewHeader.STATE_REFRESHING);
                    
                    if(pullRefreshListener != null) {
                        pullRefreshListener.onRefresh();
                    }
                }
                
                resetHeader();
            } else if(getLastVisiblePosition() == totalItemCount - 1) {
                // Past the threshold, a release starts a load (which itself refuses to overlap a
                // running one), and the margin always springs back.
                if(footerEnabled && footer.getBottomMargin() > FOOTER_LOAD_THRESHOLD) {
                    startLoadMore();
                }
                
                resetFooter();
            }
            
            break;
        }
        
        // The event always reaches `ListView` as well, so ordinary scrolling and item clicks keep
        // working during pulls.
        return super.onTouchEvent(event);
    }

    /**
     * Called each frame while the view is redrawn. Each step writes the scroller's current value
     * into the target and posts another invalidate until the scroll ends.
     */
    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()) {
            if(scrollTarget == SCROLL_TARGET_HEADER) {
                header.setVisibleHeight(scroller.getCurrY());
            } else {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyOverScroll();
        }

        super.computeScroll();
    }

    /**
     * Stores the client listener only; the list stays its own registered listener and forwards
     * both callbacks.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
    }
    
    /**
     * A client scroll listener implementing this interface is also told each time the header moves
     * by a drag or by the spring-back animation.
     */
    public interface OverScrollListener extends AbsListView.OnScrollListener {
        void onOverScroll(View view);
    }
}
