/*
 * Drives the comments screen in its two modes, chosen by which of user_id and to_user_id is "0":
 * comments others left on a user, and comments a user wrote. Server state is built first through
 * post. Each screen is opened through open, which waits for the list adapter. menu reaches row
 * actions through the dialog that a tap on row content shows. One scenario runs the whole cycle: a
 * reply to my comment appears on my screen and gets a like and my reply, and deleting that reply
 * from my own list leaves the original.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.newUser;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhongyizonghe.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentMeActivityTest {

    /** The comments screen as the "我" tab opens it. */
    private CommentMeActivity open(String title, String userId, String toUserId) throws Exception {
        Intent intent = new Intent().putExtra("title", title).putExtra("user_id", userId).putExtra("to_user_id", toUserId);
        final CommentMeActivity screen = Robolectric.buildActivity(CommentMeActivity.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static ListView list(CommentMeActivity screen) {
        return (ListView) screen.findViewById(R.id.refresh_listview);
    }

    /** Long content of row 0 opens the action menu; taps the item with this text. */
    private static void menu(CommentMeActivity screen, String item) throws Exception {
        View row = list(screen).getAdapter().getView(0, null, list(screen));
        click(row.findViewById(R.id.commentList_item_tv_content));
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        items = (ViewGroup) items.getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                click(items.getChildAt(i));
            }
        }
    }

    @Test
    public void aCommentOnMeIsLikedAndRepliedToAndMyReplyDeleted() throws Exception {
        JSONObject me = loggedIn("13300000001");
        JSONObject other = newUser("13300000002", "secret1");
        post("/Operation/Comment/post", "token", me.getString("token"), "secret", me.getString("secret"),
                "question_id", "1001", "content", "这题选B");
        // Item 0 is taken as the comment just posted, since this user has posted only that one;
        // its id lets the next post attach a reply to it.
        String mine = post("/Operation/Comment/get", "user_id", me.getString("user_id"), "question_id", "0")
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("comment_id");
        post("/Operation/Comment/post", "token", other.getString("token"), "secret", other.getString("secret"),
                "question_id", "1001", "content", "为什么不是A", "comment_id", mine, "to_user_id", me.getString("user_id"));

        // user_id "0" with to_user_id set lists comments addressed to me; the one row carries the
        // other user's text with my quoted comment beneath it.
        final CommentMeActivity commentsOnMe = open("评论我", "0", me.getString("user_id"));
        assertEquals(1, list(commentsOnMe).getAdapter().getCount());
        View row = list(commentsOnMe).getAdapter().getView(0, null, list(commentsOnMe));
        assertEquals("为什么不是A", ((TextView) row.findViewById(R.id.commentList_item_tv_content)).getText().toString());
        assertEquals("这题选B", ((TextView) row.findViewById(R.id.commentList_item_reply_tv_content)).getText().toString());

        click(row.findViewById(R.id.commentList_item_tv_praise));
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        menu(commentsOnMe, "回复");
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_comment)).setText("相乘相侮要分清");
        click(reply.findViewById(R.id.btn_comment_send));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        final CommentMeActivity myComments = open("我的评论", me.getString("user_id"), "0");
        waitFor(() -> list(myComments).getAdapter().getCount() == 2);
        menu(myComments, "删除");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The one row left holds the original text, so row 0, the one deleted, was the reply.
        waitFor(() -> list(myComments).getAdapter().getCount() == 1);
        assertEquals("这题选B", ((TextView) list(myComments).getAdapter().getView(0, null, list(myComments))
                .findViewById(R.id.commentList_item_tv_content)).getText().toString());
    }
}
