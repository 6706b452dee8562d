/*
 * Builds loading dialogs from the load_dialog layout in the NoBlackTheme style, never cancelable
 * by a touch outside. Callers show and dismiss the returned dialog themselves.
 */
package io.dcloud.H516ADA4C.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import io.dcloud.H516ADA4C.R;

public class LoadingDialogUtil {

    public static Dialog getLoadingDialog(Activity context){
        Dialog loadDialog=new Dialog(context,R.style.NoBlackTheme);
        loadDialog.setContentView(R.layout.load_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        return loadDialog;
    }

    public static Dialog getLoadingDialog(Activity context, boolean canCancel){
        Dialog loadDialog=new Dialog(context,R.style.NoBlackTheme);
        loadDialog.setContentView(R.layout.load_dialog);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.setCancelable(canCancel);
        // FLAG_NOT_FOCUSABLE keeps this dialog's window from taking input focus. The one-argument
        // overload does not set this flag and leaves cancelable at the Dialog default.
        loadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return loadDialog;
    }
}
