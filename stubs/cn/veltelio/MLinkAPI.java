// Stand-in for the deep-link/share SDK's link API object (cn.veltelio, a marketing service, not served by
// any registry; no service is rebuilt). router() hands a launch URI to the callback registered under its
// key, with the URI's query parameters as the map. A URI's key is its host or one of its path segments,
// e.g. xuetu://xuetumagickey?magicParams=... or http://localhost/link/xuetumagickey?magicParams=...;
// URIs that match no key go to the registerDefault callback.
package cn.veltelio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.veltelio.mlink.MLinkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLinkAPI {
    private static final String TAG = "MLinkAPI";

    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;

    MLinkAPI() {
    }

    public synchronized void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public void router(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        MLinkCallback callback = null;
        String matchedKey = null;
        synchronized (this) {
            for (String candidate : keyCandidates(uri)) {
                if (callbacks.containsKey(candidate)) {
                    matchedKey = candidate;
                    callback = callbacks.get(candidate);
                    break;
                }
            }
            if (callback == null) {
                callback = defaultCallback;
            }
        }
        if (VelteLioSDK.isLogEnable()) {
            Log.i(TAG, "router " + uri + " -> " + (matchedKey != null ? matchedKey : "default"));
        }
        if (callback != null) {
            callback.execute(queryParameters(uri), uri, context);
        }
    }

    /**
     * Asks for a link held back until the app was installed. The stand-in has no marketing service to
     * hold such links, so there is never one to route.
     */
    public void checkYYB() {
        if (VelteLioSDK.isLogEnable()) {
            Log.i(TAG, "checkYYB: no deferred link");
        }
    }

    private static List<String> keyCandidates(Uri uri) {
        List<String> candidates = new ArrayList<>();
        if (!uri.isHierarchical()) {
            return candidates;
        }
        if (uri.getHost() != null) {
            candidates.add(uri.getHost());
        }
        candidates.addAll(uri.getPathSegments());
        return candidates;
    }

    private static Map<String, String> queryParameters(Uri uri) {
        Map<String, String> params = new HashMap<>();
        if (!uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
