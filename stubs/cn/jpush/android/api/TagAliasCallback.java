/*
 * Stand-in for the JPush push service's cn.jpush.android.api.TagAliasCallback: the result of
 * JPushInterface.setAlias (code 0 is success). The stand-in never calls it; the app passes null.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
