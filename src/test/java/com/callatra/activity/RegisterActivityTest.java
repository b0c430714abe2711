/*
 * Tests sign-up in two steps. The first screen takes a phone number, an SMS code and a password.
 * The second takes a nickname, schools, majors and an exam time, then registers and logs in. The
 * static helpers are shared with other screen tests: type fills a field, smsCode reads the code
 * the screen expects, and fillWithCode requests a code and fills the whole first form with it. A
 * second test checks that a mismatched confirmation or a wrong code is refused with a toast and
 * nothing is started.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.pick;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code the server sent to the phone, as the SMS would show it. */
    static String smsCode(Object screen) throws Exception {
        // getDeclaredField looks only at the object's own class, so this works for any screen that
        // declares expectedAuthCode itself.
        Field field = screen.getClass().getDeclaredField("expectedAuthCode");
        field.setAccessible(true);
        return (String) field.get(screen);
    }

    /** Asks for a code on screen (register or password page) and fills the form with it. */
    static void fillWithCode(final android.app.Activity screen, String phone, String password) throws Exception {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.bt_auth_code);
        // The code arrives asynchronously, so the form is filled only after the screen holds a
        // non-empty code.
        waitFor(() -> !smsCode(screen).isEmpty());
        type(screen, R.id.et_auth_code, smsCode(screen));
        type(screen, R.id.et_input_pwd, password);
        type(screen, R.id.et_again_input_pwd, password);
    }

    @Test
    public void registeringPicksSchoolsMajorsAndExamTimeAndLogsIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillWithCode(register, "15900000001", "secret1");
        click(register, R.id.bt_next);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());

        final RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup().get();
        type(info, R.id.et_nickname, "小红");
        // The university row is tapped repeatedly until a start is recorded, and that intent is
        // then popped so it does not stay queued.
        waitFor(() -> { click(info, R.id.rl_university); return shadowOf(info).peekNextStartedActivity() != null; });
        shadowOf(info).getNextStartedActivity();
        // Each pick gives the row and then the index chosen at each level of its picker, as the
        // trailing notes show.
        pick(info, R.id.rl_university, 0, 1);          // 北京 → 首都医科大学
        pick(info, R.id.rl_university_major, 0, 0, 1);  // 医学 → 中医学类 → 针灸推拿学
        pick(info, R.id.rl_exams_university, 1, 0);     // 上海 → 上海中医药大学
        pick(info, R.id.rl_exams_major, 1);             // 中药学, no sub-items
        pick(info, R.id.rl_exams_time, 0);
        assertEquals("针灸推拿学", ((TextView) info.findViewById(R.id.tv_university_major)).getText().toString());
        click(info, R.id.bt_register);
        waitFor(() -> info.isFinishing());

        Context context = info.getApplicationContext();
        assertEquals("小红", SpUtils.get("nickname", context));
        assertEquals("首都医科大学", SpUtils.get("now_name", context));
        assertEquals("针灸推拿学", SpUtils.get("now_major_name", context));
        assertEquals("中药学", SpUtils.get("target_major_name", context));
        // Registering on the second screen must also finish the first, and the new account must
        // then log in on the server with code "200".
        assertTrue(register.isFinishing());
        assertEquals("200", post("/User/Index/login", "mobile", "15900000001", "password",
                EncryptUtil.encrypt("secret1")).getString("code"));
    }

    @Test
    public void theFormIsCheckedBeforeTheProfileStep() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillWithCode(register, "15900000002", "secret1");
        type(register, R.id.et_again_input_pwd, "secret2");
        click(register, R.id.bt_next);
        assertEquals(register.getString(R.string.toast_pwd_different), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_again_input_pwd, "secret1");
        // Prefixing zeros makes a code that cannot equal the expected one; an expected 1234
        // becomes 0000001234. The code check rejects it even though the passwords now match.
        type(register, R.id.et_auth_code, "000000" + smsCode(register));
        click(register, R.id.bt_next);
        assertEquals(register.getString(R.string.toast_auth_code_different), ShadowToast.getTextOfLatestToast());
        // Neither failed attempt started the profile screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }
}
