/*
 * Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker 1.x, not served by any
 * registry). Written from the app's callers: show() opens a dialog with one wheel of the given
 * options; "确定" hands the chosen option to the OnOptionPickListener. With no options there is
 * nothing to pick and no dialog opens.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

public class OptionPicker {

    /** Told which option was chosen. */
    public static abstract class OnOptionPickListener {
        public abstract void onOptionPicked(String option);
    }

    private final Activity activity;
    private final String[] options;
    private int textColor = PickerDialog.DEFAULT_TEXT_COLOR;
    private int lineColor = PickerDialog.DEFAULT_LINE_COLOR;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (options == null || options.length == 0) {
            return;
        }
        final NumberPicker wheel = PickerDialog.wheel(activity, textColor, 0, options.length - 1, options);
        wheel.setWrapSelectorWheel(false);
        PickerDialog.show(activity, textColor, lineColor, wheel, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOptionPicked(options[wheel.getValue()]);
                }
            }
        });
    }
}
