// Stand-in for the app's own server (not available): the list of endpoint groups it serves.
package backend;

/**
 * Every endpoint group registers here; each group is a small class with a static
 * register(StandInBackend) that calls backend.register(API.X, endpoint) per API constant.
 */
class Endpoints {

    static void registerAll(StandInBackend backend) {
        TokenEndpoints.register(backend);
        AccountEndpoints.register(backend);
        HomeEndpoints.register(backend);
        BroadcastEndpoints.register(backend);
        ReporterEndpoints.register(backend);
        ShopEndpoints.register(backend);
        ChatEndpoints.register(backend);
        MineEndpoints.register(backend);
        WechatEndpoints.register(backend);
    }
}
