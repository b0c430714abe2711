/*
 * Inflates a fixed layout and sets up no data, listeners or state.
 */
package com.callatra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhongyizonghe.R;

/**
 * 题库"模拟"页签
 */
public class QuestionTestFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		return inflater.inflate(R.layout.fragment_question_test, container, false);
	}
}
