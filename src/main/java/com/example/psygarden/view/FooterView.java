/*
 * Shows a list footer whose text and click behaviour follow a four-value state, and supplies a
 * scroll listener that asks for the next page. ScrollListener calls onLoadMore when the last row
 * is visible in NORMAL state, then switches the footer to LOADING. Nothing here leaves LOADING, so
 * the caller must set the next state when the load ends. Only FAILURE makes the footer clickable,
 * and a tap calls onRetry.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zhongyizonghe.R;

public class FooterView extends RelativeLayout {

    /**
     * Built anew on each switch to LOADING and stopped by the other three states. It is null until
     * the first LOADING.
     */
    private LoadingAnimator loadingAnimator;

    public enum FooterState {
        LOADING, // 加载中
        NOMORE, // 没有更多
        FAILURE,// 加载失败
        NORMAL //正常
    }
    public interface LoadMoreListener{
        void onRetry(); //失败后点击重试
        void onLoadMore(); //滚动到底部加载下一页
    }
    private LoadMoreListener loadMoreListener;
    private TextView footerText;
    private  FooterState  state ;
    public FooterView(Context context,LoadMoreListener loadMoreListener) {
        super(context);

        inflate(context, R.layout.view_footer, this);
        this.loadMoreListener = loadMoreListener;
        this.footerText = ((TextView)findViewById(R.id.tv_footer));
        // Starting in NORMAL clears the text. NORMAL is the only state in which ScrollListener
        // will request a page.
        setState(FooterState.NORMAL);
    }

    public void setState(FooterState state) {
        this.state = state;
        switch (state){
            case LOADING:
                this.setOnClickListener(null);
                footerText.setText(R.string.footer_loading_state);
                // Animates the whole loading text, with a range from 0 to its length, looping, and
                // duration 800.
                loadingAnimator = LoadingAnimator.with(footerText).setRange(0,footerText.getText().toString().length()).setLoop(true).setDuration(800).build();
                break;
            case NORMAL:
                if(loadingAnimator != null){
                    loadingAnimator.stop();
                }

                this.setOnClickListener(null);
                footerText.setText("");
                break;
            case NOMORE:
                if(loadingAnimator != null){
                    loadingAnimator.stop();
                }
                this.setOnClickListener(null);
                footerText.setText("");
                break;
            case FAILURE:

                if(loadingAnimator != null){
                    loadingAnimator.stop();
                }
                footerText.setText(R.string.footer_failure_state);
                // Only FAILURE installs a click listener. The other states pass null, so taps on
                // the footer then do nothing.
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreListener != null)
                            loadMoreListener.onRetry();
                    }
                });
                break;
        }


    }

    /**
     * This is a non-static inner class that reads this footer's state, so create it from an
     * instance: footer.new ScrollListener().
     */
    public class ScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list reports no visible items, so nothing is requested before rows exist.
            // Example: rows 10 to 19 of 20 visible give 10 + 10 == 20, so the bottom is reached.
            if(visibleItemCount>0){
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    // With four states, these three checks let only NORMAL through. A load in
                    // progress, a failed load or the end of data never triggers another request.
                    if(state != FooterState.LOADING
                            && state != FooterState.FAILURE
                            && state != FooterState.NOMORE){
                        if(loadMoreListener != null && totalItemCount >= visibleItemCount){
                            loadMoreListener.onLoadMore();
                            // LOADING is set after the callback, so it is the state in place on
                            // return even if onLoadMore set a state itself.
                            setState(FooterState.LOADING);
                        }
                     }
                }
            }
        }
    }
}
