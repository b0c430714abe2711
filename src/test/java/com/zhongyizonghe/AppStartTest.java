/*
 * Drives the app's launch path under Robolectric. The first test looks up the launcher intent and
 * runs the splash until it finishes. It then reads back the two activities the splash started and
 * builds the home screen from the second of them. The second test swaps in a splash subclass whose
 * initialize() throws, and checks that the splash finishes without starting anything. visibleTexts
 * walks the view tree to collect the text that is shown, both for the printout and for the tab
 * check.
 */
package com.zhongyizonghe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatra.Screens;
import com.callatra.activity.ADActivity;
import com.callatra.activity.HomePageActivity;
import com.callatra.activity.SplashActivity;
import com.callatra.fragment.QuestionDatabaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does: the splash hands on to the home screen (with the ad page
 * on top), which it prints. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherHandsOnToTheHomeScreenWithItsTabs() throws Exception {
        // The intent comes from the package manager, not from a hand-built one, so the next
        // assertion checks that the manifest's launcher entry really is SplashActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zhongyizonghe");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash stays for its display time (3 s) and until the home data has come.
        Screens.waitFor(() -> {
            // Robolectric's main looper is paused, so nothing posted with a delay runs unless time
            // is advanced; each check of the condition moves the clock on by 100 ms before asking
            // whether the splash has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return splash.isFinishing();
        });
        assertTrue(splash.isInitialized());

        // The last started comes first: the ad page, started on top of the home screen.
        Intent ad = shadowOf(splash).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("img_url").endsWith(".png"));
        // Each getNextStartedActivity call removes the intent it returns, so this second call
        // yields the activity started before the ad page.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());

        // The home screen is built from the very intent the splash sent, so any extras it carried
        // reach HomePageActivity as they would in the app.
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        // Runs work posted during setup, such as fragment transactions, before the view tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(activity.getWindow().getDecorView(), new ArrayList<String>());
        System.out.println("Home screen: " + activity.getClass().getName() + "\n" + texts);
        assertTrue(texts.containsAll(java.util.Arrays.asList("题库", "发现", "圈子", "我")));
        assertTrue(activity.findViewById(R.id.tv_question_database).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main) instanceof QuestionDatabaseFragment);
    }

    /** A splash whose initialization throws leaves the app instead of waiting for ever. */
    @Test
    public void failedInitializationExitsTheSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(FailingSplash.class).setup().get();
        Screens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return splash.isFinishing();
        });
        // Null means the failing splash started no activity at all, neither the ad page nor the
        // home screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    public static class FailingSplash extends SplashActivity {
        @Override
        public void initialize() {
            throw new IllegalStateException("no home data");
        }
    }

    /**
     * Depth-first, parents before children, appending to and returning the same list. A view that
     * is not VISIBLE cuts off its whole subtree, and empty texts are skipped. For example, a
     * visible layout holding a shown "题库" label and a GONE "x" label yields ["题库"].
     */
    static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
