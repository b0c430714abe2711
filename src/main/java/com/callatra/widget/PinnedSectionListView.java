package com.callatra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while their section scrolls. The adapter
 * tells which row types are sections.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: isItemViewTypePinned(viewType) is true for the types that are pinned. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter sectionAdapter;
	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter leaves sectionAdapter null, and dispatchDraw then pins nothing.
		sectionAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		pinnedView = null;
		// Forces the next draw to fetch the pinned view from the new adapter.
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isSection(int position) {
		// List positions count header views and adapter positions do not. Header and footer rows
		// are never sections.
		int item = position - getHeaderViewsCount();
		return item >= 0 && item < sectionAdapter.getCount()
				&& sectionAdapter.isItemViewTypePinned(sectionAdapter.getItemViewType(item));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The pinned view is drawn after the children, so it lies on top of them.
		super.dispatchDraw(canvas);
		if (sectionAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = first;
		// Walks back from the first visible row to the section it belongs to.
		while (section >= 0 && !isSection(section)) {
			section--;
		}
		// Nothing to pin before the first section, or while the section row itself is fully shown.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		if (section != pinnedPosition) {
			// The previous pinned view is offered for reuse as convertView.
			pinnedView = sectionAdapter.getView(section - getHeaderViewsCount(), pinnedView, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Laid out at the origin. Padding is applied by the translate when drawing.
			pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// The next section pushes the pinned one up as it arrives.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (isSection(first + i)) {
				// Never positive. With a pinned view 40 px high, no padding, and the next
				// section's top at 30, the offset is -10, so the pinned view moves up 10.
				offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight() - getPaddingTop());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		drawChild(canvas, pinnedView, getDrawingTime());
		canvas.restore();
	}
}
