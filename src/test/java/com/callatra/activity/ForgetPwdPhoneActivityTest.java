/*
 * Follows the forgotten-password path from the login screen's link to the recovery screen. That
 * screen is filled the same way as the register form and finishes once a new password is accepted.
 * The server then checks the outcome: the new password returns code "200" and the old one "400",
 * so the password was replaced rather than added.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.newUser;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdPhoneActivityTest {

    @Test
    public void aForgottenPasswordIsReplacedWithTheSmsCode() throws Exception {
        newUser("13700000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_pwd);
        Intent intent = shadowOf(login).getNextStartedActivity();
        final ForgetPwdPhoneActivity screen = Robolectric.buildActivity(ForgetPwdPhoneActivity.class, intent).setup().get();
        assertEquals("找回密码", screen.titleView.getText().toString());

        // fillWithCode works on this screen because it uses the same field ids as the register
        // form and declares an expectedAuthCode field.
        RegisterActivityTest.fillWithCode(screen, "13700000001", "newpass1");
        click(screen, R.id.bt_next);
        waitFor(() -> screen.isFinishing());
        assertEquals("200", post("/User/Index/login", "mobile", "13700000001", "password",
                EncryptUtil.encrypt("newpass1")).getString("code"));
        assertEquals("400", post("/User/Index/login", "mobile", "13700000001", "password",
                EncryptUtil.encrypt("secret1")).getString("code"));
    }
}
