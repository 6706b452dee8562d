/*
 * Sends the app's HTTP requests through one lazily built Volley queue that runs on
 * UrlConnectionNetwork. Each public method shapes a request: a signed form, a ready-made form, a
 * GET with a query, or a signed multipart upload. add() then sets caching, timeout and tag before
 * queueing it. StrRequest parses the reply on Volley's network thread, and the text reaches the
 * caller's listener on the main thread. The only state shared across calls is the queue, the
 * context it was built for, and the saved requestToken read during signing.
 */
package io.dcloud.H516ADA4C.util.volleyutil;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.util.EncryptUtils;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求：一个 Volley 队列，请求以 URL（或调用方给的 tag）为标记，cancel(tag) 取消。
 * Replies reach success() on the main thread, failures reach error().
 * <p>
 * Wire format. newPost: form field data = Base64(JSON(params)), URL + "?sign=" +
 * SHA1(data + SP requestToken + KEY) (the server answers errcode 1111 with a fresh token in errmsg
 * when the token is unknown). post/postNoCancel: the caller has already built data and the
 * "?access_token=&timestamp=" URL; the form is sent as given. uploadImageToServer: multipart with
 * the same data field and signed URL as newPost plus the file. get: plain GET.
 * <p>
 * Nothing is cached or retried. The queue runs on HttpURLConnection (UrlConnectionNetwork), since
 * this Volley's own HTTP stacks need the org.apache.http classes that newer Androids lack.
 */
public class VolleyUtils {

    /**
     * Used for every text conversion (JSON, multipart headers and replies), so the platform's
     * default charset never matters.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int TIMEOUT_MS = 15000;

    private static RequestQueue queue;
    private static Context queueContext;

    private static synchronized RequestQueue queue() {
        Context context = MyApplication.context;
        // Rebuilds the queue when MyApplication.context is no longer the one it was built with.
        // Stopping the old queue ends its dispatcher threads, and cancel() afterwards reaches only
        // the new queue.
        if (queue == null || queueContext != context) {
            if (queue != null) {
                queue.stop();
            }
            queue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
            queue.start();
            queueContext = context;
        }
        return queue;
    }

    public static void newPost(String url, Map<String, String> params, Map<String, String> headers, VolleyStrListener listener) {
        // Both listener types get identical adapters, so the overloads differ only in the
        // interface the caller implements.
        newPost(url, params, headers, strListener(listener), errorListener(listener));
    }

    public static void newPost(String url, Map<String, String> params, Map<String, String> headers, VolleyListener listener) {
        newPost(url, params, headers, strListener(listener), errorListener(listener));
    }

    public static void post(String url, String tag, Map<String, String> params, Map<String, String> headers, VolleyListener listener) {
        // The tag passed in, not the URL, lets a screen cancel these calls; a null tag leaves the
        // request untagged.
        add(new FormRequest(url, params, headers, strListener(listener), errorListener(listener)), tag);
    }

    /**
     * Same as post, but the request carries no tag, so cancel() never stops it.
     */
    public static void postNoCancel(String url, String tag, Map<String, String> params, Map<String, String> headers, VolleyListener listener) {
        add(new FormRequest(url, params, headers, strListener(listener), errorListener(listener)), null);
    }

