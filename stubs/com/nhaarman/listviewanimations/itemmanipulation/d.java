/*
 * Stand-in for ListViewAnimations' expandable list item adapter (itemmanipulation.d is its obfuscated
 * name): each row is a title view (built by a) with a content view (built by b) under it; a tap on
 * the title expands or collapses the content, and the listener set by a(c_2) is told.
 */
package com.nhaarman.listviewanimations.itemmanipulation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class d<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final Set<T> expandedItems = new HashSet<T>();
    private c_2 listener;

    public d(Context context, List<T> items, com.nhaarman.listviewanimations.d dismissCallback) {
        this.context = context;
        this.items = items;
    }

    /** The title view of the row at this position. */
    public abstract View a(int position, View convertView, ViewGroup parent);

    /** The content view shown under the title while the row is expanded. */
    public abstract View b(int position, View convertView, ViewGroup parent);

    /** Sets the listener told when a row expands or collapses. */
    public void a(c_2 listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Row row = convertView instanceof Row ? (Row) convertView : new Row(context);
        row.setContent(row.title, a(position, row.title.getChildAt(0), row.title));
        row.content.setVisibility(View.GONE);
        if (expandedItems.contains(items.get(position))) {
            showContent(row, position);
        }
        row.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T item = items.get(position);
                if (expandedItems.remove(item)) {
                    row.content.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.b(position);
                    }
                } else {
                    expandedItems.add(item);
                    showContent(row, position);
                    if (listener != null) {
                        listener.a(position);
                    }
                }
            }
        });
        return row;
    }

    private void showContent(Row row, int position) {
        row.setContent(row.content, b(position, row.content.getChildAt(0), row.content));
        row.content.setVisibility(View.VISIBLE);
    }

    /** A row: the title frame above the content frame. */
    private static class Row extends LinearLayout {
        final FrameLayout title;
        final FrameLayout content;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
            title = new FrameLayout(context);
            content = new FrameLayout(context);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void setContent(FrameLayout frame, View view) {
            if (frame.getChildAt(0) != view) {
                frame.removeAllViews();
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                frame.addView(view);
            }
        }
    }
}
