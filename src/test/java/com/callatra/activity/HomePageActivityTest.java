package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        loggedIn("13200000001");
        // the same account logs in elsewhere, which issues a new secret
        post("/User/Index/login", "mobile", "13200000001", "password", EncryptUtil.encrypt("secret1"));

        final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ExitLoginDialogActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        ExitLoginDialogActivity exit = Robolectric.buildActivity(ExitLoginDialogActivity.class, started[0]).setup().get();
        assertEquals("您的账号已在其他设备登录", ((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("", SpUtils.get("user_id", exit));
        click(exit, R.id.btn_re_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }
}