    public static void get(String url, Map<String, String> params, Map<String, String> headers, VolleyStrListener listener) {
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            // Example: .../list?a=1 with params b=2 becomes .../list?a=1&b=2, and .../list with
            // the same params becomes .../list?b=2. The tag stays the bare url, so cancel(url)
            // finds the request whatever its query.
            fullUrl += (url.contains("?") ? "&" : "?") + urlEncode(params);
        }
        add(new StrRequest(Request.Method.GET, fullUrl, headers, strListener(listener), errorListener(listener)), url);
    }

    public static void uploadImageToServer(String url, Map<String, String> params, File file, VolleyStrListener listener) {
        uploadImageToServer(url, params, "file", file, listener);
    }

    /**
     * Multipart POST: the params (less the one named fileKey, which the file replaces) as the signed
     * data field, and the file under fileKey.
     */
    public static void uploadImageToServer(String url, Map<String, String> params, String fileKey, File file, VolleyStrListener listener) {
        // Works on a copy, so removing fileKey never changes the caller's map; the file part
        // carries that name instead.
        Map<String, String> fields = new HashMap<>();
        if (params != null) {
            fields.putAll(params);
        }
        fields.remove(fileKey);
        // The signature covers exactly this data string, which the multipart body then sends
        // unchanged.
        String data = encodeData(fields);
        add(new MultipartRequest(signedUrl(url, data), data, fileKey, file,
                strListener(listener), errorListener(listener)), url);
    }

    public static void cancel(Object tag) {
        // A null tag is ignored instead of being passed to cancelAll.
        if (tag != null) {
            queue().cancelAll(tag);
        }
    }

    private static void newPost(String url, Map<String, String> params, Map<String, String> headers,
                                Response.Listener<String> ok, Response.ErrorListener error) {
        // Trace: params {page=1} become the JSON {"page":"1"} and then Base64. That text is the
        // only form field, and the same text, followed by the saved token and KEY, is hashed into
        // the sign parameter.
        String data = encodeData(params);
        Map<String, String> form = new HashMap<>();
        form.put("data", data);
        // Tagged with the unsigned url, so cancel(url) still matches although the URL actually
        // sent carries sign.
        add(new FormRequest(signedUrl(url, data), form, headers, ok, error), url);
    }

    /**
     * Base64 (DEFAULT, as the callers of post build it) of the params as JSON.
     */
    private static String encodeData(Map<String, String> params) {
        Map<String, String> map = params == null ? Collections.<String, String>emptyMap() : params;
        String json = new Gson().toJson(map);
        // DEFAULT inserts a line break every 76 output characters and ends with one. The data
        // field and the string hashed for the signature therefore contain these newlines, and the
        // server has to hash the same bytes it receives.
        return Base64.encodeToString(json.getBytes(UTF_8), Base64.DEFAULT);
    }

    private static String signedUrl(String url, String data) {
        // With no saved token the empty string is used, so the signature then covers only data and
        // KEY.
        String token = SPUtils.getString(MyApplication.context, "requestToken", "");
        String sign = EncryptUtils.getSha1(data + token + EncryptUtils.KEY);
        return url + (url.contains("?") ? "&" : "?") + "sign=" + sign;
    }

    private static void add(Request<String> request, Object tag) {
        // No cache exists anyway (NoCache), and this also keeps Volley from looking one up.
        request.setShouldCache(false);
        // Initial timeout 15 s, zero retries, backoff 1: each request is tried once, and
        // UrlConnectionNetwork applies the same 15 s to connecting and to each read.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        if (tag != null) {
            request.setTag(tag);
        }
        queue().add(request);
    }

    private static String urlEncode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static Response.Listener<String> strListener(final VolleyStrListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.success(response);
            }
        };
    }

    private static Response.Listener<String> strListener(final VolleyListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.success(response);
            }
        };
    }

    private static Response.ErrorListener errorListener(final VolleyStrListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whether a non-2xx reply, a timeout or no connection, reaches
                // error() as the VolleyError subtype that UrlConnectionNetwork threw.
                listener.error(error);
            }
        };
    }

    private static Response.ErrorListener errorListener(final VolleyListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.error(error);
            }
        };
    }

    /**
     * A request whose reply is read as UTF-8 text whatever charset the server names.
     */
    private static class StrRequest extends Request<String> {
        private final Response.Listener<String> listener;
        private final Map<String, String> headers;

        StrRequest(int method, String url, Map<String, String> headers,
                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
            this.headers = headers;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Caller headers replace Volley's default, which is an empty map, so passing null
            // means no extra headers.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The cache entry is null, which works because add() turns caching off for every
            // request.
            return Response.success(new String(response.data, UTF_8), null);
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }

    /**
     * POST of url-encoded form fields.
     */
    private static class FormRequest extends StrRequest {
        private final Map<String, String> form;

        FormRequest(String url, Map<String, String> form, Map<String, String> headers,
                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, headers, listener, errorListener);
            this.form = form;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley's default getBody url-encodes this map in UTF-8 with the content type
            // application/x-www-form-urlencoded; an empty or null map gives no body.
            return form;
        }
    }

    /**
     * multipart/form-data POST with the data field and one file.
     */
    private static class MultipartRequest extends StrRequest {
        /**
         * A random boundary for each request; the UUID's hex digits without dashes are unlikely to
         * appear inside the file bytes.
         */
        private final String boundary = "----xjz" + UUID.randomUUID().toString().replace("-", "");
        private final String data;
        private final String fileKey;
        private final File file;

        MultipartRequest(String url, String data, String fileKey, File file,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // With null headers, the only header set on the connection is the Content-Type from
            // getBodyContentType.
            super(Method.POST, url, null, listener, errorListener);
            this.data = data;
            this.fileKey = fileKey;
            this.file = file;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"data\"\r\n\r\n");
                write(out, data + "\r\n");
                // The content type is guessed from the file's extension, e.g. photo.jpg gives
                // image/jpeg; an unknown extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
                // The whole file is read into memory and the body is built as one array, so a
                // large file needs as much heap. readAll closes the FileInputStream.
                out.write(StreamUtils.readAll(new FileInputStream(file)));
                write(out, "\r\n--" + boundary + "--\r\n");
            } catch (IOException e) {
                // AuthFailureError is the one checked error getBody may throw.
                // UrlConnectionNetwork lets it out of performRequest, so the caller's error()
                // receives it.
                throw new AuthFailureError("cannot read " + file, e);
            }
            return out.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String s) throws IOException {
            out.write(s.getBytes(UTF_8));
        }
    }

    /**
     * Volley's Network over HttpURLConnection: sends the request's method, headers and body, and
     * turns a reply outside 2xx into a ServerError, a timeout into TimeoutError and other I/O
     * failures into NoConnectionError.
     */
    private static class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // Volley's timeout from the retry policy, 15 s here, limits the connect and every
                // single read.
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                connection.setUseCaches(false);
                connection.setDoInput(true);
                // getHeaders may throw AuthFailureError, which, being a VolleyError, leaves
                // performRequest unchanged.
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = null;
                // Only POST sends a body; every other method goes out as GET.
                if (request.getMethod() == Request.Method.POST) {
                    connection.setRequestMethod("POST");
                    body = request.getBody();
                } else {
                    connection.setRequestMethod("GET");
                }
                // A POST whose getBody is null, such as an empty form, goes out without a body or
                // Content-Type.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int status = connection.getResponseCode();
                // For status 400 and above the body comes from the error stream, which may be
                // null; that case becomes an empty array.
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = in == null ? new byte[0] : StreamUtils.readAll(in);
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                    // The status line has a null key and is skipped, and for a repeated header
                    // only the first value is kept.
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey(), e.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(status, data, headers, false);
                // The response is built first so that a ServerError carries the status code and
                // body for error() to read.
                if (status < 200 || status > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                throw new TimeoutError();
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    // The connection is disconnected in every case; readAll has already closed the
                    // reply stream by then.
                    connection.disconnect();
                }
            }
        }
    }
}
