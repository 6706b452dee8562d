/*
 * Checks for an app update through a service built on AVersionService. A response from the base
 * class, or from requestVersion, is parsed by checkVersion. It compares the server version_code
 * with the installed versionCode and shows the update dialog only when the server's is higher. The
 * force flag is also published to CustomVersionDialogActivity. An expired-token code of "1111"
 * leads to fetching or storing a new token under "requestToken" and then calling requestVersion
 * again.
 */
package io.dcloud.H516ADA4C.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.allenliu.versionchecklib.core.AVersionService;
import com.android.volley.VolleyError;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.activity.CustomVersionDialogActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */

public class VersionService extends AVersionService {

    /**
     * checkVersion sets this on every successful response and copies it into the static
     * CustomVersionDialogActivity.isForceUpdate so the dialog can read it.
     */
    private boolean isForceUpdate;

    private String update_content;

    /**
     * Receives the response text from the base AVersionService and passes it straight to
     * checkVersion.
     */
    @Override
    public void onResponses(AVersionService service, String response) {

        checkVersion(response);

    }

    private void checkVersion(String response) {
        try {

            JSONObject jsonObject = new JSONObject(response);

            // An errcode of "0" means the version data is usable. "1111" starts a token refresh,
            // and any other value is ignored.
            String errcode = jsonObject.optString("errcode");
            if ("0".equals(errcode)) {
                jsonObject.optString("version_name");
                String version_code = jsonObject.optString("version_code");

                String force_update = "";
                update_content = "";
                if (jsonObject.has("force_update")) {//是否强制更新：1、是 0、否
                    force_update = jsonObject.getString("force_update");
                }
                if (jsonObject.has("update_content")) {//更新内容
                    update_content = jsonObject.getString("update_content");
                }
                String download_link = jsonObject.optString("download_link");

                int localVersionCode = getLocalVersionCode();
                // An empty or non-numeric version_code throws NumberFormatException here. The
                // catch below absorbs it, so no dialog is shown.
                int serverVersionCode = Integer.parseInt(version_code);

                // True only when force_update is exactly "1". A value of "0", or no field at all,
                // gives false.
                isForceUpdate = !TextUtils.isEmpty(force_update) && "1".equals(force_update);


                CustomVersionDialogActivity.isForceUpdate = isForceUpdate;

                // The comparison is strict. A server code of 12 against a local 11 shows the
                // dialog, while equal codes show nothing.
                if (serverVersionCode > localVersionCode) {
                    showVersionDialog(download_link, "检测到新版本", update_content);
                }
            } else if ("1111".equals(errcode)) {
                //token 过期 获取新的token
                getAccesToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getLocalVersionCode() {
        // Falls back to 1 if the app's own package info cannot be found.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 获取服务器 token
     */
    public void getAccesToken() {
        // On errcode "0" the new token is saved under "requestToken" before requestVersion runs
        // again, so the retry picks it up. Errors only go to the base listener.
        VolleyUtils.get(API.GET_SERVER_TOKEN, null, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        String token = jsonObject.getString("token");
                        SPUtils.putString(getApplicationContext(), "requestToken", token);
                        //获取token 之后再次请求检测版本更新
                        requestVersion();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                super.error(error);
            }
        });
    }

    public void requestVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("os_type", "1");
        VolleyUtils.newPost(API.APP_VERSION, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errcode = jsonObject.optString("errcode");
                    // On this path, "1111" is handled here directly. The errmsg field is saved as
                    // the new token and the request repeats at once. So checkVersion sees "1111"
                    // only through onResponses, which is the only route to getAccesToken.
                    if ("1111".equals(errcode)) {
                        String token = jsonObject.getString("errmsg");
                        SPUtils.putString(MyApplication.context, "requestToken", token);
                        requestVersion();
                    } else {
                        checkVersion(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
