/*
 * Stand-in for the Umeng update service under its obfuscated name com.umeng.update.c_2: the same
 * agent as UmengUpdateAgent.
 */
package com.umeng.update;

public class c_2 extends UmengUpdateAgent {
}
