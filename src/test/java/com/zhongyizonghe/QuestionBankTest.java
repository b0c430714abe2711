/*
 * Exercises the question-bank screens end to end under Robolectric. Each test either hosts a
 * fragment in a bare FragmentActivity or builds an activity from a hand-made Intent. It then taps
 * views and runs the paused main looper so the posted work happens. Finally it checks the next
 * started Intent, the view tree, or the rows written through ProjectApp's two DAO sessions:
 * getDaoSession holds answers, wrong questions, favourites, notes and their submit queues, and
 * getDaoSessionTiKu holds the question data. Tests that need a user go through Screens.loggedIn
 * and Screens.post against the server. The shared helpers at the end locate pages, rows and icons.
 */
package com.zhongyizonghe;

import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.activity.CommentListActivity;
import com.callatra.activity.QuestionCorrectionActivity;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.SubjectQuestionDetailActivity;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.activity.YearFWNActivity;
import com.callatra.activity.YearQuestionListActivity;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.DaoSession;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.WrongBean;
import com.callatra.fragment.QuestionDatabaseFragment;
import com.callatra.fragment.QuestionSubjectFragment;
import com.callatra.fragment.QuestionTestFragment;
import com.callatra.fragment.QuestionYearFragment;
import com.callatra.prefs.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The question-bank jobs: chapters, answering, past papers, search, wrong/favourite/note review, correction, comments. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
    /**
     * The Robolectric application, used as the Context for SpUtils and for the DAO session
     * lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each test is a fresh start of the app: no earlier tap counts for the double-tap guards, and
     * no record of another test (the app keeps its self-database session in static fields).
     */
    @Before
    public void freshTapGuardsAndRecords() throws Exception {
        com.callatra.Screens.clearRecords();
        com.callatra.Screens.freshTaps();
    }

    // ---- jobs ----

    @Test
    public void questionBankTabsSwitchBetweenSubjectYearAndTest() {
        // selectedTab is a static field, so its value outlives a test; setting it to 0 makes the
        // bank open on the subject tab whatever an earlier test left.
        QuestionDatabaseFragment.selectedTab = 0;
        QuestionDatabaseFragment bank = new QuestionDatabaseFragment();
        View tabs = showFragment(bank);
        // The tab fragments are looked up in bank.getFragmentManager(), the manager the bank
        // itself sits in, so that is where the bank adds them.
        assertTrue(bank.getFragmentManager().findFragmentByTag("sQuestionSubjectFragment") instanceof QuestionSubjectFragment);
        tabs.findViewById(R.id.tv_tiku_top_year).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bank.getFragmentManager().findFragmentByTag("sQuestionYearFragment").isVisible());
        // Switching tabs hides the previous fragment instead of removing it, so it stays findable
        // by its tag.
        assertTrue(bank.getFragmentManager().findFragmentByTag("sQuestionSubjectFragment").isHidden());
        tabs.findViewById(R.id.tv_tiku_top_test).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bank.getFragmentManager().findFragmentByTag("sQuestionTestFragment") instanceof QuestionTestFragment);
        assertTrue(tabs.findViewById(R.id.tv_tiku_top_test).isSelected());

        // the bank's view is built anew while its tabs are kept: the open tab shows in the new one
        bank.getFragmentManager().beginTransaction().detach(bank).commit();
        shadowOf(Looper.getMainLooper()).idle();
        bank.getFragmentManager().beginTransaction().attach(bank).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bank.getView().findViewById(R.id.framelayout_database),
                bank.getFragmentManager().findFragmentByTag("sQuestionTestFragment").getView().getParent());
    }

    @Test
    public void chapterOpensItsQuestionList() throws Exception {
        ExpandableListView chapters = showFragment(new QuestionSubjectFragment()).findViewById(R.id.elv_chapter);
        // Expanding group 0 puts its chapters as rows right after its header. Flat position 1 is
        // therefore the group's first chapter, and getChildAt(1) matches it because the list is
        // scrolled to the top.
        clickGroup(chapters, 0);
        chapters.performItemClick(chapters.getChildAt(1), 1, 0);
        Intent next = nextActivity();
        assertEquals(SubjectQuestionListActivity.class.getName(), next.getComponent().getClassName());
        // The list extra carries the chapter's question ids in order: four of them here, starting
        // with 1001.
        assertEquals("37", next.getStringExtra("chapter_id"));
        assertEquals(1001, next.getLongArrayExtra("list")[0]);
        assertEquals(4, next.getLongArrayExtra("list").length);
        Activity list = Robolectric.buildActivity(SubjectQuestionListActivity.class, next).setup().get();
        assertEquals("第一章 阴阳五行学说", ((TextView) list.findViewById(R.id.questionList_tv_title)).getText().toString());
        AbsListView grid = list.findViewById(R.id.questionList_GridView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap a second later passes the double-tap guard
        // The third cell (index 2) is tapped; the detail screen receives that index as its
        // position extra.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent[] opened = new Intent[1];
        // The lambda can only capture effectively final locals, so a one-element array holds the
        // Intent that ended the wait for use in the asserts below.
        waitFor(() -> (opened[0] = nextActivity()) != null);
        assertEquals(SubjectQuestionDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(2, opened[0].getIntExtra("position", 0));
    }

    @Test
    public void answeringGradesMarksAndCountsIt() {
        // The JSON carries the server's all-examinee counts for question 1001 (7 right, 3 wrong, 2
        // comments). 1002 gets no entry.
        Activity detail = detail("[{\"question_id\":1001,\"all_right_count\":7,\"all_wrong_count\":3,\"comment_count\":2,"
                + "\"right_count\":0,\"wrong_count\":0,\"label\":[]}]", 1001, 1002);
        View page = page(detail, 0);
        assertEquals("2评论", ((TextView) page.findViewById(R.id.questiondetails_btn_commentNum)).getText().toString());
        answer(page, 1); // B is right
        DaoSession self = ProjectApp.getDaoSession(app);
        assertEquals("1", self.getAnsweredQuestionBeanDao().load(1001L).getIs_right());
        assertNull(self.getWrongBeanDao().load(1001L));
        assertNotNull(self.getSubmitAnsweredQuestionBeanDao().load(1001L));
        page = page(detail, 0);
        assertEquals(R.drawable.icon_options_select_ok, optionIcon(page, 1));
        // This answer is added to the server counts: 7+3+1 = 11 attempts, 7+1 = 8 right, and 8/11
        // = 72.7%. The "本人作答1次" part counts only this device's answer.
        assertTrue(((TextView) page.findViewById(R.id.questiondetails_tv_statistics)).getText().toString()
                .contains("全部考生作答11次,作对8次,全部考生正确率72.7%,本人作答1次"));

        // The second page is question 1002, whose right answer is C; index 0 picks A, so the
        // answer is stored as wrong and a WrongBean is written.
        answer(page(detail, 1), 0); // C is right, A is wrong
        assertEquals("0", self.getAnsweredQuestionBeanDao().load(1002L).getIs_right());
        assertEquals("2015", self.getWrongBeanDao().load(1002L).getYear());
        // After grading, the wrong pick shows the error icon and the right option shows the ok
        // icon, even though it was not chosen.
        assertEquals(R.drawable.icon_options_select_error, optionIcon(page(detail, 1), 0));
        assertEquals(R.drawable.icon_options_select_ok, optionIcon(page(detail, 1), 2));
    }

    @Test
    public void pastPaperYearOpensItsNumberGrid() throws Exception {
        SpUtils.putString("user_id", "1", app);
        ViewGroup years = showFragment(new QuestionYearFragment()).findViewById(R.id.gv_year);
        // The year grid is filled only after the fragment appears, so the test waits for its first
        // row before tapping it.
        waitFor(() -> years.getChildCount() > 0);
        ((AbsListView) years).performItemClick(years.getChildAt(0), 0, 0);
        Intent next = nextActivity();
        assertEquals("2016西医综合真题", next.getStringExtra("title"));
        assertEquals(YearQuestionListActivity.class.getName(), next.getComponent().getClassName());
        Activity grid = Robolectric.buildActivity(YearQuestionListActivity.class, next).setup().get();
        ViewGroup numbers = grid.findViewById(R.id.questionList_GridView);
        shadowOf(Looper.getMainLooper()).idle();
        // Cells show each question's number within the paper, so the first cell reads "3", not
        // "1"; the detail title checked below begins with that same number.
        assertEquals("3", ((TextView) numbers.getChildAt(0)).getText().toString());
        // One cell per question id in the list extra.
        assertEquals(next.getLongArrayExtra("list").length, ((AbsListView) numbers).getCount());
        ((AbsListView) numbers).performItemClick(numbers.getChildAt(0), 0, 0);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextActivity()) != null);
        Activity detail = Robolectric.buildActivity(SubjectQuestionDetailActivity.class, opened[0]).setup().get();
        assertEquals("3.2016N3A 按五行生克规律，“木火刑金”属于", ((TextView) page(detail, 0)
                .findViewById(R.id.questiondetails_tv_childTitle)).getText().toString());
    }

    @Test
    public void searchListsMatchesAndRefusesEmptyText() {
        SpUtils.putString("user_id", "1", app);
        View year = showFragment(new QuestionYearFragment());
        EditText box = year.findViewById(R.id.ed_search);
        // With the box empty, the search action must start nothing; the next assertion checks that
        // no intent was recorded.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        box.setText("五行");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = nextActivity();
        assertEquals(SearchQuestionActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchQuestionActivity.class, next).setup().get();
        // "五行" matches three questions in the question data.
        assertEquals(3, ((ListView) search.findViewById(R.id.lv_search_result)).getCount());
    }

    @Test
    public void wrongQuestionsByYearCanBeRedone() throws Exception {
        // An empty JSON gives the detail screen no server statistics, which these tests do not
        // check.
        Activity detail = detail("", 1001, 1002);
        // Both questions are answered A, and both are graded wrong. That leaves one wrong question
        // in each of two years, hence two year groups.
        answer(page(detail, 0), 0); // 2016
        answer(page(detail, 1), 0); // 2015
        Activity fwn = Robolectric.buildActivity(YearFWNActivity.class, new Intent().putExtra("type", "error")).setup().get();
        ExpandableListView groups = fwn.findViewById(R.id.elv_subject);
        waitFor(() -> groups.getChildCount() > 0);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        // Group index 1 is the 2015 group, as the year extra below confirms; its grid then holds
        // only 1002.
        clickGroup(groups, 1);
        Intent next = nextActivity();
        assertEquals("2015", next.getStringExtra("year"));
        // The type given to YearFWNActivity reaches the list as its title extra.
        assertEquals("error", next.getStringExtra("title"));
        YearQuestionListActivity list = Robolectric.buildActivity(YearQuestionListActivity.class, next).setup().get();
        assertEquals(1, ((AbsListView) list.findViewById(R.id.questionList_GridView)).getCount());
        // rightButton opens a confirmation dialog; btn_positive confirms. The 2015 wrong record is
        // then deleted and the grid empties.
        list.rightButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ProjectApp.getDaoSession(app).getWrongBeanDao().load(1002L));
        assertEquals(0, ((AbsListView) list.findViewById(R.id.questionList_GridView)).getCount());
    }

    @Test
    public void wrongQuestionsOfAChapterCanBeRedone() throws Exception {
        // The server is given a wrong answer for 1002 in chapter 37, so that get_batch has a row
        // to clear.
        String userId = loggedIn("13200000003").getString("user_id");
        post("/Operation/Answer/post_batch", "user_id", userId, "answer",
                "[{\"question_id\":1002,\"answer\":\"A\",\"is_right\":\"0\",\"chapter_id\":\"37\"}]");
        DaoSession self = ProjectApp.getDaoSession(app);
        // The local answer and WrongBean rows mirror the server record, so the list shows 1002 and
        // clearing acts on both stores.
        self.getAnsweredQuestionBeanDao().insert(new AnsweredQuestionBean(1002L, "A", "1", "37", "0", "C", "2015N5A", "A型题", "2015", 5L, "中医基础理论"));
        self.getWrongBeanDao().insert(new WrongBean(1002L, "1", "37", "2015", 2L, 5L, "A型题"));
        Intent intent = new Intent().putExtra("title", "error").putExtra("chapter_id", "37").putExtra("list", new long[]{1002})
                .putExtra("subject_name", "中医基础理论").putExtra("chapter_name", "第一章 阴阳五行学说");
        SubjectQuestionListActivity list = Robolectric.buildActivity(SubjectQuestionListActivity.class, intent).setup().get();
        list.rightButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(self.getWrongBeanDao().load(1002L));
        assertEquals(0, ((AbsListView) list.findViewById(R.id.questionList_GridView)).getCount());
        // The list finishes once clearing is done. Only then is the server asked, and its empty
        // batch shows the clear reached it too.
        waitFor(list::isFinishing);
        assertEquals(0, post("/Operation/Answer/get_batch", "user_id", userId).getJSONArray("data").length());
    }

    @Test
    public void favouriteAndNoteAreStoredAndQueued() {
        Activity detail = detail("", 1001);
        TextView collect = detail.findViewById(R.id.tv_detail_collect);
        // The first tap stores the favourite with the question's chapter and queues it for
        // submission; the second tap removes the favourite row. Only that row is checked, not the
        // queue.
        collect.performClick();
        DaoSession self = ProjectApp.getDaoSession(app);
        assertEquals("37", self.getFavoritesBeanDao().load(1001L).getChapter_id());
        assertNotNull(self.getSubmitFavoritesBeanDao().load(1001L));
        assertEquals("已收藏", collect.getText().toString());
        collect.performClick();
        assertNull(self.getFavoritesBeanDao().load(1001L));

        detail.findViewById(R.id.tv_detail_note).performClick();
        // The note dialog's custom view is the EditText itself, reached through the dialog's
        // shadow.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("木火刑金属相侮");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving writes the note both to the local notes table and to the submit queue.
        assertEquals("木火刑金属相侮", self.getNotesBeanDao().load(1001L).getContent());
        assertEquals("木火刑金属相侮", self.getSubmitNotesBeanDao().load(1001L).getContent());
    }

    @Test
    public void correctionIsSentToTheServer() throws Exception {
        // Each test that logs in uses its own phone number.
        loggedIn("13200000001");
        Activity correction = Robolectric.buildActivity(QuestionCorrectionActivity.class,
                new Intent().putExtra("question_id", "1001")).setup().get();
        ((EditText) correction.findViewById(R.id.et_feedback)).setText("答案应为B");
        correction.findViewById(R.id.bt_complete).performClick();
        // The toast is read after the screen finishes, once the server has answered.
        waitFor(correction::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionCommentsCanBeWrittenAndDeleted() throws Exception {
        loggedIn("13200000002");
        Activity comments = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("question_id", 1001L).putExtra("visert", "100")).setup().get();
        ListView list = comments.findViewById(R.id.refresh_listview);
        comments.findViewById(R.id.tv_comment_write).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.et_comment)).setText("这题考相侮");
        write.findViewById(R.id.btn_comment_send).performClick();
        // The posted comment is found by its exact text anywhere in the list's view tree; the wait
        // ends when the reload shows it.
        waitFor(() -> withText(list, "这题考相侮") != null);

        withText(list, "这题考相侮").performClick();
        // Tapping the comment opens a dialog; its "删除" entry is found by text in the dialog's
        // window, and the wait below ends when the comment has left the list.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> withText(list, "这题考相侮") == null);
    }

    // ---- rules ----

    @Test
    public void multipleChoiceNeedsEveryRightOptionAndSingleChoiceKeepsOnePick() {
        // 1004 is multiple choice with right options A, B and D, and 1001 is single choice with B.
        Activity detail = detail("", 1004, 1001);
        View multiple = page(detail, 0); // A,B,D
        ListView options = multiple.findViewById(R.id.questiondetails_listView);
        options.performItemClick(options.getChildAt(0), 0, 0);
        // With A tapped first and B picked by answer(), the stored answer is "A,B". D is missing,
        // so the answer is wrong ("0"), and D shows the ok_lack icon: right, but not picked.
        answer(multiple, 1);
        assertEquals("0", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(1004L).getIs_right());
        assertEquals("A,B", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(1004L).getAnswer());
        assertEquals(R.drawable.icon_options_select_ok_lack, optionIcon(page(detail, 0), 3));

        View single = page(detail, 1); // B
        options = single.findViewById(R.id.questiondetails_listView);
        // On the single-choice page, tapping A and then B keeps only B, which is right.
        options.performItemClick(options.getChildAt(0), 0, 0);
        answer(single, 1);
        assertEquals("B", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(1001L).getAnswer());
        assertEquals("1", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(1001L).getIs_right());
    }

    @Test
    public void aStoredLowercaseAnswerGradesTheSameCapitalPickRight() {
        QuestionInfoBeanDao questions = ProjectApp.getDaoSessionTiKu(app).getQuestionInfoBeanDao();
        QuestionInfoBean question = questions.load(1002L);
        // The question data is changed in getDaoSessionTiKu. The finally block puts back "C", so
        // later tests see the usual answer even when an assertion here fails.
        question.setAnswer("c");
        questions.update(question);
        try {
            // Index 2 is C, which must match the stored "c" regardless of case.
            answer(page(detail("", 1002), 0), 2);
            assertEquals("1", ProjectApp.getDaoSession(app).getAnsweredQuestionBeanDao().load(1002L).getIs_right());
            assertNull(ProjectApp.getDaoSession(app).getWrongBeanDao().load(1002L));
        } finally {
            question.setAnswer("C");
            questions.update(question);
        }
    }

    @Test
    public void lockedChaptersOpenOnlyAfterEnoughShares() {
        // With both share counts at 1, group 1 stays locked while group 2 opens.
        SpUtils.putInt("unlock_one", 1, app);
        SpUtils.putInt("unlock_two", 1, app);
        ExpandableListView chapters = showFragment(new QuestionSubjectFragment()).findViewById(R.id.elv_chapter);
        clickGroup(chapters, 1);
        assertTrue(!chapters.isGroupExpanded(1));
        clickGroup(chapters, 2);
        assertTrue(chapters.isGroupExpanded(2));
        SpUtils.putInt("unlock_one", 2, app);
        // A fresh fragment is shown after unlock_one becomes 2, and group 1 now opens in it.
        chapters = showFragment(new QuestionSubjectFragment()).findViewById(R.id.elv_chapter);
        clickGroup(chapters, 1);
        assertTrue(chapters.isGroupExpanded(1));
    }

    // ---- helpers ----

    private View showFragment(Fragment fragment) {
        // A bare FragmentActivity hosts the fragment in the content frame. The commit is
        // asynchronous, so the idle is needed before getView() returns the fragment's view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private void clickGroup(ExpandableListView list, int group) {
        shadowOf(Looper.getMainLooper()).idle();
        // getFlatListPosition turns a group index into a row position that counts expanded
        // children. For example, with group 0 expanded to four chapters, group 1's header sits at
        // flat position 5. getChildAt counts only rows on screen, so the first visible position is
        // subtracted.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity() {
        // Removes and returns the oldest started Intent not yet read, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The answering pager over the given questions, as the question lists open it. */
    private Activity detail(String json, long... ids) {
        // These are the extras the question lists send. json_question_data carries the server
        // statistics, and an empty string gives none.
        Intent intent = new Intent().putExtra("list", ids).putExtra("position", 0).putExtra("subject_name", "中医基础理论")
                .putExtra("chapter_name", "第一章").putExtra("chapter_id", "37").putExtra("json_question_data", json);
        Activity detail = Robolectric.buildActivity(SubjectQuestionDetailActivity.class, intent).setup().get();
        // Dismisses the answer-tips dialog the detail screen shows on opening, before the pager is
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.answer_tips_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The pager's page of the question at this position. */
    private View page(Activity detail, int position) {
        // The pager keeps neighbouring pages as children in no fixed order. The page is therefore
        // found by the question's number in its title, looked up from the question data; if no
        // page matches, the test fails.
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.vp_question);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        long id = detail.getIntent().getLongArrayExtra("list")[position];
        String number = ProjectApp.getDaoSessionTiKu(app).getQuestionInfoBeanDao().load(id).getNumber();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.questiondetails_tv_childTitle);
            if (title.getText().toString().contains(number)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + id);
    }

    /** Picks the option at this index and submits. */
    private void answer(View page, int option) {
        ListView options = page.findViewById(R.id.questiondetails_listView);
        // The option index is also passed as the row id.
        options.performItemClick(options.getChildAt(option), option, option);
        page.findViewById(R.id.questiondetails_btn_pushAnswer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int optionIcon(View page, int option) {
        ListView options = page.findViewById(R.id.questiondetails_listView);
        ImageView icon = options.getChildAt(option).findViewById(R.id.QuestionOptions_item_img_select);
        // Gives the drawable resource the icon was created from, so it can be compared with
        // R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null when none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
