// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (the push SDK, not served by any registry).
// JPushInterface calls it with 0 and the alias and tags now set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
