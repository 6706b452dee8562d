// Stand-in for CheckVersionLib's com.allenliu.versionchecklib.core.VersionDialogActivity (1.8 core API,
// not served by any registry). AVersionService opens it with the APK address, title and update notes.
// It shows the update dialog; on "update" it downloads the APK with HttpURLConnection into the
// parameters' download folder, reporting progress to the APKDownloadListener and showLoadingDialog, then
// installs it (onDownloadSuccess) or reports the failure (onDownloadFail, showFailDialog). Subclasses may
// replace the dialogs; it uses none of the app's resources.
package com.allenliu.versionchecklib.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionDialogActivity extends Activity {
    static final String EXTRA_DOWNLOAD_URL = "com.allenliu.versionchecklib.DOWNLOAD_URL";
    static final String EXTRA_TITLE = "com.allenliu.versionchecklib.TITLE";
    static final String EXTRA_UPDATE_MSG = "com.allenliu.versionchecklib.UPDATE_MSG";
    private static final int STORAGE_REQUEST_CODE = 291;
    private static final int TIMEOUT_MS = 15000;

    /** The download progress dialog; subclasses that override showLoadingDialog build their own here. */
    protected Dialog loadingDialog;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VersionParams versionParams;
    private String downloadUrl;
    private String title;
    private String updateMsg;
    private APKDownloadListener apkDownloadListener;
    private CommitClickListener commitClickListener;
    private DialogDismissListener dialogDismissListener;
    private Dialog versionDialog;
    private ProgressBar defaultProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionParams = (VersionParams) getIntent().getSerializableExtra(AVersionService.VERSION_PARAMS_KEY);
        if (versionParams == null) {
            versionParams = new VersionParams.Builder().build();
        }
        versionParams.fillDownloadPath(this);
        downloadUrl = getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        updateMsg = getIntent().getStringExtra(EXTRA_UPDATE_MSG);
        showVersionDialog();
    }

    public VersionParams getVersionParams() {
        return versionParams;
    }

    public String getVersionUpdateMsg() {
        return updateMsg;
    }

    public void setApkDownloadListener(APKDownloadListener listener) {
        this.apkDownloadListener = listener;
    }

    public void setCommitClickListener(CommitClickListener listener) {
        this.commitClickListener = listener;
    }

    public void setDialogDimissListener(DialogDismissListener listener) {
        this.dialogDismissListener = listener;
    }

    /** The default dialog: title, update notes, update and cancel buttons. */
    public void showVersionDialog() {
        final boolean[] committed = {false};
        versionDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(updateMsg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        committed[0] = true;
                        if (commitClickListener != null) {
                            commitClickListener.onCommitClick();
                        }
                        dealAPK();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        versionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (committed[0]) {
                    return;
                }
                if (dialogDismissListener != null) {
                    dialogDismissListener.dialogDismiss(dialog);
                }
                finish();
            }
        });
        versionDialog.show();
    }

    /** Installs an APK that is already downloaded, else downloads it first. */
    public void dealAPK() {
        if (versionParams.isSilentDownload()) {
            AppUtils.installApk(this, apkFile());
            finish();
        } else {
            // The library shows this progress dialog only when the parameters ask for it, and it
            // can also post a download notification. This stub always shows the dialog and posts
            // no notification.
            showLoadingDialog(0);
            requestPermissionAndDownloadFile();
        }
    }

    /** The default progress dialog: a horizontal bar, percent 0 to 100. */
    public void showLoadingDialog(int currentProgress) {
        if (loadingDialog == null) {
            defaultProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            defaultProgressBar.setMax(100);
            loadingDialog = new Dialog(this);
            loadingDialog.setTitle(title);
            loadingDialog.setContentView(defaultProgressBar);
            loadingDialog.setCancelable(false);
        }
        if (defaultProgressBar != null) {
            defaultProgressBar.setProgress(currentProgress);
        }
        loadingDialog.show();
    }

    /** The default failure dialog; closing it closes this activity. */
    public void showFailDialog() {
        Dialog failDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage("Download failed")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        failDialog.show();
    }

    /**
     * Downloads the APK. The download folder is the app's own, so storage permission is asked for only
     * below API 19, where that folder still needs it.
     */
    public void requestPermissionAndDownloadFile() {
        if (Build.VERSION.SDK_INT < 19 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
        } else {
            downloadFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != STORAGE_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFile();
        } else {
            downloadFailed();
        }
    }

    private File apkFile() {
        return new File(versionParams.getDownloadAPKPath() + getPackageName() + ".apk");
    }

    private void downloadFile() {
        final String address = downloadUrl;
        final File file = apkFile();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(address, file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadSucceeded(file);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadFailed();
                        }
                    });
                }
            }
        }).start();
    }

    private void download(String address, File file) throws IOException {
        if (address == null) {
            throw new IOException("no download address");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + address);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] chunk = new byte[8192];
                long done = 0;
                int reported = 0;
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    done += n;
                    if (total > 0) {
                        int progress = (int) (done * 100 / total);
                        if (progress != reported) {
                            reported = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (apkDownloadListener != null) {
                    apkDownloadListener.onDownloading(progress);
                }
                showLoadingDialog(progress);
            }
        });
    }

    private void downloadSucceeded(File file) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppUtils.installApk(this, file);
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadSuccess(file);
        }
        finish();
    }

    private void downloadFailed() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (apkDownloadListener != null) {
            apkDownloadListener.onDownloadFail();
        }
        if (!isFinishing()) {
            showFailDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
