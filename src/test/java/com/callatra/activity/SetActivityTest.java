/*
 * Tests the settings screen: logging out, downloading answer records again, the push switch, the
 * version check and the feedback form it opens. Logout must upload favourites still waiting
 * locally before it clears the stored user and the push alias. Re-downloaded answers are graded
 * again against the local question bank instead of keeping the server's flag. Records are cleared
 * after each test so pending rows cannot carry over.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.callatra.ProjectApp;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.interfaceclass.LoginHelper;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import com.callatra.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @After
    public void clearRecords() {
        Screens.clearRecords();
    }

    @Test
    public void logoutUploadsPendingFavouritesThenForgetsTheUser() throws Exception {
        JSONObject user = loggedIn("13500000001");
        final Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Binding an alias first lets the test see logout remove it. Favourite 1005 is inserted as
        // pending, not yet on the server.
        LoginHelper.bindUser(context, "alias");
        ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().insert(new SubmitFavoritesBean(1005L));

        final SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();
        click(screen, R.id.tv_exit);
        // The exit tap only opens a confirm dialog; logout starts from its positive button, and
        // the screen finishing marks it complete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        waitFor(() -> screen.isFinishing());

        assertEquals("", SpUtils.get("user_id", context));
        assertNull(JPushInterface.getAlias(context));
        assertEquals(0, ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().count());
        assertEquals(1005, post("/Operation/Collection/get_batch", "user_id", user.getString("user_id"))
                .getJSONArray("data").getJSONObject(0).getLong("question_id"));
    }

    @Test
    public void recordsAreDownloadedAgainPushSwitchedOffAndFeedbackSent() throws Exception {
        JSONObject user = loggedIn("13500000002");
        // The server holds answer C for question 1002, flagged wrong with "0".
        post("/Operation/Answer/post_batch", "user_id", user.getString("user_id"), "answer",
                "[{\"question_id\":1002,\"answer\":\"C\",\"is_right\":\"0\"}]");
        SetActivity screen = Robolectric.buildActivity(SetActivity.class).setup().get();
        final Context context = screen.getApplicationContext();
        // A stored answer in lower case grades the same capital answer right.
        QuestionInfoBeanDao questions = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao();
        QuestionInfoBean question = questions.load(1002L);
        // The bank now stores lower-case c, so the "1" checked below can only come from local
        // grading, since the server sent "0".
        question.setAnswer("c");
        questions.update(question);
        try {
            click(screen, R.id.tv_update_answered);
            waitFor(() -> ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().load(1002L) != null);
            assertEquals("1", ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().load(1002L).getIs_right());
        } finally {
            // The finally block puts the stored answer back to C even when a check fails, so the
            // bank is left as it was found.
            question.setAnswer("C");
            questions.update(question);
        }

        click(screen, R.id.checkBox_msg);
        // Tapping the switch stops push delivery and stores is_jpush as false; reading it with a
        // default of true proves the false was stored.
        assertTrue(JPushInterface.isPushStopped(screen));
        assertFalse(SpUtils.getBoolean("is_jpush", true, screen));
        click(screen, R.id.tv_versions);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.tv_feedback);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // An empty submission is refused with a toast and the screen stays open; once text is
        // typed, the form submits and the screen finishes.
        click(feedback, R.id.bt_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式的字号设置");
        click(feedback, R.id.bt_submit);
        waitFor(() -> feedback.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
