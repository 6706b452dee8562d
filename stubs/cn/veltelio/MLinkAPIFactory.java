// Stand-in for the deep-link/share SDK's cn.veltelio.MLinkAPIFactory (a marketing service, not served by
// any registry; no service is rebuilt). Every call hands out the same MLinkAPI, so callbacks registered
// through one are seen by the next.
package cn.veltelio;

import android.content.Context;

public class MLinkAPIFactory {
    private static final MLinkAPI API = new MLinkAPI();

    public static MLinkAPI createAPI(Context context) {
        return API;
    }
}
