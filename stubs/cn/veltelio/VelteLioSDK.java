// Stand-in for the deep-link/share SDK's cn.veltelio.VelteLioSDK (a marketing service, not served by any
// registry; no service is rebuilt). initSDK keeps the configuration; its log switch makes MLinkAPI log
// each routed link.
package cn.veltelio;

public class VelteLioSDK {
    private static volatile MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
    }

    static boolean isLogEnable() {
        MWConfiguration config = configuration;
        return config != null && config.isLogEnable();
    }
}
