// Stand-in for the deep-link/share SDK's cn.veltelio.mlink.MLinkCallback (a marketing service, not served
// by any registry). MLinkAPI.router calls it with the link's query parameters, the link and the context.
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
