package com.example.psygarden.view;

import android.content.Context;

import com.example.psygarden.bean.CircleMyCircleList;

import java.util.List;

/**
 * Header of "my circle": the circles the user collected, exam circles first, then qualification
 * and life circles, in the rows of {@link CircleKaoHeaderView}.
 */
public class CircleMyCircleHeadView extends CircleKaoHeaderView {

    public CircleMyCircleHeadView(Context context) {
        super(context);
    }

    /**
     * This overloads rather than overrides, so setData(CircleKaoyanList) is still callable.
     * getData() must not be null.
     */
    public void setData(CircleMyCircleList list) {
        removeAllViews();
        CircleMyCircleList.Data data = list.getData();
        // Group order here is display order: exam, then qualification, then life.
        addGroup(data.getKaoyan());
        addGroup(data.getZige());
        addGroup(data.getShenghuo());
    }

    private void addGroup(List<CircleMyCircleList.Data.HeadItem> items) {
        // A missing group is skipped, and the rest still show.
        if (items == null) {
            return;
        }
        for (CircleMyCircleList.Data.HeadItem item : items) {
            addCircle(item.getBbs_cate_id(), item.getCover(), item.getName(), item.getToday_topic_num(),
                    item.getDescription(), item.isCollect());
        }
    }
}
