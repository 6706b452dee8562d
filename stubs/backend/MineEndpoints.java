// Stand-in for the app's own server (not available): the endpoints of the Mine tab, settings, feedback, version check and notices.
package backend;

class MineEndpoints {

    static void register(StandInBackend backend) {
    }
}
