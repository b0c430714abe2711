/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage: the image of a share, by URL or
 * by drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
