/*
 * Checks rules the circle screens share, each in a bare or minimal host. Constants.userId and
 * token must follow the stored login and be cleared along with it. The edit dialog must show edit
 * and delete only to the author, while reply always shows. Answers delivered to a fragment after
 * its activity is destroyed must show no toast and must not throw. A server error on the topic
 * detail must show its message and the failure view.
 */
package com.example.psygarden;

import static com.example.psygarden.CircleTestSupport.CIRCLE;
import static com.example.psygarden.CircleTestSupport.intent;
import static com.example.psygarden.CircleTestSupport.login;
import static com.example.psygarden.CircleTestSupport.newUser;
import static com.example.psygarden.CircleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.callatra.prefs.SpUtils;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.activity.CirclePublishActivity;
import com.example.psygarden.fragment.CircleChanceFragment;
import com.example.psygarden.fragment.CirclePublishTopicFragment;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.view.CircleEditDialog;
import com.google.gson.JsonObject;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules the circle screens rest on: who is signed in, who may edit, what a failed request shows, answers to a closed screen. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

    @Test
    public void signedInUserFollowsLoginAndLogout() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Before any login in this test, the id reads as empty.
        assertEquals("", Constants.userId);
        JsonObject me = login(newUser());
        assertEquals(me.get("user_id").getAsString(), Constants.userId);
        assertEquals(me.get("token").getAsString(), Constants.token);
        // Clearing the stored preferences must empty both constants as well.
        SpUtils.clear(host);
        assertEquals("", Constants.userId);
        assertEquals("", Constants.token);
    }

    @Test
    public void onlyTheAuthorGetsEditAndDelete() {
        // The signed-in id is 42; the loop shows the menu once for a post by 42 and once for a
        // post by 7.
        SpUtils.putString("user_id", "42", RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String author : new String[] { "42", "7" }) {
            CircleEditDialog menu = new CircleEditDialog();
            Bundle args = new Bundle();
            args.putString("flag", "tiezi");
            args.putString("user_id", author);
            menu.setArguments(args);
            // Each dialog uses its author as the fragment tag, so the two shows get separate tags.
            menu.show(host.getSupportFragmentManager(), author);
            // Idling the main looper runs the pending show, so the dialog's view exists before it
            // is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            int shown = author.equals("42") ? View.VISIBLE : View.GONE;
            assertEquals(shown, menu.getView().findViewById(R.id.rl_edit_layout).getVisibility());
            assertEquals(shown, menu.getView().findViewById(R.id.rl_delete_layout).getVisibility());
            assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.rl_reply_layout).getVisibility());
        }
    }

    @Test
    public void answersArrivingAfterTheScreenIsGoneAreDropped() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        CircleChanceFragment chance = new CircleChanceFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, chance).commit();
        shadowOf(Looper.getMainLooper()).idle();
        screen.destroy();
        // An error answer is fed in by hand after destroy; the fragment must drop it, so no toast
        // appears.
        chance.onResponse("{\"code\":\"0\",\"message\":\"服务器繁忙\"}", CIRCLE + "/app/bbs/categroy_list");
        // null means no toast has been shown at all in this test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // a topic published after the user left the publish screen
        ActivityController<CirclePublishActivity> publish = Robolectric.buildActivity(CirclePublishActivity.class,
                intent(CirclePublishActivity.class, "bbs_cate_id", "8")).setup();
        CirclePublishTopicFragment form = (CirclePublishTopicFragment) publish.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        publish.destroy();
        // A success answer reaches the publish form after its screen is gone; the test passes as
        // long as this call does not throw.
        form.onResponse("{\"code\":\"1\"}", CIRCLE + "/app/bbs/publish_topic");
    }

    @Test
    public void serverErrorShowsItsMessageAndTheRetryView() throws Exception {
        login(newUser());
        // Topic id 0 names no topic, so the server answers with an error whose message the screen
        // shows as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleTopicDetailActivity.class)
                .putExtra("topic_id", "0").putExtra("bbs_cate_id", "1");
        final CircleTopicDetailActivity screen = Robolectric.buildActivity(CircleTopicDetailActivity.class, intent)
                .setup().get();
        waitFor(() -> "帖子不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the failure empty view must become visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_empty_view_failure).getVisibility());
    }
}
