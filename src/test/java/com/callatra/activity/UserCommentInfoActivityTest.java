/*
 * Checks two screens against the live backend once a signed-in user is set up. In the first test,
 * a second user posts a comment, and that comment must become the only row of that user's comment
 * list, with the user's name in the title. In the second, the report screen must refuse to submit
 * until a reason is chosen. Both tests poll with waitFor, because the list fills and the screen
 * finishes only after network answers arrive.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.newUser;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.zhongyizonghe.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCommentInfoActivityTest {

    @Test
    public void anotherUsersCommentsAreListedUnderTheirName() throws Exception {
        // The viewer is a different account from the commenter, so the list has to follow the
        // user_id extra and not the signed-in user.
        loggedIn("13400000001");
        JSONObject other = newUser("13400000002", "secret1");
        post("/Operation/Comment/post", "token", other.getString("token"), "secret", other.getString("secret"),
                "question_id", "1001", "content", "五行相生的次序要记牢");
        Intent intent = new Intent().putExtra("user_id", other.getString("user_id"));
        final UserCommentInfoActivity screen = Robolectric.buildActivity(UserCommentInfoActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_comments);
        // Exactly one row is expected, because the fresh commenter account has posted only this
        // comment.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Each row is a map, and the comment body sits under the "content" key.
        assertEquals("五行相生的次序要记牢", ((Map<?, ?>) list.getAdapter().getItem(0)).get("content"));
        assertEquals("小明的评论", screen.titleView.getText().toString());
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        loggedIn("13400000003");
        final ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // With no radio button checked, the tap must not send anything: a toast appears and the
        // screen stays open.
        click(report, R.id.bt_submit);
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        ((RadioButton) report.findViewById(R.id.rb_reason_ad)).setChecked(true);
        click(report, R.id.bt_submit);
        // Once a reason is checked, the same button sends the report, and the screen finishes only
        // after the answer arrives.
        waitFor(() -> report.isFinishing());
    }
}
