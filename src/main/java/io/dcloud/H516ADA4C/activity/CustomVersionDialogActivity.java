/*
 * Replaces the version-check library's update dialog according to the static
 * customVersionDialogIndex: 1 shows a custom VesionDialog, 2 shows nothing, and any other value
 * uses the library's dialog. onCreate registers the activity as its own download, confirm-click
 * and dismiss listener, and it draws its own progress dialog while downloading. When isForceUpdate
 * is true, a finished download or a dismissed library dialog finishes every activity through
 * AppManager. The static flags are shared process-wide and are read at the time the dialog is
 * shown.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.utils.AppUtils;
import com.hys.utils.ToastUtils;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.dialog.VesionDialog;

import java.io.File;

import mypackage.AppManager;

public class CustomVersionDialogActivity extends VersionDialogActivity implements
        CommitClickListener, DialogDismissListener, APKDownloadListener {
    /**
     * Read on each showVersionDialog call, so it must be set before the check runs.
     */
    public static int customVersionDialogIndex = 3;//1为自定义dialog,2不显示,其他为默认dialog
    /**
     * Makes the custom dialog forced, and makes download success or a dismissed library dialog
     * close all activities.
     */
    public static boolean isForceUpdate = false;
    public static boolean isCustomDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setApkDownloadListener(this);//apk下载监听

        setCommitClickListener(this);//点击确认更新按钮

        setDialogDimissListener(this);//dialog被dismiss回调
    }


    @Override
    public void onDownloadSuccess(File file) {
        // With a forced update, every activity is finished once the APK has downloaded.
        forceCloseApp();
        Log.e("CustomVersionDialogActi", "文件下载成功回调");

    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void onDownloading(int i) {

    }

    @Override
    public void onCommitClick() {
        Log.e("CustomVersionDialogActi", "确认按钮点击回调");
    }


    @Override
    public void showVersionDialog() {
        // Index 2 skips both branches, so no dialog appears.
        if (customVersionDialogIndex==1) {
            customVersionDialogOne();
        } else if (customVersionDialogIndex != 2) {
            super.showVersionDialog();
        }
    }


    VesionDialog updaterDialog;

    /**
     * The update button hands off to dealAPK; cancelling or dismissing the dialog finishes this
     * activity.
     */
    private void customVersionDialogOne() {
        updaterDialog = new VesionDialog(this, R.style.BaseDialog);
        updaterDialog.setContent(getVersionUpdateMsg());
        updaterDialog.setForce(isForceUpdate);
        updaterDialog.setUpdateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealAPK();
            }

        });

        updaterDialog.show();
        updaterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
                updaterDialog.dismiss();
            }
        });

        updaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void dealAPK() {
        // A silently downloaded APK already sits at the download path under the library's file
        // name, so it is installed at once; otherwise the progress dialog opens at 0 and the
        // permission request and download start.
        if (getVersionParams().isSilentDownload()) {

            String downloadPath = getVersionParams().getDownloadAPKPath() + getString(R.string.versionchecklib_download_apkname, getPackageName());
            AppUtils.installApk(this, new File(downloadPath));
            finish();
        } else {
            showLoadingDialog(0);
            requestPermissionAndDownloadFile();

        }
    }


    @Override
    public void showLoadingDialog(int downloadProgress) {
        // Built once and then reused; each call only updates the bar and the percentage text. It
        // cannot be cancelled by back or an outside touch.
        if (loadingDialog == null) {
            //自定义dialog
            loadingDialog=new Dialog(this, R.style.BaseDialog);
            loadingDialog.setContentView(R.layout.custom_download_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//通过监听回调取消

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        ProgressBar progressBar= (ProgressBar) loadingDialog.findViewById(R.id.pb);
        TextView textView= (TextView) loadingDialog.findViewById(R.id.tv_progress);
        textView.setText(String.format(getString(R.string.versionchecklib_progress),downloadProgress));
        progressBar.setProgress(downloadProgress);
        loadingDialog.show();
    }

    @Override
    public void showFailDialog() {
        ToastUtils.getInstance().show(this,"下载失败，请检查网络");
    }

    @Override
    public void dialogDismiss(DialogInterface dialogInterface) {
        Log.e("CustomVersionDialogActi", "dialog dismiss 回调");
        forceCloseApp();
    }

    private void forceCloseApp() {
        //强制更新时关闭所有页面退出应用
        if (isForceUpdate){
            AppManager.getInstance().finishAllActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing custom dialog so that its window does not outlive the
        // activity.
        if (updaterDialog!=null && updaterDialog.isShowing())
            updaterDialog.dismiss();

        super.onDestroy();
    }
}
