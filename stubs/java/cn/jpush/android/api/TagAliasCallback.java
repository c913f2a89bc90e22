// Stand-in for the JPush SDK: the callback that gets the outcome of an alias/tag request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0 means the alias/tags were accepted. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
