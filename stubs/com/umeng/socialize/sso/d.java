/*
 * Stand-in for the Umeng share SDK's QQ share handler (com.umeng.socialize.sso.d is its obfuscated name).
 */
package com.umeng.socialize.sso;

public class d extends f {
}
