/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SocializeEntity: the record of a share,
 * handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
