// Stand-in for the app's own server (not available): a request as the app's VolleyUtils sends it.
package backend;

import java.util.Collections;
import java.util.Map;

/**
 * A decoded request. params holds the fields of the Base64 "data" JSON (the app's signed form)
 * merged with any other plain form fields; files holds multipart file parts by field name.
 */
public class BackendRequest {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> params;
    public final Map<String, UploadedFile> files;
    /** The raw Base64 "data" field, or null when there was none. */
    public final String data;

    BackendRequest(String method, String path, Map<String, String> query, Map<String, String> params,
                   Map<String, UploadedFile> files, String data) {
        this.method = method;
        this.path = path;
        this.query = Collections.unmodifiableMap(query);
        this.params = Collections.unmodifiableMap(params);
        this.files = Collections.unmodifiableMap(files);
        this.data = data;
    }

    /** The param's value, or "" when it is absent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public static class UploadedFile {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        UploadedFile(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
