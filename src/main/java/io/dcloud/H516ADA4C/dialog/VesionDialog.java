/*
 * Shows an update prompt with content text, an update button whose action the caller supplies, and
 * a cancel button that dismisses the dialog. The themed constructor inflates the layout, binds the
 * views and wires cancel. The setters then fill in the text, attach the update handler and switch
 * forced mode.
 */
package io.dcloud.H516ADA4C.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.dcloud.H516ADA4C.R;

public class VesionDialog extends Dialog {
    private TextView tv_update_content;
    private Button btn_update;
    private Button btn_cancel;

    public VesionDialog (@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates and binds the views, and every setter relies on them.
     */
    public VesionDialog (@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.version_dialog);

        tv_update_content = (TextView) findViewById(R.id.tv_update_content);
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                dismiss();
            }
        });
    }

    public void setContent (String updateContent) {
        tv_update_content.setText(updateContent);
    }

    /**
     * Forced mode removes every way to close from inside the dialog: the back key, an outside
     * touch and the now hidden cancel button.
     */
    public void setForce (boolean isForce) {
        setCancelable(!isForce);
        setCanceledOnTouchOutside(!isForce);
        btn_cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    public void setUpdateListener (android.view.View.OnClickListener onClickListener) {
        btn_update.setOnClickListener(onClickListener);
    }
}
