// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.AVersionService (1.8 core API, not
// served by any registry). Started by AllenChecker, it sends the version request to the given URL with
// the given method and parameters on a background thread and hands the reply body to onResponses on
// the main thread. showVersionDialog opens the download activity named in the parameters.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class AVersionService extends Service {
    static final String VERSION_PARAMS_KEY = "com.allenliu.versionchecklib.VERSION_PARAMS";
    private static final String TAG = "AVersionService";
    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VersionParams versionParams;

    /** Called on the main thread with the body of the version reply. */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        VersionParams params = intent == null ? null
                : (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        if (params == null || params.getRequestUrl() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        versionParams = params;
        final VersionParams request = params;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = send(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, body);
                        }
                    });
                } catch (IOException e) {
                    Log.w(TAG, "version request failed", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopSelf(startId);
                        }
                    });
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    /** Opens the download activity with the new version's APK address, title and update notes. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        // With silent download set, the library's showVersionDialog first downloads the APK in the
        // background and opens the dialog only once the file is saved. This stub opens the
        // activity at once, so VersionDialogActivity.dealAPK installs whatever file is already at
        // the download path.
        VersionParams params = versionParams != null ? versionParams : new VersionParams.Builder().build();
        params.fillDownloadPath(this);
        Intent intent = new Intent(this, params.getCustomDownloadActivityClass());
        intent.putExtra(VERSION_PARAMS_KEY, params);
        intent.putExtra(VersionDialogActivity.EXTRA_DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.EXTRA_TITLE, title);
        intent.putExtra(VersionDialogActivity.EXTRA_UPDATE_MSG, updateMsg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    private static String send(VersionParams params) throws IOException {
        String query = encode(params.getRequestParams());
        boolean post = params.getRequestMethod() == HttpRequestMethod.POST;
        String address = params.getRequestUrl();
        if (!post && !query.isEmpty()) {
            address += (address.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + params.getRequestUrl());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(HttpParams params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                query.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }
}
