// Stand-in for the deep-link/share SDK's cn.veltelio.common.util.Util (a marketing service, not served by
// any registry), the member the SDK's own ShareHandler calls.
package cn.veltelio.common.util;

public class Util {

    /**
     * Closes the progress dialog the SDK shows while it fetches share content. The stand-in fetches
     * nothing and shows no such dialog, so there is none to close.
     */
    public static void dismissDialog() {
    }
}
