package com.example.psygarden;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.callatra.prefs.SpUtils;
import com.example.psygarden.network.RequestManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhongyizonghe.R;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

/** Test support: a new account on the stand-in server, the stored login, waiting for the network. */
final class CircleTestSupport {

    static final String CIRCLE = "http://api.service.example:8023/api/index.php";
    private static final String USER = "http://api.example:8050/index.php/user/index/";

    private CircleTestSupport() {
    }

    /** Registers a new user and returns its login data (user_id, token, …). */
    static JsonObject newUser() throws Exception {
        // 13 plus a number from 100000000 to 999999998, so the mobile always has 11 digits; a
        // repeat is possible but unlikely.
        String mobile = "13" + (100000000 + new Random().nextInt(899999999));
        // The server hands the verify code back in "data", which lets registration go through
        // without a phone.
        String code = post(USER + "send_verify", "mobile", mobile, "type", "1").get("data").getAsString();
        return post(USER + "register", "mobile", mobile, "code", code, "password", "pw")
                .getAsJsonObject("data");
    }

    /** Stores the login the way LoginActivity does for the keys the circle reads. */
    static JsonObject login(JsonObject user) {
        // Only user_id and token are stored.
        SpUtils.putString("user_id", user.get("user_id").getAsString(), RuntimeEnvironment.getApplication());
        SpUtils.putString("token", user.get("token").getAsString(), RuntimeEnvironment.getApplication());
        return user;
    }

    static JsonObject post(String url, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Pairs are key then value; the first pair gets no '&', and only values are
            // URL-encoded as UTF-8. An odd count throws on the last key.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Reads until read returns -1, the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // The body must be a JSON object, or parsing throws.
        return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
    }

    /** An intent for the screen with the given string extras, key then value. */
    static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            // Extras come in pairs; an odd count throws on the last key.
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Lets the wheel picker dialog lay out and draw, then confirms its choice. */
    static void confirmWheel(Dialog picker) {
        View wheel = picker.getWindow().getDecorView();
        // The width is fixed at 720 and the height is capped at 1280; the bitmap has the same size
        // so drawing stays inside it.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        wheel.layout(0, 0, 720, wheel.getMeasuredHeight());
        wheel.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        // Confirm is clicked only after the wheel is laid out and drawn.
        picker.findViewById(R.id.view_wheeltime_sure_btn).performClick();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 s of wall time; an exception from the condition ends the wait at once.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // Runs 50 ms of main-looper time so posted answers are delivered, then checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Real sleep lets the network threads make progress between rounds.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** All the text a view shows, its children's joined. */
    static String text(View v) {
        if (v instanceof TextView) {
            // A TextView, buttons and fields included, adds its text plus a space so texts stay
            // apart.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Only visible children count; the view passed in is read whatever its visibility.
            if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The rows of a list (headers and footers included) as its adapter draws them. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        Adapter adapter = list.getAdapter();
        // A list with no adapter yields an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is drawn fresh with a null convertView and ends with a newline.
            sb.append(text(adapter.getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }

    /** The innermost view, within the list's rows, that shows the text and holds the child id. */
    static View rowWith(ListView list, String text, int childId) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are drawn fresh, so the returned view is not attached to the list; its click
            // listeners still run.
            View found = find(adapter.getView(i, null, list), text, childId);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View find(View v, String text, int childId) {
        // Children are searched first, so the innermost match wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, childId);
            if (found != null) {
                return found;
            }
        }
        // childId 0 means any view that shows the text; findViewById also matches the view itself.
        return text(v).contains(text) && (childId == 0 || v.findViewById(childId) != null) ? v : null;
    }

    /** The row of the list that shows the text, as the adapter draws it (its clicks included). */
    static View row(ListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** How many times the text shows in the list. */
    static int count(ListView list, String text) {
        // Pattern.quote takes the text literally; limit -1 keeps trailing empties, so "a b a"
        // split on "a" gives 3 pieces, 2 matches.
        return rows(list).split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Publishes a topic as the user through the server's API; returns its id. */
    static String publish(JsonObject user, String circle, String label, String title) throws Exception {
        return post(CIRCLE + "/app/bbs/publish_topic", "bbs_cate_id", circle, "topic_label_id", label,
                "topic_type", "0", "user_id", user.get("user_id").getAsString(), "title", title, "content", "正文")
                .getAsJsonObject("data").get("topic_id").getAsString();
    }

    /** The topic as the server returns it to the user. */
    static JsonObject detail(JsonObject user, String topicId) throws Exception {
        return post(CIRCLE + "/app/bbs/detail", "topic_id", topicId, "user_id", user.get("user_id").getAsString())
                .getAsJsonObject("data");
    }

    /** Until closed, the circle's requests fail on the main looper as on a dead network. */
    static AutoCloseable offline() throws Exception {
        final RequestManager manager = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        // The manager's queue is swapped by reflection, so no request reaches the network while
        // offline.
        final Field queue = RequestManager.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        final Object online = queue.get(manager);
        queue.set(manager, new RequestQueue() {
            @Override
            public <T> Request<T> add(final Request<T> request) {
                // The error is posted rather than delivered inside add, so it arrives on a later
                // looper run, as a real failure would.
                new Handler(Looper.getMainLooper()).post(() -> request.deliverError(new VolleyError("offline")));
                return request;
            }
        });
        // Closing puts the original queue back.
        return () -> queue.set(manager, online);
    }

    /** Scrolls to the list's end while offline until the footer shows the failure, then taps it online. */
    static void failNextPageThenRetry(final ListView list) throws Exception {
        final String failed = list.getContext().getString(R.string.footer_failure_state);
        try (AutoCloseable off = offline()) {
            waitFor(() -> {
                // Reports the whole list as visible, so its end is reached on every round until
                // the footer shows the failure.
                shadowOf(list).getOnScrollListener().onScroll(list, 0, list.getAdapter().getCount(),
                        list.getAdapter().getCount());
                return rows(list).contains(failed);
            });
        }
        // The offline block has closed by now, so the retry tap goes to the network.
        row(list, failed).performClick();
    }

    /** The innermost view under root that shows the text. */
    static View withText(View root, String text) {
        View found = find(root, text, 0);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return found;
    }
}
