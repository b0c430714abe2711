/*
 * Wraps one scrolling child between a header and a footer status view, and watches touches before
 * passing them on. Dragging down past an eighth of the layout height while the child is at its top
 * shows the header. Dragging up the same distance while the child is at its bottom shows the
 * footer. On release, a visible header or footer starts a refresh or a load and sets loading.
 * Loading blocks further pulls until the matching complete call hides the view.
 */
package com.callatra.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。唯一的子 View 是列表：列表在顶部时下拉松手回调 onRefresh，
 * 在底部时上拉松手回调 onLoadMore；加载结束后调用 onRefreshComplete / onLoadMoreComplete。
 */
public class PullToRefreshLayout extends LinearLayout {
	private OnRefreshListener listener;
	private TextView headView;
	private TextView footView;
	private View content;
	private float downY;
	/**
	 * True from release until onRefreshComplete or onLoadMoreComplete. While it is set, moves and
	 * releases start nothing.
	 */
	private boolean loading;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the status views are added, so index 0 is still the inflated child.
		content = getChildAt(0);
		headView = createStateView();
		footView = createStateView();
		addView(headView, 0);
		addView(footView);
		if (content != null) {
			// Height 0 with weight 1 lets the child fill whatever space the visible header and
			// footer leave.
			content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	private TextView createStateView() {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setVisibility(GONE);
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Measured from the last ACTION_DOWN; a positive value means the finger moved down.
		float distance = ev.getY() - downY;
		// For example, an 800-pixel-high layout needs a drag of more than 100 pixels.
		int threshold = getHeight() / 8;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// canScrollVertically(-1) returns false only when the child is at its top, so only
				// then does a downward pull show the header.
				if (!loading && distance > threshold && !content.canScrollVertically(-1)) {
					showState(headView, "释放立即刷新");
				} else if (!loading && distance < -threshold && !content.canScrollVertically(1)) {
					showState(footView, "释放立即加载");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!loading && listener != null && headView.getVisibility() == VISIBLE) {
					loading = true;
					showState(headView, "正在刷新...");
					listener.onRefresh(this);
				} else if (!loading && listener != null && footView.getVisibility() == VISIBLE) {
					loading = true;
					showState(footView, "正在加载...");
					listener.onLoadMore(this);
				}
				break;
		}
		// Always passed on, so the child still scrolls and receives clicks while a pull is
		// tracked.
		return super.dispatchTouchEvent(ev);
	}

	private void showState(TextView view, String text) {
		view.setText(text);
		view.setVisibility(VISIBLE);
	}

	/** 刷新结束；result 不被读取（调用方传 0，表示成功） */
	public void onRefreshComplete(int result) {
		loading = false;
		headView.setVisibility(GONE);
	}

	/** 加载更多结束；result 不被读取（调用方传 0，表示成功） */
	public void onLoadMoreComplete(int result) {
		loading = false;
		footView.setVisibility(GONE);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
