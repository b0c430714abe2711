/*
 * Wraps a single LoopView wheel for picking one CircleLabel. setLabels shows the labels' names in
 * list order, and each selection callback maps the wheel index back into the same list, so names
 * and labels stay index-aligned. getSelectedLabel returns null until the wheel reports a
 * selection.
 */
package com.example.psygarden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.example.psygarden.bean.CircleLabelList;
import com.zhongyizonghe.R;

import java.util.ArrayList;
import java.util.List;

public class LabelPickerView extends LinearLayout implements LoopView.OnItemSelectedListener{

    private LoopView loopView;
    private CircleLabelList.CircleLabel selectedLabel;
    private List<CircleLabelList.CircleLabel> labels;

    public LabelPickerView(Context context) {
        super(context);
        initView();
    }
    public LabelPickerView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView();
    }

    private void initView(){
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_label_picker,this);
        this.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        loopView=(LoopView)findViewById(R.id.view_label_picker_labels);
        loopView.setOnItemSelectedListener(this);
    }

    public void setLabels(List<CircleLabelList.CircleLabel> labels){
        this.labels = labels;

        ArrayList<String> names = new ArrayList<String>();
        for(CircleLabelList.CircleLabel label : labels){
            names.add(label.getName());
        }
        loopView.setItems(names);
    }

    @Override
    public void onItemSelected(LoopView loopView, int index) {
        // The index is a position in the names list that setLabels built, which has one entry per
        // label in the same order.
        this.selectedLabel = labels.get(index);
    }

    public CircleLabelList.CircleLabel getSelectedLabel() {
        return selectedLabel;
    }
}
