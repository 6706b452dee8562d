// Stand-in for the app's own server (not available): the endpoints of main screen, home, areas and headlines.
package backend;

class HomeEndpoints {

    static void register(StandInBackend backend) {
    }
}
