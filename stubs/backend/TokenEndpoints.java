// Stand-in for the app's own server (not available): the server-token endpoint.
package backend;

import com.google.gson.JsonObject;

import io.dcloud.H516ADA4C.api.API;

/**
 * GET_SERVER_TOKEN: issues a new token and remembers it; the app signs its later requests with it
 * (sign = SHA1(data + token + KEY)).
 */
public class TokenEndpoints {

    static void register(StandInBackend backend) {
        backend.register(API.GET_SERVER_TOKEN, request -> {
            JsonObject reply = StandInBackend.ok();
            reply.addProperty("token", StandInBackend.store().issueToken());
            return reply;
        });
    }
}
