/*
 * Covers posting in the circle: replying to a topic with a picture from the gallery, picking a
 * picture the gallery no longer has, publishing a topic and a vote, and recreating the publish
 * screen. A nested content provider, registered under the "media" authority, plays the gallery: a
 * query for id 7 returns a file the test writes. The private helpers drive the action sheet and
 * the label wheel the way a user would. Results are checked against the server's own find and
 * detail answers, not only against the screens.
 */
package com.example.psygarden;

import static com.example.psygarden.CircleTestSupport.CIRCLE;
import static com.example.psygarden.CircleTestSupport.confirmWheel;
import static com.example.psygarden.CircleTestSupport.detail;
import static com.example.psygarden.CircleTestSupport.intent;
import static com.example.psygarden.CircleTestSupport.login;
import static com.example.psygarden.CircleTestSupport.newUser;
import static com.example.psygarden.CircleTestSupport.post;
import static com.example.psygarden.CircleTestSupport.publish;
import static com.example.psygarden.CircleTestSupport.waitFor;
import static com.example.psygarden.CircleTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.psygarden.activity.CirclePublishActivity;
import com.example.psygarden.activity.CircleReplyActivity;
import com.example.psygarden.activity.CircleTopicDetailActivity;
import com.example.psygarden.view.FlexiblePublishingView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/** Replying with an image; publishing a topic and a vote. */
@RunWith(RobolectricTestRunner.class)
public class CirclePostingTest {

