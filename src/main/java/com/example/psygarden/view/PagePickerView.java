/*
 * Holds two LoopView wheels from one layout and records the index each wheel last reported,
 * telling them apart by view id. The second wheel is made visible only when the constructor flag
 * is true. getSelectedIndex and getSecondaryIndex return 0 until the matching wheel reports a
 * selection.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zhongyizonghe.R;

import java.util.ArrayList;

public class PagePickerView extends LinearLayout implements LoopView.OnItemSelectedListener {

  public LoopView primaryLoopView;

  public LoopView secondaryLoopView;

  private int primaryIndex;

  private int secondaryIndex;

  /**
   * Read by initView, so the three-argument constructor assigns it before calling initView. The
   * other constructors leave it false.
   */
  private boolean showSecondary = false;

  public PagePickerView(Context context) {
    super(context);
    initView();
  }

  public PagePickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public PagePickerView(Context context, boolean showSecondary) {
    super(context);
    this.showSecondary = showSecondary;
    initView();
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_label_picker, this);
    setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
    primaryLoopView = (LoopView) findViewById(R.id.view_label_picker_labels);
    secondaryLoopView = (LoopView) findViewById(R.id.view_label_picker_labels2);
    if (showSecondary) {
      secondaryLoopView.setVisibility(VISIBLE);
    }
    secondaryLoopView.setOnItemSelectedListener(this);
    primaryLoopView.setOnItemSelectedListener(this);
  }

  public void setItems(ArrayList<String> items) {
    primaryLoopView.setItems(items);
  }

  public void setSecondaryItems(ArrayList<String> items) {
    secondaryLoopView.setItems(items);
  }

  @Override
  public void onItemSelected(LoopView loopView, int index) {
    // Both wheels share this callback, so the view id decides which index to store. A wheel with
    // any other id changes nothing.
    switch (loopView.getId()) {
    case R.id.view_label_picker_labels:
      primaryIndex = index;
      break;

    case R.id.view_label_picker_labels2:
      secondaryIndex = index;
      break;
    }
  }

  public int getSelectedIndex() {
    return primaryIndex;
  }

  public int getSecondaryIndex() {
    return secondaryIndex;
  }
}
