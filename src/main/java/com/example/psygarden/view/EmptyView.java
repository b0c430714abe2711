/*
 * Placeholder shown over a list's space that switches among loading, empty and failure panes
 * inflated from one layout. It starts in the loading state, and a tap on the failure pane calls
 * the registered `EmptyViewListener.onRetry`.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zhongyizonghe.R;

public class EmptyView extends RelativeLayout implements View.OnClickListener{
	public enum EmptyState{
		LOADING,COMPLETE,FAILURE,EMPTY
	}
	private View emptyView;
	private View loadingView;
	private View failureView;
	private EmptyViewListener retryListener;

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_empty, this);
		emptyView=findViewById(R.id.fl_empty_view_empty);
		loadingView=findViewById(R.id.fl_empty_view_loading);
		failureView=findViewById(R.id.fl_empty_view_failure);
		//设置一开始为正在加载的状态
		setState(EmptyState.LOADING);
		//点击失败视图时调用这里设置的listener的onRetry函数
		failureView.setOnClickListener(this);
	}

	public void setEmptyViewListener(EmptyViewListener retryListener) {
		this.retryListener = retryListener;
	}

	/**
	 * `COMPLETE` falls to the default branch and changes no visibility, so the panes stay as the
	 * previous state left them.
	 */
	public void setState(EmptyState state) {
		switch (state) {
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			break;
		case FAILURE:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			failureView.setVisibility(View.VISIBLE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			failureView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the failure pane has this listener, and nothing happens until a retry listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (null != retryListener) {
			retryListener.onRetry();
		}
	}
	
	public interface EmptyViewListener {
		void onRetry();
	}
}
