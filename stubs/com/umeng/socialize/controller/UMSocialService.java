/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMSocialService. No share platform
 * can be reached here: a share starts and then reports that nothing was shared (a status other than 200).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /** Status of a share that did not reach its platform. */
    private static final int NOT_SHARED = -1;

    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    /** The share configuration. */
    public SocializeConfig c() {
        return config;
    }

    /** Sets the content shared to the content's platform. */
    public void a(BaseShareContent content) {
    }

    /** Shares the set content to a platform. */
    public void a(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, NOT_SHARED, new SocializeEntity());
    }
}
