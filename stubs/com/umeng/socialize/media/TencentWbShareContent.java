/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.TencentWbShareContent.
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
