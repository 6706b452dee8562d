// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.http.HttpParams (1.8 core API, not
// served by any registry): the parameters AVersionService sends with the version request.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
