/*
 * A ViewPager that tells an IndexListener, once per touch gesture, when the user drags outward
 * past its first or last page, and declines drags that are mostly vertical. onInterceptTouchEvent
 * adds up horizontal and vertical movement from ACTION_DOWN, decides which one dominates, and
 * otherwise passes the event to ViewPager.
 */
package com.callatra.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.callatra.interfaceclass.IndexListener;

public class ViewPagerCompat extends ViewPager {

	private float lastX;
	private float lastY;
	private float deltaX;
	private float deltaY;
	private IndexListener edgeListener;
	private boolean notifyPending = false;
	private float totalDx;
	private float totalDy;

	public void setEdgeListener(IndexListener listener) {
		this.edgeListener = listener;
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new gesture resets the totals and allows one edge notification.
				totalDx = totalDy = deltaX = deltaY = 0;
				lastX = ev.getX();
				lastY = ev.getY();
				notifyPending = true;
				break;

			case MotionEvent.ACTION_MOVE: {
				float x = ev.getX();
				float y = ev.getY();
				deltaX = x - lastX;
				deltaY = y - lastY;
				totalDx += Math.abs(deltaX);
				totalDy += Math.abs(deltaY);
				totalDx += Math.abs(x - lastX);
				totalDy += Math.abs(y - lastY);
				lastX = x;
				lastY = y;

				// On the last page a leftward move reports 1, and on the first page a rightward
				// move reports 0. notifyPending then blocks repeats until the next ACTION_DOWN.
				if (totalDx > totalDy) {
					if (getCurrentItem() + 1 == getAdapter().getCount() && deltaX < 0 && edgeListener != null && notifyPending) {
						edgeListener.onEdgeReached(1);
						notifyPending = false;
					}
					if (getCurrentItem() == 0 && deltaX > 0 && edgeListener != null && notifyPending) {
						edgeListener.onEdgeReached(0);
						notifyPending = false;
					}
				} else if (totalDx < totalDy) {
					// Mostly vertical: returns false without calling ViewPager, so the pager does
					// not take the gesture.
					return intercept;
				}

				break;
			}
			case MotionEvent.ACTION_CANCEL:
				notifyPending = false;
				break;
		}
		intercept = super.onInterceptTouchEvent(ev);

		return intercept;
	}
}
