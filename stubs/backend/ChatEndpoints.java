// Stand-in for the app's own server (not available): the endpoints of the chat rooms and the PPT manager.
package backend;

class ChatEndpoints {

    static void register(StandInBackend backend) {
    }
}
