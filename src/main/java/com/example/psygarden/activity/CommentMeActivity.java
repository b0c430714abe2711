/*
 * Sets up the reply-to-me screen's layout, title and drag list view; initData and initListeners
 * are empty, so nothing is loaded into the list.
 */
package com.example.psygarden.activity;

import android.os.Bundle;

import com.example.psygarden.view.DragListView;
import com.zhongyizonghe.R;

/**
 * 回复我的界面
 */
public class CommentMeActivity extends BaseActivity {
	
	/**
	 * Found in initViews, but no adapter is ever set on it.
	 */
	private DragListView listView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_me_circle);
        initViews();
        setTitleText("回复我的");
		initData();
        initListeners();

    }

	@Override
	protected void initViews() {
		listView = (DragListView) findViewById(R.id.lv_commentme);
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

}
