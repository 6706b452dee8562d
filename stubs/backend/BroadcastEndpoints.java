// Stand-in for the app's own server (not available): the endpoints of broadcasts and competitions.
package backend;

class BroadcastEndpoints {

    static void register(StandInBackend backend) {
    }
}
