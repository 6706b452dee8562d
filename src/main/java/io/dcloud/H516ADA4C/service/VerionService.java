/*
 * Parses a version-check JSON response and, when errcode is "0" and the server's version_code is
 * higher than the installed app's, asks the base service to show an update dialog with the
 * download link and update text. The force-update flag is stored in a static field on
 * CustomVersionDialogActivity before the dialog is requested, so the activity can read it when it
 * opens.
 */
package io.dcloud.H516ADA4C.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.allenliu.versionchecklib.core.AVersionService;

import io.dcloud.H516ADA4C.activity.CustomVersionDialogActivity;

import org.json.JSONObject;

/**
 * 升级更新服务
 *
 **/
public class VerionService  extends AVersionService {

    private String update_content;
    private boolean isForceUpdate;

    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String errcode = jsonObject.optString("errcode");
            // Any other errcode, including a missing one, skips the whole check without notice.
            if("0".equals(errcode)){
                String version_name = jsonObject.optString("version_name");
                String version_code = jsonObject.optString("version_code");
                String force_update = "";//是否强制更新
                update_content = "";

                if (jsonObject.has("force_update")){
                    force_update = jsonObject.getString("force_update");
                }
                if (jsonObject.has("update_content")){
                    update_content = jsonObject.getString("update_content");
                }
                String download_link = jsonObject.optString("download_link");

                int localVersionCode=getLocalVersionCode();
                // A missing or non-numeric version_code throws here and ends in the catch, so no
                // dialog appears.
                int serverVersionCode = Integer.parseInt(version_code);

                isForceUpdate = false;
                // Only the exact string "1" forces the update; "0", "true" or an absent key leave
                // it false.
                if(!TextUtils.isEmpty(force_update) && "1".equals(force_update)){
                    isForceUpdate = true;
                }

                // 是否强制更新 true是 false 否
                CustomVersionDialogActivity.isForceUpdate = isForceUpdate;
                // For example, server 12 against installed 11 shows the dialog, while equal codes
                // do nothing.
                if (serverVersionCode > localVersionCode) {
                    // 需要更新
                    showVersionDialog(download_link, "检测到新版本", update_content);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取当前app的版本号
     */
    private int  getLocalVersionCode(){
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return  versionCode;
    }
}
