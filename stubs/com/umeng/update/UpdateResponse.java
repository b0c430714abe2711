/*
 * Stand-in for the Umeng update service's com.umeng.update.UpdateResponse: the description of a new
 * version. The stand-in update check never finds one.
 */
package com.umeng.update;

public class UpdateResponse {
}
