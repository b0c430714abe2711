/*
 * Opens the profile tab for a signed-in user with a stored avatar url. It checks the user name,
 * the countdown text to the exam, and that tapping the avatar opens a one-page full-screen pager
 * that closes on a tap. The expected day count is computed here independently, from today's
 * midnight to the fixed exam day.
 */
package com.callatra.fragment;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.callatra.activity.ViewPagerActivity;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    @Test
    public void theProfileTabCountsDownToTheExamAndShowsTheAvatarFullScreen() throws Exception {
        loggedIn("13100000001");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stored before the fragment is added, so the avatar handed to the viewer comes from this
        // value.
        SpUtils.put("avatar", "http://api.example:8050/uploads/a.png", host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalCenterFragment()).commit();
        // The countdown text is filled in after the view appears, so the wait is on the text's
        // prefix and not only on the view existing.
        waitFor(() -> host.findViewById(R.id.tv_exam_day) != null
                && ((TextView) host.findViewById(R.id.tv_exam_day)).getText().toString().startsWith("距离考研"));
        assertEquals("小明", ((TextView) host.findViewById(R.id.tv_username)).getText().toString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Both ends are parsed from "yyyy-MM-dd" strings, so the time of day drops out. Dividing
        // the millisecond gap by 86400000 gives whole days; for example, a gap of 172800000 ms
        // gives 2.
        long days = (format.parse("2030-12-24").getTime() - format.parse(format.format(new Date())).getTime()) / 86400000L;
        assertEquals("距离考研" + days + "天", ((TextView) host.findViewById(R.id.tv_exam_day)).getText().toString());

        click(host, R.id.mycenter_icon);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_images);
        // The pager has one page, for the single avatar.
        assertEquals(1, pager.getAdapter().getCount());
        // A tap on the image must close the viewer.
        click(pager.getChildAt(0));
        assertTrue(viewer.isFinishing());
    }
}
