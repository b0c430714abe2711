/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.QQShareContent.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public QQShareContent(UMImage image) {
    }
}
