/*
 * Exercises the circle tab inside a bare FragmentActivity against the live circle server. The
 * first test publishes two topics for a new user and deletes both rows from the records list,
 * tapping the second delete before the screen shows the first answer. It then walks the school,
 * chance and life tabs, and collects and uncollects a school, watching it appear in and vanish
 * from the first tab's list. The second test checks that after a recreate the container holds
 * exactly two children, of which only the one holding the records list is visible. Checks poll
 * with waitFor, because the lists fill from network answers on the main looper.
 */
package com.example.psygarden;

import static com.example.psygarden.CircleTestSupport.CIRCLE;
import static com.example.psygarden.CircleTestSupport.login;
import static com.example.psygarden.CircleTestSupport.newUser;
import static com.example.psygarden.CircleTestSupport.post;
import static com.example.psygarden.CircleTestSupport.publish;
import static com.example.psygarden.CircleTestSupport.rowWith;
import static com.example.psygarden.CircleTestSupport.rows;
import static com.example.psygarden.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.psygarden.fragment.CircleFragment;
import com.google.gson.JsonObject;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The circle tabs (my circles and records, schools, chance, life); collecting and uncollecting a circle. */
@RunWith(RobolectricTestRunner.class)
public class CircleBrowseTest {

    @Test
    public void browsesTheTabsAndCollectsASchool() throws Exception {
        final JsonObject me = login(newUser());
        // Two topics from the same new account, so the records list shows exactly these two.
        publish(me, "8", "15", "看过的帖子");
        publish(me, "8", "15", "又看一帖");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        final FragmentActivity host = screen.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment()).commit();
        waitFor(() -> host.findViewById(R.id.lv_circle_my_circle_record) != null);
        final ListView mine = (ListView) host.findViewById(R.id.lv_circle_my_circle_record);
        // my records: deleting two, the second tapped before the first answer is shown, removes both rows
        waitFor(() -> rows(mine).contains("看过的帖子") && rows(mine).contains("又看一帖"));
        // Grabbed before any delete, so the later tap goes to the row as it was drawn before the
        // list refreshes.
        View older = rowWith(mine, "看过的帖子", R.id.mycircle_btn_delect).findViewById(R.id.mycircle_btn_delect);
        rowWith(mine, "又看一帖", R.id.mycircle_btn_delect).findViewById(R.id.mycircle_btn_delect).performClick();
        // Polls the server up to 500 times, 20 ms apart (about 10 s), until the first deletion has
        // taken effect there. Thread.sleep does not run the main looper, so the screen has not yet
        // handled that answer when the second delete is tapped.
        for (int i = 0; i < 500 && post(CIRCLE + "/app/bbs/my_circle", "user_id", me.get("user_id").getAsString())
                .toString().contains("又看一帖"); i++) {
            Thread.sleep(20);
        }
        older.performClick();
        // Both rows must be gone once both answers have been handled on the main looper.
        waitFor(() -> !rows(mine).contains("看过的帖子") && !rows(mine).contains("又看一帖"));

        host.findViewById(R.id.tv_quanzi_yan).performClick();
        waitFor(() -> host.findViewById(R.id.lv_circle_kaoyan) != null
                && rows(kaoyan(host)).contains("上海中医药大学"));
        String schools = rows(kaoyan(host));
        // featured circles in the header, then the schools in pinyin order under their letters
        assertTrue(schools, schools.matches("(?s).*考研交流.*北京中医药大学.*B.*广州中医药大学.*G.*上海中医药大学.*S.*"));

        // Tapping the school's flag collects it; the first tab's list must then show it.
        rowWith(kaoyan(host), "广州中医药大学", R.id.rl_collect_flag).findViewById(R.id.rl_collect_flag).performClick();
        waitFor(() -> rows(mine).contains("广州中医药大学"));

        host.findViewById(R.id.tv_quanzi_chance).performClick();
        waitFor(() -> host.findViewById(R.id.lv_circle_chance) != null
                && rows((ListView) host.findViewById(R.id.lv_circle_chance)).contains("执业医师"));
        host.findViewById(R.id.tv_quanzi_life).performClick();
        waitFor(() -> host.findViewById(R.id.lv_circle_life) != null
                && rows((ListView) host.findViewById(R.id.lv_circle_life)).contains("健康养生"));

        // Back on the first tab, the collected school's row there has its own flag, and tapping it
        // uncollects the school.
        host.findViewById(R.id.tv_quanzi_quanzi).performClick();
        rowWith(mine, "广州中医药大学", R.id.rl_collect_flag).findViewById(R.id.rl_collect_flag).performClick();
        waitFor(() -> !rows(mine).contains("广州中医药大学"));
        screen.destroy();
    }

    @Test
    public void recreatedCircleShowsOneChildOfEachTab() throws Exception {
        login(newUser());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleFragment()).commit();
        waitFor(() -> screen.get().findViewById(R.id.lv_circle_my_circle_record) != null);
        screen.get().findViewById(R.id.tv_quanzi_chance).performClick();
        // The chance tab is opened first, so the recreate rebuilds the fragment while a tab other
        // than the first has been shown.
        screen.recreate();
        waitFor(() -> screen.get().findViewById(R.id.lv_circle_chance) != null);
        ViewGroup children = (ViewGroup) screen.get().findViewById(R.id.ll_circle_fragment);
        // Exactly two children; the loop then requires that a child is visible if and only if it
        // holds the records list.
        assertEquals(2, children.getChildCount());
        for (int i = 0; i < 2; i++) {
            View child = children.getChildAt(i);
            assertEquals(child.findViewById(R.id.lv_circle_my_circle_record) != null, child.getVisibility() == View.VISIBLE);
        }
    }

    private static ListView kaoyan(FragmentActivity host) {
        // The schools list is a StickyListHeadersListView wrapping a plain ListView, and rows()
        // and rowWith() need that inner ListView's adapter.
        return ((StickyListHeadersListView) host.findViewById(R.id.lv_circle_kaoyan)).getWrappedList();
    }
}
