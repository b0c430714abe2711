package com.callatra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.callatra.prefs.SpUtils;
import com.callatra.util.ScreenUtil;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;

/** Test helpers: waiting for the stand-in server, users made on it, clicks, the school and major pickers. */
public class Screens {

    /** Runs the main looper until condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give up after about ten seconds.
        for (int i = 0; i < 200; i++) {
            // Idling first runs callbacks already posted to the main looper, so a delivered answer
            // is handled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Clicks as a user does, not as a double click (the screens ignore those). */
    public static void click(View view) throws Exception {
        // Reset before every click, so the guards never take it for a repeat of an earlier tap.
        freshTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
    }

    /**
     * Forgets earlier taps in ScreenUtil's double-tap guards, as a fresh start of the app does: the
     * guards are static and the test clock starts again with each test.
     */
    public static void freshTaps() throws Exception {
        // These names must match ScreenUtil's static long fields. A rename throws
        // NoSuchFieldException here.
        for (String name : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
            Field field = ScreenUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the fields are static.
            field.setLong(null, 0);
        }
    }

    /** A form POST to the stand-in server, as the app sends them; returns the JSON answer. */
    public static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Arguments come in key-value pairs, and an odd count throws on the last key. Only values
        // are URL-encoded, so keys must already be form-safe.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:8050/index.php" + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws on an HTTP error status, so a failed call ends the test here.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;) {
            body.write(b);
        }
        // The bytes are decoded only after all have arrived, so multi-byte UTF-8 characters are
        // never split.
        return new JSONObject(body.toString("UTF-8"));
    }

    /** Registers mobile on the server with the password the app would send; returns the session data. */
    public static JSONObject newUser(String mobile, String password) throws Exception {
        // The send_verify answer carries the code in "data", and registration uses it.
        String code = post("/user/index/send_verify", "mobile", mobile, "type", "1").getString("data");
        // The password is encrypted the same way the app sends it.
        return post("/user/index/register", "mobile", mobile, "password", EncryptUtil.encrypt(password),
                "code", code, "nickname", "小明", "now_id", "101", "now_major_id", "111", "target_id", "201",
                "target_major_id", "121", "exam_time", "2030-12").getJSONObject("data");
    }

    /** Registers mobile and stores its session as the login screen does. */
    public static JSONObject loggedIn(String mobile) throws Exception {
        JSONObject user = newUser(mobile, "secret1");
        Context context = RuntimeEnvironment.getApplication();
        // Each key must be in the session data, or getString throws JSONException.
        for (String key : new String[] {"user_id", "nickname", "token", "secret", "now_id", "now_name", "sex", "sex_str", "exam_time"}) {
            SpUtils.put(key, user.getString(key), context);
        }
        SpUtils.put("mobile", mobile, context);
        return user;
    }

    /** Empties the user's own database, which the application keeps open from test to test. */
    public static void clearRecords() {
        // Rows are deleted one table at a time because the database outlives each test.
        com.callatra.bean.DaoSession self = ProjectApp.getDaoSession(RuntimeEnvironment.getApplication());
        self.getAnsweredQuestionBeanDao().deleteAll();
        self.getWrongBeanDao().deleteAll();
        self.getFavoritesBeanDao().deleteAll();
        self.getNotesBeanDao().deleteAll();
        self.getSubmitAnsweredQuestionBeanDao().deleteAll();
        self.getSubmitFavoritesBeanDao().deleteAll();
        self.getSubmitNotesBeanDao().deleteAll();
    }

    /**
     * Opens a picker from row rowId of screen and taps the given list positions, one per level,
     * then hands each level's result back to the one that opened it, as Android does.
     */
    public static void pick(Activity screen, int rowId, int... positions) throws Exception {
        click(screen, rowId);
        Deque<Activity> levels = new ArrayDeque<Activity>();
        Deque<Intent> starts = new ArrayDeque<Intent>();
        // The opening screen is the bottom of the stack, and each picker level goes on top.
        levels.push(screen);
        for (int position : positions) {
            // The intent is taken from the current top level; getNextStartedActivity consumes it.
            Intent next = shadowOf(levels.peek()).getNextStartedActivity();
            starts.push(next);
            // setup() runs create, start and resume, so the level's list is ready to tap.
            levels.push(Robolectric.buildActivity(classOf(next), next).setup().get());
            ListView list = (ListView) levels.peek().findViewById(R.id.lv_select);
            // The position doubles as the item id, and no row view is passed.
            list.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Results go back innermost first. Each pop pairs a finished level with the intent that
        // started it.
        while (levels.size() > 1) {
            Activity done = levels.pop();
            shadowOf(levels.peek()).receiveResult(starts.pop(), shadowOf(done).getResultCode(),
                    shadowOf(done).getResultIntent());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started intent must name its component explicitly; an implicit one has no
            // component and throws here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
