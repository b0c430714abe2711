/*
 * Drives the circle screens under Robolectric, using endpoints under CIRCLE for setup and checks.
 * Each test logs in a fresh user and seeds topics, comments, votes or collections by posting
 * straight to the server. It then opens a screen with intent extras and waits until the screen's
 * list reflects that data. The helpers detail and collected read state back from the server, so a
 * tap in the UI is judged by what the server then holds. Marks built from System.nanoTime keep the
 * counts to this run's topics, since several tests share the same circles.
 */
package com.example.psygarden;

import static com.example.psygarden.CircleTestSupport.CIRCLE;
import static com.example.psygarden.CircleTestSupport.confirmWheel;
import static com.example.psygarden.CircleTestSupport.count;
import static com.example.psygarden.CircleTestSupport.detail;
import static com.example.psygarden.CircleTestSupport.failNextPageThenRetry;
import static com.example.psygarden.CircleTestSupport.intent;
import static com.example.psygarden.CircleTestSupport.login;
import static com.example.psygarden.CircleTestSupport.newUser;
import static com.example.psygarden.CircleTestSupport.post;
import static com.example.psygarden.CircleTestSupport.publish;
import static com.example.psygarden.CircleTestSupport.row;
import static com.example.psygarden.CircleTestSupport.rowWith;
import static com.example.psygarden.CircleTestSupport.rows;
import static com.example.psygarden.CircleTestSupport.text;
import static com.example.psygarden.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.psygarden.activity.CircleEditActivity;
import com.example.psygarden.adapter.CircleCommentAdapter;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.activity.CircleTopicListActivity;
import com.example.psygarden.activity.CircleTopicSearchActivity;
import com.example.psygarden.network.ApiConfig;
import com.example.psygarden.view.CircleEditDialog;
import com.example.psygarden.view.CircleTopicDetailHeaderView;
import com.example.psygarden.view.CircleTopicVoteItemViewVoted;
import com.example.psygarden.view.EmptyView;
import com.example.psygarden.view.LoopView;
import com.google.gson.JsonObject;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A circle's topic list, a topic's detail and its pages, editing a topic or a comment, searching. */
@RunWith(RobolectricTestRunner.class)
public class CircleTopicsTest {

