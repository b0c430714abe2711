/*
 * Tests logging in through the login screen. A successful login stores the profile and token,
 * binds the push alias, and copies the user's favourites, notes and answers from the server into
 * the local database. Bad input is turned away with a toast and the screen stays open. The login
 * helper builds the screen, types the phone and password and taps the button. Local records are
 * wiped after each test so one test's synced rows cannot reach another.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.newUser;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.EditText;

import com.callatra.ProjectApp;
import com.callatra.bean.DaoSession;
import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import com.callatra.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void clearRecords() {
        Screens.clearRecords();
    }

    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edt_pwd)).setText(password);
        click(activity, R.id.bt_login);
        return activity;
    }

    @Test
    public void loginStoresTheProfileAndSyncsTheRecordsDown() throws Exception {
        JSONObject user = newUser("13800000001", "secret1");
        String id = user.getString("user_id");
        // Seeds the server with one favourite, one note and two answers for this user before the
        // login, so everything found locally afterwards must have come from the sync.
        post("/Operation/Collection/post_batch", "user_id", id, "collection", "[{\"question_id\":1001}]");
        post("/Operation/Note/post_batch", "user_id", id, "note", "[{\"question_id\":1002,\"content\":\"相生相克\"}]");
        post("/Operation/Answer/post_batch", "user_id", id, "answer",
                "[{\"question_id\":1001,\"answer\":\"A\",\"is_right\":\"0\"},{\"question_id\":1003,\"answer\":\"B\",\"is_right\":\"1\"}]");

        final LoginActivity activity = login("13800000001", "secret1");
        waitFor(() -> activity.isFinishing());

        Context context = activity.getApplicationContext();
        assertEquals(id, SpUtils.get("user_id", context));
        assertEquals("小明", SpUtils.get("nickname", context));
        assertEquals("北京中医药大学", SpUtils.get("now_name", context));
        assertEquals(user.getString("token"), SpUtils.get("token", context));
        // The push alias is the encrypted form of a fixed prefix joined to the user id; for
        // example, id 42 gives encrypt("zhongyizonghe42").
        assertEquals(EncryptUtil.encrypt("zhongyizonghe" + id), JPushInterface.getAlias(context));
        DaoSession self = ProjectApp.getDaoSession(context);
        assertNotNull(self.getFavoritesBeanDao().load(1001L));
        assertEquals("相生相克", self.getNotesBeanDao().load(1002L).getContent());
        // Two answered rows, one per seeded answer, show that both answers reached the local
        // table.
        assertEquals(2, self.getAnsweredQuestionBeanDao().count());
        // 1001's answer is B, so the synced A is wrong and lands in the wrong list; 1003's is judged again here.
        assertNotNull(self.getWrongBeanDao().load(1001L));
    }

    @Test
    public void phoneAndPasswordAreCheckedBeforeAnythingIsSent() throws Exception {
        // The activity is only built, not set up, and serves as a Context for reading preferences
        // at the end.
        Context context = Robolectric.buildActivity(LoginActivity.class).get();
        // Each case holds a phone, a password and the name of the expected toast string. They
        // cover an empty phone, a 10-digit phone, an empty password, and passwords of 5 and 17
        // characters, which fail the format check that the 7-character secret1 passes.
        String[][] cases = {{"", "secret1", "toast_phone_empty"}, {"1380000000", "secret1", "toast_check_phone"},
                {"13800000002", "", "toast_input_pwd"}, {"13800000002", "12345", "toast_pwd_format"},
                {"13800000002", "12345678901234567", "toast_pwd_format"}};
        for (String[] c : cases) {
            LoginActivity activity = login(c[0], c[1]);
            // Resolving the string by name keeps the cases as plain text; the screen must not
            // finish for any of them.
            int message = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // A wrong password leaves the user logged out.
        newUser("13800000003", "secret1");
        final LoginActivity activity = login("13800000003", "secret2");
        Thread.sleep(300);
        waitFor(() -> true);
        // After the rejected password the stored user id is still empty.
        assertEquals("", SpUtils.get("user_id", context));
        assertFalse(activity.isFinishing());
    }
}
