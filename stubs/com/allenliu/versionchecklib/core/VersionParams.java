// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.VersionParams and its Builder (1.8 core
// API, not served by any registry): where and how to ask for the version, which service handles the reply,
// which activity shows the update, and where the APK is downloaded to.
package com.allenliu.versionchecklib.core;

import android.content.Context;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;

import java.io.File;
import java.io.Serializable;

public class VersionParams implements Serializable {
    private String requestUrl;
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    private HttpParams requestParams = new HttpParams();
    private Class<? extends AVersionService> service;
    private Class<? extends VersionDialogActivity> customDownloadActivityClass = VersionDialogActivity.class;
    private String downloadAPKPath;

    /** Nothing asks for a download ahead of the dialog, so the APK is always fetched after the user agrees. */
    public boolean isSilentDownload() {
        // A fixed false in this stub, unlike CheckVersionLib, whose builder offers
        // setSilentDownload to fetch the APK before the dialog is shown.
        return false;
    }

    /** The folder the APK is downloaded to, ending with a separator. */
    public String getDownloadAPKPath() {
        return downloadAPKPath;
    }

    /** The app's own external files folder (no storage permission needed from API 19), else its files folder. */
    void fillDownloadPath(Context context) {
        if (downloadAPKPath != null) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        downloadAPKPath = new File(dir, "versionchecklib").getPath() + File.separator;
    }

    String getRequestUrl() {
        return requestUrl;
    }

    HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    HttpParams getRequestParams() {
        return requestParams;
    }

    Class<? extends AVersionService> getService() {
        return service;
    }

    Class<? extends VersionDialogActivity> getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setRequestMethod(HttpRequestMethod requestMethod) {
            params.requestMethod = requestMethod;
            return this;
        }

        public Builder setRequestParams(HttpParams requestParams) {
            params.requestParams = requestParams;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
