/*
 * Stand-in for AndroidSwipeLayout's base swipe adapter com.daimajia.swipe.adapters.BaseSwipeAdapter:
 * a BaseAdapter whose rows each hold a SwipeLayout. A subclass builds a row in generateView, fills it
 * in fillValues and names the SwipeLayout's id in getSwipeLayoutResourceId; the adapter keeps which
 * row is open (one at a time) across row recycling.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Set<Integer> openPositions = new LinkedHashSet<Integer>();
    private final Map<SwipeLayout, Integer> shownLayouts = new HashMap<SwipeLayout, Integer>();

    private final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onOpen(SwipeLayout layout) {
            for (SwipeLayout other : new ArrayList<SwipeLayout>(shownLayouts.keySet())) {
                if (other != layout) {
                    other.close();
                }
            }
            openPositions.clear();
            Integer position = shownLayouts.get(layout);
            if (position != null) {
                openPositions.add(position);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(shownLayouts.get(layout));
        }
    };

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Builds a new row. */
    public abstract View generateView(int position, ViewGroup parent);

    /** Fills a row with the item at this position. */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : generateView(position, parent);
        SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        if (layout != null) {
            layout.setSwipeListener(null);
            shownLayouts.put(layout, position);
            if (openPositions.contains(position)) {
                layout.open();
            } else {
                layout.close();
            }
            layout.setSwipeListener(swipeListener);
        }
        fillValues(position, view);
        return view;
    }

    /** Closes every row. */
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(shownLayouts.keySet())) {
            layout.close();
        }
    }
}
