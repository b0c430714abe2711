/*
 * Drives the discover page inside a bare FragmentActivity and checks what it builds from the
 * server's answer and how it cleans up after itself. The first test counts the list rows and
 * checks that the answer is cached in preferences under "jsonData". It then follows taps on the
 * banner and on an app row to the intents they start. The second test snapshots the JVM's
 * java.util.Timer threads before and after the page loads, which separates the page's own timers
 * from any others. It then checks that reloads close their progress dialogs and that detaching and
 * reattaching the fragment ends those timers.
 */
package com.callatra.fragment;

import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.callatra.activity.WebViewActivity;
import com.callatra.bean.Bean;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.DetailGallery;
import com.callatra.widget.PinnedSectionListView;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void discoverShowsTheBannersAndRecommendedAppsAndKeepsThemForOffline() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commit();
        // The list view and its adapter only exist after the fragment is attached and its data has
        // loaded, so the test polls for both.
        waitFor(() -> host.findViewById(R.id.pinnedSectionListView1) != null
                && ((PinnedSectionListView) host.findViewById(R.id.pinnedSectionListView1)).getAdapter() != null);
        PinnedSectionListView list = (PinnedSectionListView) host.findViewById(R.id.pinnedSectionListView1);

        // the banner header, the "推荐应用" section and its two apps
        assertEquals(4, list.getAdapter().getCount());
        // The raw answer is kept for offline use; the test only checks that the section title
        // appears in the stored string.
        assertTrue(SpUtils.get("jsonData", host).contains("推荐应用"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_gallery).getVisibility());
        DetailGallery gallery = (DetailGallery) host.findViewById(R.id.detailGallery1);
        // Tapping the currently selected banner must start a web view carrying that banner's title
        // and url.
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        Intent banner = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("医教园", banner.getStringExtra("title"));
        assertTrue(banner.getStringExtra("url").endsWith("/home/index/introduce"));

        // Position 2 is the first app row: the banner header is at 0 and the section header at 1.
        View app = list.getAdapter().getView(2, null, list);
        com.callatra.Screens.click(app.findViewById(R.id.textView5));
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());

        // a closed app shows its status, also in a row an open app used before
        Bean closed = (Bean) list.getAdapter().getItem(3);
        // The bean is changed in place and the old row is passed back as convertView, so this
        // checks that a recycled row shows the status view once its app is closed.
        closed.isOpen = "0";
        closed.status = "即将上线";
        app = list.getAdapter().getView(3, app, list);
        assertEquals(View.VISIBLE, app.findViewById(R.id.textView6).getVisibility());
    }

    @Test
    public void reloadsAndARebuiltPageLeaveNoDialogOrTimerBehind() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FindFragment find = new FindFragment();
        // Taken before the fragment is added, so that the difference afterwards holds only the
        // timers the page itself started.
        Set<Thread> before = timerThreads();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commit();
        waitFor(() -> find.getView() != null && ((PinnedSectionListView) find.getView()
                .findViewById(R.id.pinnedSectionListView1)).getAdapter() != null);
        final Set<Thread> pageTimer = timerThreads();
        pageTimer.removeAll(before);

        // Two reloads back to back; the wait below fails if either one leaves a progress dialog
        // showing.
        find.requestData();
        find.requestData();
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        host.getSupportFragmentManager().beginTransaction().detach(find).commit();
        waitFor(() -> find.getView() == null);
        host.getSupportFragmentManager().beginTransaction().attach(find).commit();
        // Every page timer thread captured at load must end after the view is torn down and built
        // again.
        waitFor(() -> pageTimer.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The class is matched by name because java.util.TimerThread is package-private and
            // cannot be named as a type here.
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                timers.add(thread);
            }
        }
        return timers;
    }
}
