/*
 * Builds one ViewPager page per question id. Each page shows the question, its options, the
 * statistics and difficulty stars from stored data, and lets the user pick options and submit.
 * instantiateItem reads the question and its options from one DAO session, and the statistics and
 * any earlier answer from another. It then marks each option with a picked type "1" and an
 * isanswer flag. processAnswer turns those marks into result codes. On submit it writes the
 * answered, to-submit and wrong-question records, notifies the Handler and EventBus listeners, and
 * reveals the answer section. Pages are cached by position and rebuilt whenever the data changes.
 */
package com.callatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.callatra.ProjectApp;
import com.callatra.activity.CommentListActivity;
import com.callatra.activity.QuestionCorrectionActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.QuestionDataStatisticsBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.WrongBean;
import com.callatra.util.ScreenUtil;
import com.callatra.util.SpannableTextBuilder;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyviewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * There is one page per element, and getCount returns the array length. Each page reads its
     * question, statistics and saved answer using the id at its position.
     */
    private long[] questionIds;
    /**
     * Holds the pages currently attached to the pager, keyed by position, so destroyItem can find
     * and remove the view it created for that position.
     */
    private Map<Integer, View> views = new HashMap<Integer, View>();
    /**
     * Only the value "year" is checked; it makes the title use number_number instead of s_num.
     */
    private String questionType;
    /**
     * Only the size of this list is read: processAnswer sends the what=4 Handler message only when
     * the list is non-null and non-empty.
     */
    private List<QuestionDataStatisticsBean> dataStatistics = new ArrayList<QuestionDataStatisticsBean>();

    /**
     * Replaces the list. A null or empty list stops later submits from sending the what=4 message.
     */
    public void setDataStatistics(List<QuestionDataStatisticsBean> dataStatistics) {
        this.dataStatistics = dataStatistics;
    }

    /**
     * Receives what=3 when the label icon is tapped, with arg1 holding the position. Receives
     * what=4 on submit, with arg1 holding the position and obj holding "1" or "0".
     */
    private Handler handler;

    public MyviewPagerAdapter(Context context, long[] questionIds, List<QuestionDataStatisticsBean> dataStatistics,
                              String questionType, Handler handler) {
        this.context = context;
        this.questionIds = questionIds;
        this.questionType = questionType;
        this.dataStatistics = dataStatistics;
        this.handler = handler;
    }


    /**
     * Looks up the page by position instead of using object. Both refer to the same view, since
     * instantiateItem returns the view it stores.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
        views.remove(position);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return questionIds.length;
    }

    /**
     * Builds the page in a fixed order: statistics and difficulty, question text, options with the
     * user's earlier picks, and correct-answer flags. It then sets the listeners and, when an
     * earlier answer exists, replays processAnswer without saving.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_myviewpager, null);
        TextView questiondetails_tv_childTitle = (TextView) view
                .findViewById(R.id.questiondetails_tv_childTitle);
        ListView questiondetails_listView1 = (ListView) view
                .findViewById(R.id.questiondetails_listView);
        final Button questiondetails_btn_pushAnswer = (Button) view
                .findViewById(R.id.questiondetails_btn_pushAnswer);
        final LinearLayout questiondetails_layout_diff = (LinearLayout) view.findViewById(R.id.questiondetails_layout_diff);
        final TextView questiondetails_tv_statistics = (TextView) view.findViewById(R.id.questiondetails_tv_statistics);
        final Button btn_commentNum = (Button) view.findViewById(R.id.questiondetails_btn_commentNum);
        final LinearLayout layout_label =(LinearLayout) view.findViewById(R.id.layout_label);
        final ImageView iv_add_lable = (ImageView) view.findViewById(R.id.iv_add_lable);
        final ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);

        // Opens the correction screen with the id as a String extra. The comment list below gets
        // the id as a long, so each receiver must read the matching type.
        View tvCorrection =view.findViewById(R.id.tv_correction);
        tvCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionCorrectionActivity.class);
                intent.putExtra("question_id", questionIds[position] + "");
                context.startActivity(intent);
            }
        });
        btn_commentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("question_id", questionIds[position]);
                intent.putExtra("visert", "100");
                context.startActivity(intent);
            }

        });

        // The Handler gets what=3 with the page position in arg1. The icon does nothing else here.
        iv_add_lable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = position;
                handler.sendMessage(msg);

            }
        });

        // Statistics come from the main DAO session, keyed by the question id. A null result means
        // none are stored, and the else branch shows placeholders.
        QuestionDataStatisticsBean dataStatisticsBean = ProjectApp.getDaoSession(context)
                .getQuestionDataStatisticsBeanDao()
                .load(questionIds[position]);
        if (dataStatisticsBean != null) {
            double average_rate = 0;
            String all_rate = "0";

            // The all-user rate stays 0 when nobody has answered, which avoids dividing by zero.
            // Example: 30 right and 10 wrong give 3000/40 = 75.0.
            if (dataStatisticsBean.getAll_right_count() + dataStatisticsBean.getAll_wrong_count() > 0) {
                average_rate = (double) (dataStatisticsBean.getAll_right_count() * 100) /
                        (dataStatisticsBean.getAll_right_count() + dataStatisticsBean.getAll_wrong_count());
                all_rate = ScreenUtil.formatNumber(average_rate);
            }
            btn_commentNum.setText(dataStatisticsBean.getComment_count() + "评论");
            // The personal rate is computed only when the user has answered, so its divisor is
            // non-zero. Text inside braces is highlighted by SpannableTextBuilder.
            if (dataStatisticsBean.getRight_count() + dataStatisticsBean.getWrong_count() > 0) {
                String text = "统计：全部考生作答" + (dataStatisticsBean.getAll_right_count() + dataStatisticsBean.getAll_wrong_count()) + "次,"
                        + "作对" + dataStatisticsBean.getAll_right_count() + "次,"
                        + "全部考生正确率" + all_rate + "%,"
                        + "本人作答{" + (dataStatisticsBean.getRight_count() + dataStatisticsBean.getWrong_count()) + "}次,"
                        + "对{" + (dataStatisticsBean.getRight_count()) + "}次,"
                        + "正确率{" + ScreenUtil.formatNumber(((double) (dataStatisticsBean.getRight_count() * 100) / (dataStatisticsBean.getRight_count() + dataStatisticsBean.getWrong_count()))) + "%}";
                // The highlight color depends on whether the personal rate is below the all-user
                // rate. Example: an all-user rate of 75.0 and a personal rate of 2 right out of 4
                // = 50.0 make 75.0 > 50.0 true, so this branch runs. Equal rates take the else
                // branch.
                if (average_rate > (double) (dataStatisticsBean.getRight_count() * 100) / (dataStatisticsBean.getRight_count() + dataStatisticsBean.getWrong_count())) {
                    questiondetails_tv_statistics.setText(
                            SpannableTextBuilder.of(text)
                                    .setDelimiters("{}").setHighlightColor(0xffe85353).setDefaultColor(0xff555555)
                                    .build());

                } else {
                    questiondetails_tv_statistics.setText(
                            SpannableTextBuilder.of(text)
                                    .setDelimiters("{}").setHighlightColor(0xff5eae06).setDefaultColor(0xff555555)
                                    .build());
                }


            } else {
                // With no personal attempts, every number is shown as a highlighted zero. The
                // difficulty stars below still use average_rate.
                String text = "统计：全部考生作答{0}次,作对{0}次,全部考生正确率{0}%,本人作答{0}次,对{0}次,正确率{0%}";

                questiondetails_tv_statistics.setText(
                        SpannableTextBuilder.of(text)
                                .setDelimiters("{}").setHighlightColor(0xffe85353).setDefaultColor(0xff555555)
                                .build());
            }

            // Cleared first so the label and stars are not appended twice to the same layout.
            questiondetails_layout_diff.removeAllViews();
            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(context.getResources().getColor(R.color.gray_font));
            textView.setText("难度：");
            LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.rightMargin = 10;
            textView.setLayoutParams(layout);
            questiondetails_layout_diff.addView(textView);
            // A higher all-user rate gives fewer stars, and each threshold is strict. Example:
            // 75.0 is not above 80 but is above 60, so 3 stars are filled. A rate of exactly 95
            // gives 2 stars. With no answers the rate is 0 and all 5 are filled.
            int starNum;
            if (average_rate > 95) {
                starNum = 1;
            } else if (average_rate > 80) {
                starNum = 2;
            } else if (average_rate > 60) {
                starNum = 3;
            } else if (average_rate > 30) {
                starNum = 4;
            } else {
                starNum = 5;
            }

            // Always adds five star images; the first starNum of them get the filled drawable.
            for (int i = 0; i < 5; i++) {
                ImageView img = new ImageView(context);
                if (i < starNum) {
                    img.setBackgroundResource(R.drawable.icon_star_yellow);
                } else {
                    img.setBackgroundResource(R.drawable.icon_star_gary);
                }
                questiondetails_layout_diff.addView(img);
            }

            layout_label.removeAllViews();


        } else {
            // Without stored statistics, the comment count shows 0 when online and a question mark
            // when offline.
            if (ScreenUtil.isNetworkAvailable(context)) {
                btn_commentNum.setText("0评论");
            } else {
                btn_commentNum.setText("?评论");
            }

            questiondetails_tv_statistics.setText("统计：全部考生正确率?%,本人作答?次,对?次,正确率?%");

            questiondetails_layout_diff.removeAllViews();
            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(context.getResources().getColor(R.color.gray_font));
            textView.setText("难度：?");
            LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layout.rightMargin = 10;
            textView.setLayoutParams(layout);
            questiondetails_layout_diff.addView(textView);
        }

        // Question content and options come from the getDaoSessionTiKu session, not the session
        // used for statistics and answers.
        long questionId = questionIds[position];

        //加载试题

        final QuestionInfoBean questionInfoBean = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionId);
        // The title image loads only when a URL is set; otherwise iv_title keeps its inflated
        // state.
        if (!TextUtils.isEmpty(questionInfoBean.getTitle_img())) {
            ImageLoader.getInstance().displayImage(questionInfoBean.getTitle_img(), iv_title);
        }
        // For "year" the title prefix uses number_number, otherwise s_num. Either is followed by a
        // dot, the number, a space and the title.
        if (questionType.equals("year")) {
            questiondetails_tv_childTitle.setText(
                    questionInfoBean.getNumber_number() + "." + questionInfoBean.getNumber() + " "
                            + questionInfoBean.getTitle());
        } else {
            questiondetails_tv_childTitle.setText(
                    questionInfoBean.getS_num() + "." + questionInfoBean.getNumber() + " "
                            + questionInfoBean.getTitle());

        }
        // Options are used in the order the query returns them. Later code maps letter A to index
        // 0, B to 1 and so on, so that order must match the letters.
        final List<QuestionOptionBean> questionOptionBeans = ProjectApp.getDaoSessionTiKu(context)
                .getQuestionOptionBeanDao()
                .queryBuilder()
                .where(QuestionOptionBeanDao.Properties.Question_id.eq(questionId))
                .list();

        final AnsweredQuestionBean questionBean = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao()
                .load(questionIds[position]);

        // Restores the user's earlier picks as type "1". Commas are stripped and letters map
        // case-insensitively: 'C' (67) and 'c' (99) both give index 2. A letter beyond the list
        // throws, and the empty catch ends the marking at that point, leaving earlier marks in
        // place.
        if (questionBean != null && questionBean.getAnswer().replace(",", "").trim() != null) {
            try {
                char answer_str[] = questionBean.getAnswer().replace(",", "").trim().toCharArray();
                for (char x : answer_str) {
                    if (x < 97)
                        (questionOptionBeans.get(x - 65)).setType("1");
                    else
                        (questionOptionBeans.get(x - 97)).setType("1");
                }
            } catch (Exception e) {

            }
        }

        // The adapter shares the same option list, so later setType calls show up after
        // notifyDataSetChanged.
        final QuestionOptionAdapter questionOptionAdapter = new QuestionOptionAdapter(
                context, questionOptionBeans);
        questiondetails_listView1.setAdapter(questionOptionAdapter);

        TextView questiondetails_tv_Answer = (TextView) view
                .findViewById(R.id.questiondetails_tv_Answer);

        // Shows the correct answer with its commas removed; for example, "A,C" displays as AC.
        questiondetails_tv_Answer.setText(Html.fromHtml("<font  color='#E85353'>"
                        + "[正确答案]  "
                        + "</font>" + questionInfoBean.getAnswer().replace(",", "").trim()
        ));
        StringBuilder isMultiple = new StringBuilder();
        String questiondetails_tv_childTitle_str = questiondetails_tv_childTitle.getText().toString();
        // An answer of two or more characters counts as multiple choice. The check uses the raw
        // string, so a comma-separated answer is measured by its length including commas.
        if (questionInfoBean.getAnswer().length() >= 2) {
            isMultiple.append(questiondetails_tv_childTitle_str + "(多选)");
            questiondetails_tv_childTitle.setText(isMultiple);
        }

        // Wraps each full-width parenthesised span that starts with P in a colored font tag for
        // Html.fromHtml. The lazy .*? stops at the first closing parenthesis. Example: text（P12）
        // gets （P12） wrapped in the tag.
        String restore_str = questionInfoBean.getRestore();
        Pattern p_html1;
        p_html1 = Pattern.compile("（P.*?）");
        Matcher m_html1 = p_html1.matcher(restore_str);

        while (m_html1.find()) {
            restore_str = restore_str.replace(m_html1.group(0), "<font color='#E85353'>" + m_html1.group(0) + "</font>");
        }

        TextView questiondetails_tv_content_ques_TV = (TextView) view
                .findViewById(R.id.questiondetails_tv_content_ques);
        questiondetails_tv_content_ques_TV.setText(Html.fromHtml("<font  color='#E85353'>"
                        + "[考点还原]  "
                        + "</font>"
                        + restore_str
        ));


        ((TextView) view
                .findViewById(R.id.questiondetails_tv_contents)).setText(
                Html.fromHtml("<font  color='#E85353'>"
                        + "[答案解析]  "
                        + "</font>"
                        + questionInfoBean.getExplain()));

        // Marks the correct options with isanswer "1" using the same letter mapping. This must
        // happen before processAnswer, which reads these flags to decide each option's result
        // code.
        try {
            char answer_str[] = questionInfoBean.getAnswer().replace(",", "").trim().toCharArray();
            for (char x : answer_str) {
                if (x < 97)
                    (questionOptionBeans.get(x - 65)).setIsanswer("1");
                else
                    (questionOptionBeans.get(x - 97)).setIsanswer("1");
            }
        } catch (Exception e) {

        }

        // The submit listener gets the whole page view. The item listener below gets the submit
        // button. Both share the same option list and adapter, so the picks made in the list are
        // what submit reads.
        questiondetails_btn_pushAnswer.setOnClickListener(new SubmitClickListener(position, questionInfoBean, questionOptionBeans, questionOptionAdapter, view));
        //=----------------------------设置监听

        questiondetails_listView1.setOnItemClickListener(new OptionItemClickListener(position, questionInfoBean, questionOptionBeans, questionOptionAdapter, questiondetails_btn_pushAnswer));

        // Replays the marking for an earlier answer and reveals the answer section. Nothing is
        // saved or posted, because isSubmit is false.
        if (questionBean != null) {
            processAnswer(position, questionInfoBean, questionOptionBeans, questionOptionAdapter, view, false);

            ///处理试题
        }
        // The view is both added to the container and returned, which isViewFromObject relies on.
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Toggles option picks before submission. Its view field holds the submit button, not the
     * page, and that button's visibility is the gate. processAnswer hides the button, and after
     * that, taps are ignored.
     */
    public class OptionItemClickListener implements OnItemClickListener {
        private int position;
        private QuestionInfoBean question;
        private List<QuestionOptionBean> questionOptionBeans;
        private QuestionOptionAdapter questionOptionAdapter;
        private View view;

        public OptionItemClickListener(int position, QuestionInfoBean question,
                                       List<QuestionOptionBean> questionOptionBeans,
                                       QuestionOptionAdapter questionOptionAdapter,
                                       View view) {
            this.question = question;
            this.position = position;
            this.questionOptionAdapter = questionOptionAdapter;
            this.questionOptionBeans = questionOptionBeans;
            this.view = view;
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view1, int optionPosition, long id) {

            // options can only be changed while the submit button is still shown
            if(view.getVisibility() == View.VISIBLE) {


                // A single answer (null or under two characters) clears every option before
                // marking the tapped one, which makes the choice exclusive. Otherwise the tapped
                // option toggles between "1" and "0", and a null type counts as unpicked.
                if (question.getAnswer() == null || question.getAnswer().length() < 2) {
                    for (QuestionOptionBean questionOptionBean : questionOptionBeans) {
                        questionOptionBean.setType("0");
                    }
                    (questionOptionBeans.get(optionPosition)).setType("1");
                } else {
                    if (questionOptionBeans.get(optionPosition).getType() == null
                            || questionOptionBeans.get(optionPosition).getType().equals("0")) {//没有选中，设置为选中

                        (questionOptionBeans.get(optionPosition)).setType("1");
                    } else {
                        (questionOptionBeans.get(optionPosition)).setType("0");
                    }

                }
                // Redraws the list so the new types show.
                questionOptionAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs processAnswer with isSubmit true for the page it was built for. Its view is the whole
     * page, whose child views processAnswer hides and shows.
     */
    public class SubmitClickListener implements OnClickListener {
        private int position;
        private QuestionInfoBean question;
        private List<QuestionOptionBean> questionOptionBeans;
        private QuestionOptionAdapter questionOptionAdapter;
        private View view;

        public SubmitClickListener(int position, QuestionInfoBean question,
                                   List<QuestionOptionBean> questionOptionBeans,
                                   QuestionOptionAdapter questionOptionAdapter,
                                   View view) {
            this.question = question;
            this.position = position;
            this.questionOptionAdapter = questionOptionAdapter;
            this.questionOptionBeans = questionOptionBeans;
            this.view = view;
        }


        @Override
        public void onClick(View v) {
            processAnswer(position, question, questionOptionBeans, questionOptionAdapter, view, true);
        }
    }

    /**
     * Converts each option's picked flag (type) and correct flag (isanswer) into a result type.
     * Unpicked wrong becomes 0, unpicked correct becomes 2 for a single answer or 4 for multiple,
     * picked wrong becomes 3, and picked correct becomes 2. Picked letters build myAnswer in index
     * order; for example, picks at indexes 0 and 2 give "A,C,". Records are saved only when
     * isSubmit is true.
     */
    private void processAnswer(int position, QuestionInfoBean question, List<QuestionOptionBean> questionOptionBeans,
                               QuestionOptionAdapter questionOptionAdapter, View view, boolean isSubmit) {
//标记用户选择答案
        String myAnswer = "";
        for (int i = 0; i < questionOptionBeans.size(); i++) {
            String atype = "";
            String aIsAnswer = "";
            QuestionOptionBean questionOptionBean = questionOptionBeans.get(i);
            atype = questionOptionBean.getType();
            aIsAnswer = questionOptionBean.getIsanswer();
            if (atype == null || atype.equals("") || atype.equals("0")) { //用户未选中
                if (aIsAnswer == null || aIsAnswer.equals("") || aIsAnswer.equals("0")) { //非答案，即未选中未正确
                    (questionOptionBean).setType("0");
                } else {  //答案，即未选中正确
                    if (question.getAnswer().length() < 2) {//设为正确
                        (questionOptionBean).setType("2");
                    } else { //设为正确答案类型选中
                        (questionOptionBean).setType("4");
                    }
                }
            } else { //用户已选中
                if (aIsAnswer == null || aIsAnswer.equals("") || aIsAnswer.equals("0")) { //非答案，即选中错误
                    (questionOptionBean).setType("3");//错误
                } else { //答案，即选中正确
                    (questionOptionBean).setType("2");//正确
                }
                myAnswer = myAnswer + String.valueOf((char) (i + 65)) + ",";
            }

        }
        // Submitting with nothing picked resets every type to 0 and returns before the page is
        // revealed, so the submit button stays visible and usable.
        if (myAnswer.equals("") && isSubmit) {
            Toast.makeText(context, "请选择答案", 500).show();
            for (QuestionOptionBean questionOptionBean : questionOptionBeans) {
                questionOptionBean.setType("0");
            }

            return;
        }

        if (isSubmit) {
            // The result is "1" when the picks equal the answer after dropping commas and ignoring
            // case. For example, picks "A,C," and answer "AC" both become "AC".
            String myResult = "0";
            ////存入错题数据dao
            if ((myAnswer.replace(",", "").trim()
                    .equalsIgnoreCase(question.getAnswer().replace(",", "").trim()))) {
                myResult = "1";

                // A correct answer removes the question from the wrong-question table. It also
                // stores the page position under question_error_position before posting the
                // refresh events.
                ProjectApp.getDaoSession(context).getWrongBeanDao()
                        .deleteByKey(question.getQuestion_id());


                SpUtils.putInt("question_error_position", position, context);
                EventBus.getDefault().post("SubjectQuestionClearn");
                EventBus.getDefault().post("YearQuestionClearn");
            } else {
                //存入dao
                WrongBean wrongBean = new WrongBean(question.getQuestion_id(),
                        question.getChapter_parent_id(),
                        question.getChapter_id(),
                        question.getYear(),
                        question.getS_num(),
                        question.getNumber_number(),
                        question.getUnit());
                // A wrong answer inserts or replaces the wrong-question record keyed by question
                // id, so repeated wrong answers keep a single row.
                ProjectApp.getDaoSession(context).getWrongBeanDao()
                        .insertOrReplace(wrongBean);

                EventBus.getDefault().post("SubjectQuestionClearn");
                EventBus.getDefault().post("YearQuestionClearn");
            }
            //保存试题对错
            AnsweredQuestionBean answer = new AnsweredQuestionBean(question.getQuestion_id(),
                    myAnswer.substring(0, myAnswer.length() - 1),
                    question.getChapter_parent_id(),
                    question.getChapter_id(),
                    myResult,
                    question.getAnswer(),
                    question.getNumber(),
                    question.getUnit(),
                    question.getYear(),
                    question.getNumber_number(), null);
            // The early return above ensures myAnswer is non-empty here, so substring removes
            // exactly the trailing comma, turning "A,C," into "A,C". insertOrReplace keeps one row
            // per question in both tables.
            ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao()
                    .insertOrReplace(answer);

            //要提交的答案
            ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao()
                    .insertOrReplace(new SubmitAnsweredQuestionBean(
                            question.getQuestion_id(),
                            myAnswer.substring(0, myAnswer.length() - 1),
                            myResult));


            // The what=4 message carries the position and the result. It is skipped when no
            // statistics list is set.
            if (dataStatistics != null && dataStatistics.size() > 0) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;
                msg.obj = myResult;
                handler.sendMessage(msg);

            }
            // Posted after every submit, right or wrong, in addition to the two events posted in
            // each branch above.
            EventBus.getDefault().post("QuestionYearFragment");
            //刷新列表页面
            EventBus.getDefault().post("QuestionSubjectFragment");
        }

        // Redraws the options with their result types. This is reached on a submit with picks and
        // on every replay.
        questionOptionAdapter.notifyDataSetChanged();


        // Hides the submit button, which also locks OptionItemClickListener. Then shows the
        // difficulty, labels, answer and statistics sections.
        view.findViewById(R.id.questiondetails_btn_pushAnswer).setVisibility(View.GONE);
        view.findViewById(R.id.questiondetails_layout_diff).setVisibility(View.VISIBLE);
        view.findViewById(R.id.hsv_lable).setVisibility(View.VISIBLE);
        view.findViewById(R.id.questiondetails_layout_answer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.questiondetails_tv_statistics).setVisibility(View.VISIBLE);
    }

    /**
     * State is neither saved nor restored; pages are rebuilt from the database each time.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    /**
     * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged, so
     * instantiateItem re-reads the statistics and answers.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
