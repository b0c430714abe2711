/*
 * Feeds four answer bodies straight to ImageUploadTask.onPostExecute without running the task, and
 * records each callback in call order. The two accepted forms reach onSuccess with the image URL;
 * a JSON array and an empty body each reach onError.
 */
package com.example.psygarden.network;

import static org.junit.Assert.assertEquals;

import com.example.psygarden.bean.CircleUploadResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The upload answer is read in its current form ({"data":{"img":…}}) and in the older one ({"data":"…"}). */
@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest {

    @Test
    public void readsBothAnswerFormsAndReportsAnythingElse() {
        final List<String> seen = new ArrayList<String>();
        // The first two arguments go unused because only onPostExecute is called. onProgress
        // records nothing, since no upload runs.
        ImageUploadTask task = new ImageUploadTask("unused", null, new ImageUploadTask.UploadCallback() {
            @Override
            public void onSuccess(CircleUploadResponse response) {
                seen.add(response.getData().getImg());
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError() {
                seen.add("error");
            }
        });
        task.onPostExecute("{\"code\":\"1\",\"data\":{\"img\":\"http://h/a.png\"}}");
        task.onPostExecute("{\"data\":\"http://h/b.png\"}");
        task.onPostExecute("[1,2]");
        task.onPostExecute("");
        // Four entries for four bodies, in order, show that each body produced exactly one
        // callback.
        assertEquals("[http://h/a.png, http://h/b.png, error, error]", seen.toString());
    }
}
