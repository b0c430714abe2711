package com.callatra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The find page's ListView, inflated from XML. It pins nothing: section rows scroll like any other.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: b(viewType) is true for the section row types; nothing reads it. */
	public interface b_2 extends ListAdapter {
		boolean b(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
