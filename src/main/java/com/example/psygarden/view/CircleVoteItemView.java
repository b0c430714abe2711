/*
 * Wraps a single text input for one vote option. Both constructors inflate the same layout, and
 * callers set its hint and read back the typed text.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zhongyizonghe.R;

/**
 * 话题投票项
 * @ClassName: CircleVoteItemView 
 *
 */
public class CircleVoteItemView extends RelativeLayout {
	private EditText inputView;
	
	public CircleVoteItemView(Context context) {
		super(context);
		initView();
	}

	public CircleVoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_circle_vote_item, this);
		inputView=(EditText) findViewById(R.id.et_vote_item);
	}
	
	/**
	 * 设置hint
	 */
	public void setHint(String hint){
		inputView.setHint(hint);
	}
	
	/**
	 * 获取内容
	 */
	public String getContent(){
		// Returns the text as typed, with no trimming.
		return inputView.getText().toString();
	}

}
