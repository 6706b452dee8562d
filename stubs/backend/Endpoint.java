// Stand-in for the app's own server (not available): one endpoint of the stand-in backend.
package backend;

import com.google.gson.JsonObject;

/**
 * One API path of the stand-in backend: it reads the decoded request, works on the in-memory
 * Store and returns the JSON reply (with "errcode").
 */
public interface Endpoint {

    JsonObject handle(BackendRequest request) throws Exception;
}
