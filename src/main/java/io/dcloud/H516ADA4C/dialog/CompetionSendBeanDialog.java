/*
 * Shows a popup with a message text, a caller-handled button and a face image picked by success or
 * failure. The themed constructor inflates the layout and binds four views. Each setter then
 * changes one view or the cancel behavior and returns the dialog, so calls can be chained before
 * showing it.
 */
package io.dcloud.H516ADA4C.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;

public class CompetionSendBeanDialog extends Dialog {

    private TextView tvSendBeans;

    private TextView tvBeansMsg;

    private Button btnKnow;

    private ImageView ivBeanImage;

    public CompetionSendBeanDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and binds the views, and every setter depends on
     * those views.
     */
    public CompetionSendBeanDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dlg_competion_send_bean);

        tvSendBeans = findViewById(R.id.tv_send_beans);

        tvBeansMsg = findViewById(R.id.tv_bean_sendmore);

        btnKnow = findViewById(R.id.btn_know);

        ivBeanImage = findViewById(R.id.iv_bean_content);
    }

    public CompetionSendBeanDialog setSendBeansContent(String sendBeansContent) {
        tvSendBeans.setText(sendBeansContent);
        return this;
    }

    public CompetionSendBeanDialog setBtnKnowListener(View.OnClickListener listener) {
        btnKnow.setOnClickListener(listener);
        return this;
    }

    /**
     * Forcing turns off both back-key and outside-touch cancelling, so only code such as the
     * button listener can close it.
     */
    public CompetionSendBeanDialog setForce(boolean isForce) {
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
        return this;
    }

    public CompetionSendBeanDialog setSendBeanSuccessFlag(boolean isSuccess) {
        ivBeanImage.setImageResource(isSuccess ? R.drawable.popup_peasface_yes : R.drawable.popup_peasface_no);

        return this;
    }
}
