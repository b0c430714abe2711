/*
 * Checks the full-screen ad, which gets an image URL and a page URL as extras. Tapping the ad
 * image must finish the ad and start the in-app web screen. The test builds that web screen from
 * the captured intent. It then confirms that the web screen's title comes from the yijiaoyuan
 * string and that its WebView loaded exactly the page URL given to the ad.
 */
package com.callatra.activity;

import static com.callatra.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.zhongyizonghe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    @Test
    public void tappingTheAdOpensItsPageInTheAppAndClosesTheAd() throws Exception {
        String page = "http://quiz-server.example:8050/index.php/home/index/introduce";
        Intent intent = new Intent().putExtra("img_url", "http://api.example:8050/uploads/ad.png").putExtra("web_url", page);
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        click(ad, R.id.iv_ad_image);
        assertTrue(ad.isFinishing());

        Intent next = shadowOf(ad).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(ad.getString(R.string.yijiaoyuan), web.titleView.getText().toString());
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
