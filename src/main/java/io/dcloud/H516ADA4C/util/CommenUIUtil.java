/*
 * Holds progress UI helpers behind one eagerly created shared instance. The horizontal upload
 * dialog lives in a static field: showTextProgress builds and configures it without showing it,
 * showMissDialog displays it, the progress setters update it, and disMissDialog closes it if it is
 * visible.
 */
package io.dcloud.H516ADA4C.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class CommenUIUtil {

    /**
     * Static, so every caller of the shared instance works on the most recently built dialog;
     * showTextProgress replaces it on each call.
     */
    private static ProgressDialog dialog;
    private ProgressDialog mypDialog;
    private static CommenUIUtil mInstance = new CommenUIUtil();

    public static CommenUIUtil getInstance() {
        return mInstance;
    }


    // 加载中动画
    public void loadingCicleProgress(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
    }

    // 取消加载动画
    public void disMissLoadingCicleProgress(Context context) {
        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.dismiss();
        }
    }

    // 带进度条的加载提示框
    public void showTextProgress(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置风格为水平进度条
        dialog.setTitle("正在上传...");//设置标题
        dialog.setCancelable(true);//设置进度条是否可以按退回键取消
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Requires showTextProgress to have run first, because the dialog is only created there; the
     * same holds for setDialogProgressMax and showMissDialog.
     */
    public void setDialogProgress(int progress) {
        dialog.setProgress(progress);
    }

    public void setDialogProgressMax(int progress) {
        dialog.setMax(progress);
    }

    // 取消进度条提示框
    public void disMissDialog() {
        // The null and showing checks make this a no-op when no dialog was built or it is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showMissDialog() {
        dialog.show();
    }

}
