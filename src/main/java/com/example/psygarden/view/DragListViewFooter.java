/*
 * Footer row for `DragListView`: it inflates a layout holding a hint text and a progress bar, and
 * shows one of three states. The content view's bottom margin serves as the pull distance, which
 * the list reads and writes as the user drags. The content height can be collapsed to 0 or
 * restored to hide the footer without removing it from the list.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhongyizonghe.R;

public class DragListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    
    private View contentView;
    private View progressBar;
    private TextView hintText;
    
    public DragListViewFooter(Context context) {
        super(context);
        
        init(context);
    }

    /**
     * Both children are hidden first, then one is shown. Normal shows an empty hint text, ready
     * shows the ready hint, and loading shows only the progress bar. An unknown value behaves like
     * normal.
     */
    public void setState(int state) {
        hintText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        
        if(state == STATE_READY) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.pagination_footer_hint_ready);
        } else if(state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("");
        }
    }
    
    /**
     * Negative values are ignored, so the margin never goes below 0 and keeps its previous value
     * when a drag would push it lower.
     */
    public void setBottomMargin(int margin) {
        if(margin < 0) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.bottomMargin = margin;
    
        contentView.setLayoutParams(layoutParams);
    }
    
    public int getBottomMargin() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        return layoutParams.bottomMargin;
    }
    
    public void showHint() {
        hintText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    
    public void showProgress() {
        hintText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Height 0 hides the content while the footer row stays in the list; `showContent` restores
     * `WRAP_CONTENT`.
     */
    public void hideContent() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = 0;
        
        contentView.setLayoutParams(layoutParams);
    }
    
    public void showContent() {
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        
        contentView.setLayoutParams(layoutParams);
    }
    
    private void init(Context context) {
        // Inflated with no parent, then given full-width, wrap-content parameters after `addView`,
        // so the layout file's root parameters are not used.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pagination_listview_footer, null);
        addView(view);
        view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        contentView = view.findViewById(R.id.pagination_footer_content);
        progressBar = view.findViewById(R.id.pagination_footer_progressbar);
        hintText = (TextView) view.findViewById(R.id.pagination_footer_hint_textview);
    }
}
