/*
 * Builds one row per exam year showing the year, its question total, an icon picked from the year,
 * and a progress bar split into wrong and right answer counts. For each row, getView queries saved
 * answer records whose Number contains the year text, once for all of them and once for those with
 * Is_right equal to 0. It passes the total, the wrong count and the remainder to
 * SpringProgressView. The caller supplies the icon array, which must hold at least twelve entries.
 */
package com.callatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.QuestionYearBean;
import com.callatra.widget.SpringProgressView;
import com.zhongyizonghe.R;

import java.util.List;

/**
 * 功能：历年真题适配器
 */

public class QuestionYearAdapter extends BaseAdapter {

    private List<QuestionYearBean> years;
    private Context context;
    private int[] zodiacIcons;
    private LayoutInflater inflater;

    public QuestionYearAdapter(Context context, List<QuestionYearBean> years, int[] zodiacIcons) {
        super();
        // The inflater is built once here and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.years = years;
        this.context = context;
        this.zodiacIcons = zodiacIcons;
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        return years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        YearViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_question_year, null);

            viewHolder = new YearViewHolder();
            viewHolder.progressView = (SpringProgressView) convertView.findViewById(R.id.spring_progress_view);
            viewHolder.zodiacView = (ImageView) convertView.findViewById(R.id.iv_zodiac);
            viewHolder.yearView = (TextView) convertView.findViewById(R.id.tv_year);
            viewHolder.questionNumView = (TextView) convertView.findViewById(R.id.tv_question_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (YearViewHolder) convertView.getTag();
        }

        viewHolder.yearView.setText(years.get(position).getYear());
        viewHolder.questionNumView.setText(years.get(position).getTotal() + "题");

        // The year string must parse as an int, and its remainder by 12 picks the icon. Remainder
        // 4 maps to index 0 and the rest follow in order, wrapping after 11: 2016 % 12 = 0 gives
        // index 8, and 2020 % 12 = 4 gives index 0. A negative year yields a negative remainder
        // and falls to default, which leaves the background unchanged.
        switch (Integer.parseInt(years.get(position).getYear()) % 12) {
            case 0:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[8]);
                break;
            case 1:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[9]);
                break;
            case 2:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[10]);
                break;
            case 3:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[11]);
                break;
            case 4:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[0]);
                break;
            case 5:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[1]);
                break;
            case 6:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[2]);
                break;
            case 7:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[3]);
                break;
            case 8:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[4]);
                break;
            case 9:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[5]);
                break;
            case 10:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[6]);
                break;
            case 11:
                viewHolder.zodiacView.setBackgroundResource(zodiacIcons[7]);
                break;
            default:
                break;
        }

        // A like pattern with % on both sides matches any Number containing the year anywhere, not
        // only as a prefix.
        List<AnsweredQuestionBean> alldata = ProjectApp.getDaoSession(context)
                .getAnsweredQuestionBeanDao().queryBuilder()
                .where(AnsweredQuestionBeanDao.Properties.Number.like("%" + years.get(position).getYear() + "%"))
                .list();

        // This is the same filter plus Is_right equal to 0, so its records are a subset of
        // alldata.
        List<AnsweredQuestionBean> errordata = ProjectApp.getDaoSession(context)
                .getAnsweredQuestionBeanDao().queryBuilder()
                .where(AnsweredQuestionBeanDao.Properties.Number.like("%" + years.get(position).getYear() + "%"), AnsweredQuestionBeanDao.Properties.Is_right.eq(0))
                .list();



        // The values passed are the year's total parsed as a float, the count with Is_right 0, and
        // all matched records minus those. For a total of "100" with 30 matched records, 12 of
        // them at 0, this passes 100, 12 and 18.
        viewHolder.progressView.setValues(Float.parseFloat(years.get(position).getTotal()), errordata.size(), alldata.size() - errordata.size());

        return convertView;
    }

    /**
     * Swaps the list and redraws, which also reruns both queries for every visible row.
     */
    public void setYears(List<QuestionYearBean> years) {
        this.years = years;
        this.notifyDataSetChanged();
    }

    public class YearViewHolder {
        SpringProgressView progressView;
        ImageView zodiacView;
        TextView yearView;
        TextView questionNumView;
    }

}
