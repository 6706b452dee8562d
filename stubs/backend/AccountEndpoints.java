// Stand-in for the app's own server (not available): the endpoints of start, deep link, push, login, registration, passwords.
package backend;

class AccountEndpoints {

    static void register(StandInBackend backend) {
    }
}
