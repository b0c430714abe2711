package com.zhongyizonghe;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table that aapt builds is the one the host loads for the app. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("com.zhongyizonghe", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("中医综合", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
