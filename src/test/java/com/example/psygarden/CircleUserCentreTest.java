/*
 * Checks the user-centre list screens with the extras the "我" tab sends. Each test seeds topics,
 * replies or a collection on the server, logs in the user the screen is for, and waits until that
 * screen's list shows them. open builds and sets up a screen and hands back its list by id. id
 * reads a user's user_id, and titleOf reads the title bar of whichever screen holds a list.
 */
package com.example.psygarden;

import static com.example.psygarden.CircleTestSupport.CIRCLE;
import static com.example.psygarden.CircleTestSupport.count;
import static com.example.psygarden.CircleTestSupport.failNextPageThenRetry;
import static com.example.psygarden.CircleTestSupport.intent;
import static com.example.psygarden.CircleTestSupport.login;
import static com.example.psygarden.CircleTestSupport.newUser;
import static com.example.psygarden.CircleTestSupport.post;
import static com.example.psygarden.CircleTestSupport.publish;
import static com.example.psygarden.CircleTestSupport.rows;
import static com.example.psygarden.CircleTestSupport.text;
import static com.example.psygarden.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.example.psygarden.activity.MyCollectTopicsActivity;
import com.example.psygarden.activity.MyTopicsActivity;
import com.example.psygarden.activity.ReplyTopicsActivity;
import com.google.gson.JsonObject;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Opened with the extras the "我" tab sends: my topics, replies by and to me (titled, with a back button), my collected topics. */
@RunWith(RobolectricTestRunner.class)
public class CircleUserCentreTest {

    /**
     * Only the list is returned; the screen is reached later through the list's context or root
     * view.
     */
    private static ListView open(Class<? extends Activity> screen, int list, String... extras) {
        return (ListView) Robolectric.buildActivity(screen, intent(screen, extras)).setup().get().findViewById(list);
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    @Test
    public void listsMyTopics() throws Exception {
        JsonObject me = login(newUser());
        publish(me, "6", "11", "我发的帖子");
        final ListView list = open(MyTopicsActivity.class, R.id.lv_my_topics_list, "user_id", id(me), "title", "我发表的帖子");
        waitFor(() -> rows(list).contains("我发的帖子"));
    }

    /**
     * Another user's eleven topics are shown on a screen recreated after setup. The title extra
     * must survive recreation, the first page stops at ten, and the eleventh comes through the
     * retried page.
     */
    @Test
    public void listsAnotherUsersTopicsAfterRecreationAndRetriesAFailedPage() throws Exception {
        login(newUser());
        JsonObject other = newUser();
        for (int i = 0; i < 11; i++) {
            publish(other, "6", "11", "TA的帖子" + i);
        }
        // recreate rebuilds the activity from the same intent, so the list is looked up on the new
        // instance that get returns.
        ActivityController<MyTopicsActivity> screen = Robolectric.buildActivity(MyTopicsActivity.class,
                intent(MyTopicsActivity.class, "user_id", id(other), "title", "TA发表的帖子")).setup().recreate();
        final ListView list = (ListView) screen.get().findViewById(R.id.lv_my_topics_list);
        assertEquals("TA发表的帖子", titleOf(list));
        waitFor(() -> count(list, "TA的帖子") == 10);
        failNextPageThenRetry(list);
        waitFor(() -> count(list, "TA的帖子") == 11);
    }

    @Test
    public void listsRepliesByMeAndToMe() throws Exception {
        JsonObject author = newUser();
        JsonObject replier = newUser();
        String topic = publish(author, "6", "12", "等回复");
        // This reply also carries the circle and label ids, which the other reply posts in these
        // tests leave out.
        post(CIRCLE + "/app/bbs/comment_topic", "bbs_cate_id", "6", "topic_label_id", "12", "topic_id", topic,
                "user_id", id(replier), "content", "我来回复");

        // Each screen is opened under the account it lists, so login switches from the replier to
        // the author between the two.
        login(replier);
        final ListView mine = open(ReplyTopicsActivity.class, R.id.lv_my_reply_topics_list,
                "user_id", id(replier), "reply_type", "1", "title", "我回复的帖子");
        waitFor(() -> rows(mine).contains("我来回复") && rows(mine).contains("等回复"));
        assertEquals("我回复的帖子", titleOf(mine));
        login(author);
        // No title extra is given here, and the screen is expected to fall back to "回复我的帖子" for
        // reply_type "2".
        final ListView toMe = open(ReplyTopicsActivity.class, R.id.lv_my_reply_topics_list,
                "user_id", id(author), "reply_type", "2");
        waitFor(() -> rows(toMe).contains("我来回复"));
        assertEquals("回复我的帖子", titleOf(toMe));
        // The left title-bar button must finish the screen.
        toMe.getRootView().findViewById(R.id.include_btn_left).performClick();
        assertTrue(((Activity) toMe.getContext()).isFinishing());
    }

    /**
     * The list first loads with no replies. The reply is posted afterwards and onRefreshBegin is
     * called directly with null, after which the first child row must show it.
     */
    @Test
    public void firstReplyAppearsOnRefreshAfterAnEmptyList() throws Exception {
        JsonObject me = login(newUser());
        final ListView list = open(ReplyTopicsActivity.class, R.id.lv_my_reply_topics_list,
                "user_id", id(me), "reply_type", "1");
        waitFor(() -> list.getAdapter() != null);
        String topic = publish(newUser(), "6", "12", "第一次回复");
        post(CIRCLE + "/app/bbs/comment_topic", "topic_id", topic, "user_id", id(me), "content", "刚回复的");
        ((ReplyTopicsActivity) list.getContext()).onRefreshBegin(null);
        waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0)).contains("刚回复的"));
    }

    /**
     * The title bar is found from the list's root view, so this serves any screen here whose
     * layout includes include_title_center.
     */
    private static String titleOf(ListView list) {
        return ((TextView) list.getRootView().findViewById(R.id.include_title_center)).getText().toString();
    }

    @Test
    public void listsMyCollectedTopics() throws Exception {
        JsonObject me = login(newUser());
        String topic = publish(newUser(), "6", "11", "值得收藏");
        // The collection is made straight on the server, and the screen is opened with no extras,
        // so it is expected to list the logged-in user's collections.
        post(CIRCLE + "/app/userCenter/collect_topic", "topic_id", topic, "bbs_cate_id", "6", "user_id", id(me));
        final ListView list = open(MyCollectTopicsActivity.class, R.id.lv_my_collect_list);
        waitFor(() -> rows(list).contains("值得收藏"));
    }
}
