/*
 * Exercises the home screen and the screens it hands off to. It covers tab switching between two
 * fragments, the logout after a login on another device, the app's list of open activities, night
 * mode, the share chooser, a pushed link and the exit prompt on back. Most tests build the screen
 * through home(). Follow-on screens are built from the intent the home screen recorded. Account
 * and server state come from loggedIn and post, and local pending records go straight into the
 * app's DAO session.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.Screens;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.fragment.FindFragment;
import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.callatra.widget.ShareChooserDialog;
import com.example.psygarden.fragment.CircleFragment;
import com.zhongyizonghe.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;


/** The home screen: its tabs, the single-device check, night mode, share, a pushed link and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * Idling the main looper runs the tasks the screen posted during setup, so the checks that
     * follow see their effects.
     */
    private static HomePageActivity home() {
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabsShowDiscoverAndTheCircle() throws Exception {
        HomePageActivity activity = home();
        click(activity, R.id.rl_circle_topics);
        // Tabs are looked up by fragment tag, so a tap must both add the fragment under that tag
        // and mark its label selected; the second tap must also clear the first label's selection.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sCircleFragment") instanceof CircleFragment);
        assertTrue(activity.findViewById(R.id.tv_circle_topics).isSelected());
        assertEquals("圈子", ((TextView) activity.findViewById(R.id.include_title_center)).getText().toString());
        click(activity, R.id.rl_circle);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sQuestionFindFragment") instanceof FindFragment);
        assertTrue(activity.findViewById(R.id.tv_circle).isSelected());
        assertFalse(activity.findViewById(R.id.tv_circle_topics).isSelected());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        loggedIn("15000000001");
        // the same account logs in elsewhere, which issues a new secret
        post("/User/Index/login", "mobile", "15000000001", "password", EncryptUtil.encrypt("secret1"));
        // The device check runs after setup, so the test waits until a start is recorded; peek
        // leaves the intent queued for the getNextStartedActivity call that follows.
        final HomePageActivity activity = home();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitLoginDialogActivity.class.getName(), started.getComponent().getClassName());
        ExitLoginDialogActivity exit = Robolectric.buildActivity(ExitLoginDialogActivity.class, started).setup().get();
        assertEquals("您的账号已在其他设备登录", ((TextView) exit.findViewById(R.id.tv_message)).getText().toString());
        // The dialog clears the stored user id to the empty string on creation, before any button
        // is pressed.
        assertEquals("", SpUtils.get("user_id", exit));
        click(exit, R.id.btn_re_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginElsewhereUploadsPendingRecordsBeforeForgettingThem() throws Exception {
        // Pending local records are cleared first, so the zero count checked below reflects only
        // what the dialog uploaded and removed.
        Screens.clearRecords();
        JSONObject user = loggedIn("15000000003");
        ProjectApp.getDaoSession(RuntimeEnvironment.getApplication()).getSubmitFavoritesBeanDao().insert(new SubmitFavoritesBean(1005L));
        final ExitLoginDialogActivity exit = Robolectric.buildActivity(ExitLoginDialogActivity.class,
                new Intent().putExtra("message", "您的账号已在其他设备登录")).setup().get();
        // An empty user id marks the dialog's logout work as done. By then the pending favourite
        // 1005 must be gone locally and be the server's only favourite.
        waitFor(() -> SpUtils.get("user_id", exit).equals(""));
        assertEquals(0, ProjectApp.getDaoSession(exit).getSubmitFavoritesBeanDao().count());
        JSONArray favourites = post("/Operation/Collection/get_batch", "user_id", user.getString("user_id")).getJSONArray("data");
        assertEquals(1, favourites.length());
        assertEquals(1005, favourites.getJSONObject(0).getLong("question_id"));
    }

    @Test
    public void aClosedScreenLeavesTheAppsListOfOpenScreens() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        // activityStack is private, so it is read by reflection. The list fetched once is checked
        // again after destroy, so the app must remove entries from that same list rather than
        // replace it.
        Field stack = ProjectApp.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        List<?> open = (List<?>) stack.get(ProjectApp.getInstance());
        assertTrue(open.contains(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(open.contains(controller.get()));
    }

    /**
     * Toggling night mode stores the flag and recreates the activity, and the controller then
     * returns a new instance whose theme resolves the window background to the night colour. The
     * flag is read with the opposite default, false after the first tap and true after the second,
     * so each result proves a stored value rather than a missing key.
     */
    @Test
    public void nightModeSwitchRecreatesTheScreenInTheNightTheme() throws Exception {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity day = controller.get();
        click(day, R.id.iv_nightmode);
        assertTrue(SpUtils.getBoolean("is_night_mode", false, day));
        HomePageActivity night = controller.get();
        assertNotSame(day, night);
        TypedValue background = new TypedValue();
        night.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(night.getResources().getColor(R.color.night_background), background.data);
        click(night, R.id.iv_nightmode);
        assertFalse(SpUtils.getBoolean("is_night_mode", true, night));
    }

    @Test
    public void shareAsksForALoginThenOffersTheSixTargets() throws Exception {
        HomePageActivity activity = home();
        click(activity, R.id.iv_share);
        // Without a logged-in user, the share button only starts the login screen. After loggedIn,
        // the same tap on this same activity opens the chooser.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loggedIn("15000000002");
        click(activity, R.id.iv_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareChooserDialog);
        // The dialog content wraps one container holding the six targets, and the first is checked
        // by its label. Tapping a target, here index 2, must dismiss the chooser.
        ViewGroup targets = (ViewGroup) dialog.findViewById(android.R.id.content);
        targets = (ViewGroup) targets.getChildAt(0);
        assertEquals(6, targets.getChildCount());
        assertEquals("微信朋友圈", ((TextView) targets.getChildAt(0)).getText().toString());
        click(targets.getChildAt(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPushedLinkOpensTheWebPage() {
        // With isshow true and a url, the screen starts the web page during setup, passing a fixed
        // title and the url unchanged.
        Intent push = new Intent().putExtra("isshow", true).putExtra("url", "http://quiz-server.example:8050/index.php/home/index/introduce");
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, push).setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("学习中心", web.getStringExtra("title"));
        assertEquals(push.getStringExtra("url"), web.getStringExtra("url"));
    }

    @Test
    public void backAsksBeforeClosingTheApp() throws Exception {
        // Each back press posts the exit dialog, so the looper is idled before its buttons are
        // tapped; the negative button keeps the activity and the positive one finishes it.
        HomePageActivity activity = home();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        assertTrue(activity.isFinishing());
    }
}