    /**
     * Extras are passed as key, value pairs, as every call here does. setup takes the screen
     * through its lifecycle to the resumed state before any of its views are read.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup();
    }

    /**
     * Circle 7 gets eleven marked topics: the first under label "14", the rest under "13". That
     * gives a first page of ten and a second page of one, and leaves one topic apart from the rest
     * for the label filter below.
     */
    @Test
    public void topicListShowsStickTopicsPagesSortsAndFiltersByLabel() throws Exception {
        JsonObject me = login(newUser());
        final ListView sticky = (ListView) open(CircleTopicListActivity.class, "bbs_cate_id", "1").get()
                .findViewById(R.id.lv_circle_topic_list);
        // Only the rows of the circle 1 screen are checked, for its sticky topic; its controller
        // is not kept.
        waitFor(() -> rows(sticky).contains("圈子规则"));
        final String mark = "分页" + System.nanoTime() + "-";
        for (int i = 0; i < 11; i++) {
            publish(me, "7", i == 0 ? "14" : "13", mark + i);
        }
        ActivityController<CircleTopicListActivity> screen = open(CircleTopicListActivity.class, "bbs_cate_id", "7");
        final ListView list = (ListView) screen.get().findViewById(R.id.lv_circle_topic_list);
        // The first page stops at ten of the eleven marked topics.
        waitFor(() -> count(list, mark) == 10);

        // scrolled to the end: the next page is appended
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The list is reported as scrolled so that the first visible position plus the visible
        // count equals the total. With 12 rows, for example, 1 + 11 = 12, which is the end of the
        // list, so the next page is appended and the count reaches 11.
        scroll.onScroll(list, 1, list.getAdapter().getCount() - 1, list.getAdapter().getCount());
        waitFor(() -> count(list, mark) == 11);

        // None of the new topics is under the essence tab. Switching back to the latest tab
        // reloads from page 1, so the count returns to ten, not eleven.
        screen.get().findViewById(R.id.tv_essence).performClick();
        waitFor(() -> count(list, mark) == 0);
        screen.get().findViewById(R.id.tv_lastest_posting).performClick();
        waitFor(() -> count(list, mark) == 10);

        // Tapping the label row starts an activity. Handing that intent back to the same screen
        // through newIntent reloads the list for that label, and the test expects only mark + "0",
        // the one topic published under a different label.
        rowWith(list, "求助问答", 0).performClick();
        screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
        waitFor(() -> count(list, mark) == 1 && rows(list).contains(mark + "0 "));

        // the header's collect icon collects the circle, and a second tap uncollects it
        View collect = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_collect_flag);
        // The header is the adapter's row 0. getView with a null convertView builds a new copy of
        // it, and its icon still acts on the server, as collected confirms after each tap.
        collect.performClick();
        waitFor(() -> collected(me, "7"));
        collect.performClick();
        waitFor(() -> !collected(me, "7"));
    }

    /** Whether the user has collected the circle, as the server holds it. */
    private static boolean collected(JsonObject user, String circle) throws Exception {
        // Asks the topics endpoint for the circle as this user sees it and reads
        // data.top.is_collect. "1" counts as collected and anything else as not; a missing data or
        // top object makes the chained Gson calls throw instead of returning false.
        return "1".equals(post(CIRCLE + "/app/bbs/topics", "bbs_cate_id", circle, "user_id", user.get("user_id").getAsString())
                .getAsJsonObject("data").getAsJsonObject("top").get("is_collect").getAsString());
    }

    /**
     * Circle 5 gets eleven marked topics under label "9". A twelfth is added while the publish
     * screen is open, and after a failed and retried page all twelve must be listed.
     */
    @Test
    public void topicListLoadsMoreAfterPublishingOrAFailedPageAndBearsBareAnswers() throws Exception {
        JsonObject me = login(newUser());
        final String mark = "续页" + System.nanoTime() + "-";
        for (int i = 0; i < 11; i++) {
            publish(me, "5", "9", mark + i);
        }
        ActivityController<CircleTopicListActivity> screen = open(CircleTopicListActivity.class, "bbs_cate_id", "5");
        final ListView list = (ListView) screen.get().findViewById(R.id.lv_circle_topic_list);
        waitFor(() -> count(list, mark) == 10);

        // back from publishing, the reloaded list still loads more, and a failed page can be tapped again
        screen.get().findViewById(R.id.include_btn_right).performClick();
        // The right button started the publish screen for a result. The topic is posted straight
        // to the server and RESULT_OK is delivered by hand, so the reload on return has a twelfth
        // topic to find.
        publish(me, "5", "9", mark + "new");
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        // After the reload, failNextPageThenRetry drives the next page through one failure and a
        // retry, and only then are all twelve marked topics expected.
        failNextPageThenRetry(list);
        waitFor(() -> count(list, mark) == 12);

        // answers without the circle's head, or without data, leave the list as it is
        screen.get().handleTopicList("{\"code\":\"1\",\"data\":{\"stick\":[],\"other\":[]}}", null);
        screen.get().handleTopicList("{\"code\":\"1\"}", null);
        // Both answers above were fed straight to the handler with a null second argument: the
        // first has data but no "top" object, the second no data at all. Neither may clear or
        // replace the twelve rows.
        assertEquals(12, count(list, mark));
    }

    /**
     * Opens the "你每天刷多少题" topic from circle 2's list the way a user would. The test then votes,
     * collects and reopens it.
     */
    @Test
    public void topicDetailVotesAndCollects() throws Exception {
        final JsonObject me = login(newUser());
        ActivityController<CircleTopicListActivity> circle = open(CircleTopicListActivity.class, "bbs_cate_id", "2");
        final ListView topics = (ListView) circle.get().findViewById(R.id.lv_circle_topic_list);
        waitFor(() -> rows(topics).contains("你每天刷多少题"));
        row(topics, "你每天刷多少题").performClick();
        // The detail screen is built from the intent the row tap started, so it carries the
        // topic_id that the server checks below use.
        Intent opened = shadowOf(circle.get()).getNextStartedActivity();
        final CircleTopicDetailActivity screen = Robolectric.buildActivity(CircleTopicDetailActivity.class, opened).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> list.getAdapter() != null);
        final ViewGroup votes = (ViewGroup) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.ll_circle_topic_detail_vote_container);
        // The test expects this topic's vote container to hold three child views, of which
        // children 1 and 2 are tapped.
        assertEquals(3, votes.getChildCount());

        votes.getChildAt(1).performClick();
        votes.getChildAt(2).performClick(); // before the answer: neither sent nor counted
        waitFor(() -> votes.getChildAt(1) instanceof CircleTopicVoteItemViewVoted);
        assertTrue(text(votes), text(votes).contains("50到100题"));

        screen.findViewById(R.id.iv_topic_detail_collect).performClick();
        final String topicId = opened.getStringExtra("topic_id");
        waitFor(() -> "1".equals(detail(me, topicId).get("is_collected").getAsString()));
        // is_vote reading "1" for this user shows the tap on child 1 reached the server.
        assertEquals("1", detail(me, topicId).get("is_vote").getAsString());
        // the result bars show what the server holds, as the reopened topic draws them
        final ListView again = (ListView) Robolectric.buildActivity(CircleTopicDetailActivity.class, opened).setup().get()
                .findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> again.getAdapter() != null);
        assertEquals(text(again.getAdapter().getView(0, null, again).findViewById(R.id.ll_circle_topic_detail_vote_container)),
                text(votes));
    }

    /**
     * The two-option topic is posted straight to the server. The same user then votes on option 0
     * there after the screen has loaded, so the screen still offers the vote when child 1 is
     * tapped.
     */
    @Test
    public void aVoteTheServerRefusesShowsAsFailed() throws Exception {
        final JsonObject me = login(newUser());
        // topic_type "1" with the comma-separated option string sets up the vote, and the new
        // topic's id comes back in data.topic_id.
        final String topicId = post(CIRCLE + "/app/bbs/publish_topic", "bbs_cate_id", "9", "topic_label_id", "18",
                "topic_type", "1", "user_id", me.get("user_id").getAsString(), "title", "二选一", "content", "正文",
                "option", "甲,乙").getAsJsonObject("data").get("topic_id").getAsString();
        final ListView list = (ListView) open(CircleTopicDetailActivity.class, "topic_id", topicId, "bbs_cate_id", "9").get()
                .findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> list.getAdapter() != null);
        ViewGroup votes = (ViewGroup) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.ll_circle_topic_detail_vote_container);
        // the same account has voted elsewhere meanwhile
        post(CIRCLE + "/app/bbs/vote_to_topic", "topic_id", topicId, "user_id", me.get("user_id").getAsString(),
                "vote_topic_option_id", detail(me, topicId).getAsJsonArray("option").get(0).getAsJsonObject().get("id").getAsString());
        votes.getChildAt(1).performClick();
        // The refusal must show as the "投票失败" toast and leave child 1 as an item not yet voted.
        waitFor(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(votes.getChildAt(1) instanceof CircleTopicVoteItemViewVoted);
    }

    /**
     * The author comments first and another user second, so the default order shows "楼主补充" before
     * "路人留言". The desc toggle must reverse that order, and the own-owner toggle must drop the
     * other user's comment.
     */
    @Test
    public void topicDetailShowsOnlyTheAuthorOrNewestFirst() throws Exception {
        JsonObject author = login(newUser());
        String topicId = publish(author, "9", "18", "楼主的帖子");
        // The second user is created only so that a comment by someone other than the author
        // exists.
        for (JsonObject who : new JsonObject[] { author, newUser() }) {
            post(CIRCLE + "/app/bbs/comment_topic", "topic_id", topicId, "user_id", who.get("user_id").getAsString(),
                    "content", who == author ? "楼主补充" : "路人留言");
        }
        final CircleTopicDetailActivity screen = open(CircleTopicDetailActivity.class,
                "topic_id", topicId, "bbs_cate_id", "9").get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> rows(list).matches("(?s).*楼主补充.*路人留言.*"));
        // The tap sits inside the condition, so it is made again each time the condition is
        // checked until the list shows the expected order.
        waitFor(() -> {
            screen.findViewById(R.id.tv_topic_detail_desc).performClick();
            return rows(list).matches("(?s).*路人留言.*楼主补充.*");
        });
        waitFor(() -> {
            screen.findViewById(R.id.tv_topic_detail_own_owner).performClick();
            return rows(list).contains("楼主补充") && !rows(list).contains("路人留言");
        });
    }

    /**
     * Twenty-three floors make three pages of ten: 1–10, 11–20 and 21–23. Wheel position 2,
     * counted from zero, picks page 3. The list must then hold floor 21 but not floors 1 or 11,
     * and the indicator must read "3/3".
     */
    @Test
    public void topicDetailJumpsToTheChosenPage() throws Exception {
        JsonObject me = login(newUser());
        final CircleTopicDetailActivity screen = detailWithFloors(me, publish(me, "9", "18", "三页的帖子"), 23);
        final ListView list = (ListView) screen.findViewById(R.id.lv_topic_detail_list);
        screen.findViewById(R.id.ll_topic_detail_page_indicator).performClick();
        // The page picker is the latest dialog shown; setInitPosition moves its wheel before
        // confirmWheel accepts the choice.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.view_label_picker_labels)).setInitPosition(2);
        confirmWheel(picker);
        waitFor(() -> rows(list).contains("第23楼") && text(screen.findViewById(R.id.tv_topic_detail_page_indicator)).contains("3/3"));
        assertTrue(rows(list), rows(list).contains("第21楼") && !rows(list).contains("第1楼") && !rows(list).contains("第11楼"));
    }

    /**
     * Eleven floors make a second page exist; floor 11 shows only after that page fails once and
     * is retried.
     */
    @Test
    public void topicDetailRetriesAFailedPageAndKeepsItsTopicThroughBadAnswers() throws Exception {
        JsonObject me = login(newUser());
        String topicId = publish(me, "9", "18", "会删除的帖子");
        final CircleTopicDetailActivity screen = detailWithFloors(me, topicId, 11);
        final ListView list = (ListView) screen.findViewById(R.id.lv_topic_detail_list);
        failNextPageThenRetry(list);
        waitFor(() -> rows(list).contains("第11楼"));

        // an answer without data, then an error once the topic is gone, keep the topic for a reply
        screen.onTopicDetailResponse("{\"code\":\"1\"}", ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_DETAIL));
        // The data-less answer above came with the detail endpoint's URL, so it is handled as a
        // detail answer and must not drop the topic. The topic is then deleted on the server so
        // the next reload meets an error.
        post(CIRCLE + "/app/bbs/del_topic", "topic_id", topicId, "user_id", me.get("user_id").getAsString());
        // reload is repeated until the server's refusal for the deleted topic shows as the
        // "帖子不存在或已删除" toast.
        waitFor(() -> {
            screen.reload();
            return "帖子不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
        });
        // After both bad answers the reply screen must still receive the original topic_id.
        screen.findViewById(R.id.tv_topic_detail_add_comment).performClick();
        assertEquals(topicId, shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("topic_id"));
    }

    /** The user's topic in circle 9 with that many floors, opened once its first page shows. */
    private static CircleTopicDetailActivity detailWithFloors(JsonObject me, String topicId, int floors) throws Exception {
        // Floors are numbered from 1 to match the "第n楼" texts the tests look for. With floors at 0
        // nothing is posted and the wait below is never met.
        for (int i = 1; i <= floors; i++) {
            post(CIRCLE + "/app/bbs/comment_topic", "topic_id", topicId, "user_id", me.get("user_id").getAsString(),
                    "content", "第" + i + "楼");
        }
        CircleTopicDetailActivity screen = open(CircleTopicDetailActivity.class, "topic_id", topicId, "bbs_cate_id", "9").get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_topic_detail_list);
        // Waiting for floor 10 makes sure the first page, which the tests expect to hold floors
        // 1–10, is drawn before the screen is returned.
        waitFor(() -> rows(list).contains("第10楼"));
        return screen;
    }

    /**
     * Tapping the header row shows a CircleEditDialog fragment under
     * CircleTopicDetailHeaderView.TAG, and its edit entry starts CircleEditActivity for a result.
     */
    @Test
    public void authorEditsTopicFromTheDetailMenu() throws Exception {
        final JsonObject me = login(newUser());
        final String topicId = publish(me, "8", "15", "待编辑的帖子");
        final CircleTopicDetailActivity detail = open(CircleTopicDetailActivity.class,
                "topic_id", topicId, "bbs_cate_id", "8").get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> rows(list).contains("待编辑的帖子"));

        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(CircleTopicDetailHeaderView.TAG) != null);
        CircleEditDialog menu = (CircleEditDialog) detail.getSupportFragmentManager()
                .findFragmentByTag(CircleTopicDetailHeaderView.TAG);
        menu.getView().findViewById(R.id.rl_edit_layout).performClick();

        // The edit screen is built from the intent the detail screen started, so it edits the same
        // topic. Saving with the right title button must change the title the server holds.
        CircleEditActivity edit = Robolectric.buildActivity(CircleEditActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_edit_topic_title)).setText("编辑后的帖子");
        edit.findViewById(R.id.include_btn_right_tv).performClick();
        waitFor(() -> "编辑后的帖子".equals(detail(me, topicId).get("title").getAsString()));
    }

    /**
     * Follows the same path as the topic edit, but taps the comment's row and finds the dialog
     * under CircleCommentAdapter.TAG. The new content is read back from the topic's first comment
     * on the server.
     */
    @Test
    public void authorEditsOwnCommentFromItsMenu() throws Exception {
        final JsonObject me = login(newUser());
        final String topicId = publish(me, "8", "16", "有评论的帖子");
        post(CIRCLE + "/app/bbs/comment_topic", "topic_id", topicId, "user_id", me.get("user_id").getAsString(),
                "content", "原来的评论");
        final CircleTopicDetailActivity detail = open(CircleTopicDetailActivity.class,
                "topic_id", topicId, "bbs_cate_id", "8").get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_topic_detail_list);
        waitFor(() -> rows(list).contains("原来的评论"));

        row(list, "原来的评论").performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(CircleCommentAdapter.TAG) != null);
        ((CircleEditDialog) detail.getSupportFragmentManager().findFragmentByTag(CircleCommentAdapter.TAG))
                .getView().findViewById(R.id.rl_edit_layout).performClick();
        CircleEditActivity edit = Robolectric.buildActivity(CircleEditActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_edit_topic_content)).setText("改过的评论");
        edit.findViewById(R.id.include_btn_right_tv).performClick();
        // comment[0] is the only comment on this topic, so it is the edited one.
        waitFor(() -> "改过的评论".equals(detail(me, topicId).getAsJsonArray("comment").get(0)
                .getAsJsonObject().get("content").getAsString()));
    }

    /**
     * Circle 3 is searched for "复试" and must list the existing topic "北中医复试经验". Scrolling to the
     * end must then leave no loading footer row behind.
     */
    @Test
    public void searchFindsTopicsByKeyword() throws Exception {
        login(newUser());
        final CircleTopicSearchActivity screen = open(CircleTopicSearchActivity.class, "bbs_cate_id", "3").get();
        EditText keyword = (EditText) screen.findViewById(R.id.et_search_keyword);
        keyword.setText("复试");
        // onEditorAction with IME_ACTION_SEARCH is what starts a query here, as the keyboard's
        // search key would.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) screen.findViewById(R.id.lv_circle_topic_list);
        waitFor(() -> rows(list).contains("北中医复试经验"));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A first position of 0 with the visible count equal to the total is the end of the list,
        // so the next page is asked for. The footer's loading text must then go away, whether or
        // not more topics came.
        scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        waitFor(() -> !rows(list).contains(screen.getString(R.string.footer_loading_state)));

        // a new keyword starts again from page 1 and replaces the list
        final String mark = "检索" + System.nanoTime();
        // The marked topic matches the new keyword but not "复试". Finding it without "北中医复试经验"
        // shows the list was replaced, not appended to.
        publish(newUser(), "3", "5", mark);
        keyword.setText(mark);
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list).contains(mark) && !rows(list).contains("北中医复试经验"));
        // A keyword that no topic contains must show the empty view and clear the previous result.
        keyword.setText("无此帖" + mark);
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final EmptyView empty = (EmptyView) screen.findViewById(R.id.ev_circle_topic_list);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && !rows(list).contains(mark));
    }

    /**
     * Eleven topics by different users share the mark, so the first page stops at ten and the
     * eleventh arrives only through the retried page.
     */
    @Test
    public void searchRetriesAFailedPage() throws Exception {
        login(newUser());
        final String mark = "翻页" + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            publish(newUser(), "4", "7", mark + "-" + i);
        }
        final CircleTopicSearchActivity screen = open(CircleTopicSearchActivity.class, "bbs_cate_id", "4").get();
        EditText keyword = (EditText) screen.findViewById(R.id.et_search_keyword);
        keyword.setText(mark);
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) screen.findViewById(R.id.lv_circle_topic_list);
        waitFor(() -> count(list, mark) == 10);
        failNextPageThenRetry(list);
        waitFor(() -> count(list, mark) == 11);
    }
}
