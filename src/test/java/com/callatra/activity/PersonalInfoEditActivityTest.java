/*
 * Tests the profile editing screen, which loads its province list and is switched into edit mode
 * by the title bar's right button. A second tap on that button saves. One test changes the school
 * through the picker and checks the new id and name in preferences and on the server. The other
 * walks the avatar path from the photo popup through the gallery and crop results to an upload.
 * Intents for result are captured from the shadow activity and answered through receiveResult, as
 * the gallery and crop apps would answer them.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static com.callatra.Screens.loggedIn;
import static com.callatra.Screens.pick;
import static com.callatra.Screens.post;
import static com.callatra.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.callatra.prefs.SpUtils;
import com.callatra.utils.EncryptUtil;
import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoEditActivityTest {

    private PersonalInfoEditActivity openInEditMode() throws Exception {
        final PersonalInfoEditActivity screen = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        // The right button is tapped only after the province list has loaded, so edit mode starts
        // with picker data available.
        waitFor(() -> screen.provinceList != null);
        click(screen.rightButton);
        return screen;
    }

    @Test
    public void aChangedSchoolIsSavedOnTheServerAndShownAsStored() throws Exception {
        loggedIn("13600000001");
        final PersonalInfoEditActivity screen = openInEditMode();
        click(screen, R.id.rl_modify_pwd);
        // The password row starts its screen with type 2 in the extras.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", 0));
        pick(screen, R.id.rl_university, 2, 0);  // 广东 → 广州中医药大学
        click(screen.rightButton);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        Context context = screen.getApplicationContext();
        assertEquals("301", SpUtils.get("now_id", context));
        assertEquals("广州中医药大学", SpUtils.get("now_name", context));
        // Logging in again returns the profile as the server holds it, so the new school name
        // shows the change was saved remotely and not only in preferences.
        assertEquals("广州中医药大学", post("/User/Index/login", "mobile", "13600000001", "password",
                EncryptUtil.encrypt("secret1")).getJSONObject("data").getString("now_name"));
    }

    @Test
    public void aPickedAndCroppedPhotoBecomesTheAvatar() throws Exception {
        loggedIn("13600000002");
        final PersonalInfoEditActivity screen = openInEditMode();
        click(screen, R.id.llay_photo);
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.tv_pop_select_photo));
        IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 127 routes the gallery result back to the screen's handler. The result
        // carries the file URI of a 40 by 40 PNG written to the cache directory.
        assertEquals(127, gallery.requestCode);

        File photo = new File(screen.getCacheDir(), "photo.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(photo));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop app writes its output where the intent asks.
        Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Moving the picked file to the crop output path leaves a real image where the screen
        // reads the cropped result; the avatar preference turning non-empty marks the upload as
        // finished.
        assertTrue(photo.renameTo(new File(output.getPath())));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        final Context context = screen.getApplicationContext();
        waitFor(() -> !SpUtils.get("avatar", context).isEmpty());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }
}