    /** The gallery: one picture (id 7), the file written by the test. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set it before setupContentProvider creates the instance; query
         * returns it as the _data column of row 7.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only _id and _data. Any uri whose last segment is not "7" gets an
            // empty cursor, which is how the second test models a picture that no longer exists.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] { "7", path });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        /**
         * Writes are not supported: inserts return no uri, and deletes and updates touch no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void repliesToATopicWithAPictureFromTheGallery() throws Exception {
        JsonObject me = login(newUser());
        String topicId = publish(me, "9", "17", "求大家回复");
        // The file sits in the app's files dir, so the reply screen can open it from the path the
        // provider returns.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        }
        // Set before the provider is registered, so row 7 points at the file just written.
        Gallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        final CircleTopicDetailActivity detail = Robolectric.buildActivity(CircleTopicDetailActivity.class,
                intent(CircleTopicDetailActivity.class, "topic_id", topicId, "bbs_cate_id", "9")).setup().get();
        // The page-indicator listener only appears once the topic has loaded, so the test uses it
        // as the sign that the screen is ready.
        waitFor(() -> detail.findViewById(R.id.ll_topic_detail_page_indicator).hasOnClickListeners());
        detail.findViewById(R.id.tv_topic_detail_add_comment).performClick();
        // The reply screen is built from the intent that the detail screen started for a result,
        // so it carries the extras the detail passed.
        final CircleReplyActivity reply = Robolectric.buildActivity(CircleReplyActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();

        final FlexiblePublishingView slot = (FlexiblePublishingView) reply.findViewById(R.id.fpv_comment_image_0);
        // removed while it uploads: the upload's answer no longer reaches the emptied slot
        pickFromGallery(reply);
        // The image is deleted right after the pick, while its upload is still in progress.
        slot.findViewById(R.id.view_flexible_publishing_image_delete).performClick();
        final AtomicBoolean uploadDone = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this flag is set only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> uploadDone.set(true)); // runs once the upload has answered
        waitFor(uploadDone::get);
        // Idling the main looper delivers the upload's result, which is posted there, before the
        // slot is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(slot.hasImage());

        pickFromGallery(reply);
        // This time the pick is left in place; the slot's path becomes non-null after the upload
        // answers, and the server's image url must match it.
        waitFor(() -> slot.getImagePath() != null);

        ((EditText) reply.findViewById(R.id.et_comment_content)).setText("带图的回复");
        // The right title-bar button sends the reply, and the screen finishes after the server
        // accepts it.
        reply.findViewById(R.id.include_btn_right_tv).performClick();
        waitFor(reply::isFinishing);
        // The topic's first comment, as the server returns it, must carry the reply text and the
        // uploaded image url.
        JsonObject floor = detail(me, topicId).getAsJsonArray("comment").get(0).getAsJsonObject();
        assertEquals("带图的回复", floor.get("content").getAsString());
        assertEquals(slot.getImagePath(), floor.getAsJsonArray("img").get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void aPictureTheGalleryNoLongerHasIsNotPicked() throws Exception {
        login(newUser());
        // Only id 7 has a row, so the pick of id 8 below finds nothing.
        Robolectric.setupContentProvider(Gallery.class, "media");
        CirclePublishActivity topic = Robolectric.buildActivity(CirclePublishActivity.class,
                intent(CirclePublishActivity.class, "bbs_cate_id", "8")).setup().get();
        // The result is handed straight to the form fragment with request code 1, without
        // launching a picker; the slot must stay empty because the uri has no row.
        topic.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).onActivityResult(1,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertFalse(((FlexiblePublishingView) topic.findViewById(R.id.fpv_image_0)).hasImage());
    }

    @Test
    public void publishesATopicAndAVote() throws Exception {
        JsonObject me = login(newUser());
        // The nanosecond suffix makes the title unique, so the keyword search below matches only
        // this run's topic and vote.
        String title = "新帖" + System.nanoTime();
        CirclePublishActivity topic = Robolectric.buildActivity(CirclePublishActivity.class,
                intent(CirclePublishActivity.class, "bbs_cate_id", "8")).setup().get();
        // The publish screen opens with the topic form as the container's only child.
        View topicForm = ((ViewGroup) topic.findViewById(R.id.fl_fragment_container)).getChildAt(0);
        pickLabel(topicForm);
        ((EditText) topicForm.findViewById(R.id.et_topic_title)).setText(title);
        ((EditText) topicForm.findViewById(R.id.et_topic_content)).setText("帖子正文");
        topic.findViewById(R.id.include_btn_right_tv).performClick();
        waitFor(topic::isFinishing);

        CirclePublishActivity vote = Robolectric.buildActivity(CirclePublishActivity.class,
                intent(CirclePublishActivity.class, "bbs_cate_id", "8")).setup().get();
        // Switching to a vote adds its form as a second child instead of replacing the topic form,
        // hence the wait for two children and the use of index 1.
        vote.findViewById(R.id.tv_publish_vote).performClick();
        waitFor(() -> ((ViewGroup) vote.findViewById(R.id.fl_fragment_container)).getChildCount() == 2);
        View voteForm = ((ViewGroup) vote.findViewById(R.id.fl_fragment_container)).getChildAt(1);
        pickLabel(voteForm);
        ((EditText) voteForm.findViewById(R.id.et_vote_title)).setText(title + "投票");
        ((EditText) voteForm.findViewById(R.id.et_vote_content)).setText("选一个");
        ViewGroup options = (ViewGroup) voteForm.findViewById(R.id.ll_vote_items);
        // Two taps add two option rows, and the texts go into children 1 and 2.
        voteForm.findViewById(R.id.tv_add_vote_item).performClick();
        voteForm.findViewById(R.id.tv_add_vote_item).performClick();
        ((EditText) options.getChildAt(1).findViewById(R.id.et_vote_item)).setText("甲");
        ((EditText) options.getChildAt(2).findViewById(R.id.et_vote_item)).setText("乙");
        vote.findViewById(R.id.include_btn_right_tv).performClick();
        waitFor(vote::isFinishing);

        // The vote's title extends the topic's title, so one keyword search matches both posts.
        JsonArray found = post(CIRCLE + "/app/bbs/find", "bbs_cate_id", "8", "keyword", title).getAsJsonArray("data");
        assertEquals(2, found.size());
        // Index 0 is expected to be the vote, the later of the two posts, and its detail must list
        // the two options.
        String voteId = found.get(0).getAsJsonObject().get("topic_id").getAsString();
        assertEquals(2, detail(me, voteId).getAsJsonArray("option").size());
    }

    @Test
    public void publishScreenKeepsOneFormWhenRecreated() {
        // recreate() right after setup tears the screen down and rebuilds it from saved state. The
        // container must then hold a single form, not a restored form plus a new one.
        CirclePublishActivity screen = Robolectric.buildActivity(CirclePublishActivity.class,
                intent(CirclePublishActivity.class, "bbs_cate_id", "8")).setup().recreate().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_fragment_container)).getChildCount());
    }

    /** Picks the gallery's picture for the reply's first image cell. */
    private static void pickFromGallery(final CircleReplyActivity reply) throws Exception {
        // Tapping the empty image cell opens an action-sheet dialog fragment tagged "actionSheet".
        reply.findViewById(R.id.fpv_comment_image_0).performClick();
        waitFor(() -> reply.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        Dialog sheet = ((DialogFragment) reply.getSupportFragmentManager().findFragmentByTag("actionSheet")).getDialog();
        // The gallery entry is found by its label in the dialog's view tree, because withText
        // searches by shown text.
        withText(sheet.getWindow().getDecorView(), "从相册中选取").performClick();
        // The pick intent is checked but never launched; receiveResult hands the screen Gallery's
        // row 7 as if the user had chosen it.
        Intent pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** Opens the label picker once the labels have arrived, lets the wheel draw, and confirms. */
    private static void pickLabel(final View form) throws Exception {
        // The tap is repeated on every poll, because the picker only opens once the labels have
        // loaded, and an earlier tap shows nothing.
        waitFor(() -> {
            form.findViewById(R.id.tv_classify).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // confirmWheel measures, lays out and draws the wheel before tapping its confirm button.
        confirmWheel(ShadowDialog.getLatestDialog());
    }
}
