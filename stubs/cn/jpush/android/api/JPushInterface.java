// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push SDK, not served by any registry).
// No push service is rebuilt: the alias and tags are kept in memory and every call answers its callback
// with 0. The ACTION_* strings are the broadcast actions the app's receiver (service/JPushService) listens
// for, and the EXTRA_* strings the keys of the extras those broadcasts carry.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    /** Replaces the device's alias; an empty alias clears it. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias == null ? "" : newAlias;
        }
        answer(callback);
    }

    /** Replaces the device's tags; an empty set clears them. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            tags = newTags == null ? Collections.<String>emptySet()
                    : Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        }
        answer(callback);
    }

    private static void answer(TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        String currentAlias;
        Set<String> currentTags;
        synchronized (JPushInterface.class) {
            currentAlias = alias;
            currentTags = tags;
        }
        callback.gotResult(0, currentAlias, currentTags);
    }
}
