// Stand-in for the deep-link/share SDK's cn.veltelio.MWConfiguration (a marketing service, not served by
// any registry; no service is rebuilt). It holds the application context and the log switch.
package cn.veltelio;

import android.content.Context;

public class MWConfiguration {
    private static Context appContext;
    private boolean logEnable;

    public MWConfiguration(Context context) {
        appContext = context.getApplicationContext();
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    boolean isLogEnable() {
        return logEnable;
    }

    /** The application context of the last configuration made. */
    public static Context getContext() {
        return appContext;
    }
}
