/*
 * Phone-number input dialog with confirm and cancel buttons, styled by MyDialog. The setters only
 * store the title and button labels; initData copies them into the views during onCreate, which
 * runs when the dialog is first shown, so they must be set before that. Listeners are read at
 * click time: confirm passes the current EditText text to the yes listener, cancel calls the no
 * listener, and neither click dismisses the dialog itself. Touching outside does not cancel the
 * dialog, but the back key does.
 */
package io.dcloud.H516ADA4C.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.dcloud.H516ADA4C.R;

public class SimpleDialog extends Dialog {

    @BindView(R.id.et_input_phone)
    EditText etInputPhone;
    @BindView(R.id.tv_invite_gust)
    TextView tvInviteGust;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_firm)
    TextView tvFirm;
    @BindView(R.id.view_gust_line)
    View viewGustLine;

    private String titleStr;//标题内容
    private String yesStr;//确定按钮文字
    private String noStr;//取消按钮文字
    private onNoOnclickListener noOnclickListener;//取消按钮被点击了的监听器
    private onYesOnclickListener yesOnclickListener;//确定按钮被点击了的监听器

    /**
     * 设置取消按钮的显示内容和监听
     *
     * @param str
     * @param onNoOnclickListener
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        // A null label keeps the previous one, or the layout's own text if no label was set.
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     *
     * @param str
     * @param onYesOnclickListener
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    public SimpleDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_invite_gust);
        setCanceledOnTouchOutside(false);//点击外部不能拿掉dialog
        setCancelable(true);             //点击返回键可以拿掉dialog
        // Binding must come after setContentView, because it looks the views up in that layout,
        // and before initData and initEvent, which use the bound fields.
        ButterKnife.bind(this);                         //控件绑定
        initData();
        initEvent();
    }

    /**
     * 给控件添加单击事件
     */
    private void initEvent() {
        tvFirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    String inputPhone=etInputPhone.getText().toString();
                    yesOnclickListener.onYesClick(inputPhone);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * 设置弹窗内容
     */
    private void initData() {
        if (titleStr != null) {
            tvInviteGust.setText(titleStr);
        }
        if (yesStr != null) {
            tvFirm.setText(yesStr);
        }
        if (noStr != null) {
            tvCancel.setText(noStr);
        }

    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }

    public interface onYesOnclickListener {
        public void onYesClick(String inPutPhone);
    }

    /**
     * Overloads Dialog.setTitle with a String parameter, so a String argument lands here and only
     * stores the label text; it does not set the window title.
     */
    public void setTitle(String titleStr) {
        this.titleStr = titleStr;
    }



}
