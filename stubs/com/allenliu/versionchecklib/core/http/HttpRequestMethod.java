// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.http.HttpRequestMethod (1.8 core API,
// not served by any registry): how AVersionService sends the version request.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    /** Parameters go in the query string. */
    GET,
    /** Parameters go form-encoded in the body. */
    POST
}
