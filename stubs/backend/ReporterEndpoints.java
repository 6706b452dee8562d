// Stand-in for the app's own server (not available): the endpoints of the little journalist's profile and rights.
package backend;

class ReporterEndpoints {

    static void register(StandInBackend backend) {
    }
}
